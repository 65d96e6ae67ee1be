/*
 * Shows one creation whose id comes from the launching intent. A header view with the creator, the
 * image, the counts and the actions sits above a recycler list of comments. initData either shows
 * the adapter's no-network state or calls loadData. loadData fetches the detail through ThreadUtil
 * and fills the header and the list in runUI. Praise, comment and share clicks go through
 * AppBridge calls, and a successful response updates the header. Two registered functions and a
 * broadcast receiver let other screens push new counts or force a reload, and mOpusData keeps the
 * last fetched response for the click handlers.
 */
package com.lorvazo.niu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.lorvazo.core.base.BaseRecyclerAdapter;
import com.lorvazo.core.listener.OnMultiClickListener;
import com.lorvazo.core.plug.dialog.ShareDialog;
import com.lorvazo.core.plug.recycler.RecyclerDivider;
import com.lorvazo.core.tool.function.FunctionWithParamOnly;
import com.lorvazo.core.util.AdapterUtil;
import com.lorvazo.core.util.ConstantUtil;
import com.lorvazo.core.util.DialogUtil;
import com.lorvazo.core.util.GlideUtil;
import com.lorvazo.core.util.HttpUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PermissionUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.ThreadUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.core.util.ToolUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.AppConstant;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;
import com.lorvazo.niu.adapter.EvaluationAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * 作品展示
 */
public class OpusDetailActivity extends BaseFullActivity {

	//点赞 （count，commentCount）
	public static final String FUNC_NAME_PRAISE = OpusDetailActivity.class.getClass().getName() + "_PRAISE";
	//取消点赞 （count，commentCount）
	public static final String FUNC_NAME_REMOVE = OpusDetailActivity.class.getClass().getName() + "_REMOVE";
	/**
	 * Filled by the generated binding class from R.id.swipe_refresh_layout; pulling it calls
	 * refresh(true).
	 */
	@BindView(R.id.swipe_refresh_layout)
	SwipeRefreshLayout mSwipeRefreshLayout;
	@BindView(R.id.list_view)
	RecyclerView mListView;
	/**
	 * Read from the "creationId" extra and used for the detail fetch, the praise request and
	 * sharing.
	 */
	private String mCreationId;
	/**
	 * Inflated once in initHeader and reused: every later lookup of counts, icons and labels goes
	 * through this view.
	 */
	private View mHeaderView;
	private EvaluationAdapter mAdapter;
	/**
	 * Last detail response; it stays null until the first loadData result reaches runUI, and the
	 * header clicks read it.
	 */
	private JSONObject mOpusData;
	/**
	 * Set from the chosen entry's "shareTo" value just before share() runs, and still held when
	 * share() is retried after a permission grant.
	 */
	private String mShareTo;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_opus_detail;
	}

	@Override
	protected void initView() {
		setCommonTitleBar("作品详情");

		// Precondition: the activity must be started with extras, or getExtras() yields null here.
		mCreationId = getIntent().getExtras().getString("creationId");
		mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_color);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh(true);
			}
		});

		// Must run before the adapter is built below, because addHeaderView receives mHeaderView.
		initHeader();

		mAdapter = new EvaluationAdapter(this);
		mAdapter.addHeaderView(mHeaderView);
		mAdapter.setReloadListener(new BaseRecyclerAdapter.OnReloadListener() {
			@Override
			public void onReload() {
				refresh(true);
			}
		});
		AdapterUtil.buildCommonLoad(mAdapter, mListView);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		// The transparent 2dp divider only adds vertical spacing between rows.
		RecyclerDivider divider = new RecyclerDivider(this, linearLayoutManager, mAdapter);
		divider.setDividerColor(Color.TRANSPARENT);
		divider.setDividerHeight(PhoneUtil.dip2px(2.0F));
		mListView.addItemDecoration(divider);
		mListView.setLayoutManager(linearLayoutManager);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {
		// Without network no request is made; a later reload from the adapter goes through
		// refresh(true).
		if (!HttpUtil.checkNewWork()) {
			mAdapter.loadNoNetwork();
		} else {
			loadData();
		}
	}

	@Override
	protected void initEvent() {

		// Other screens invoke this by name with params[0] as the praise count and params[1] as
		// the comment count; both must be supplied, or indexing params fails.
		mFunctionManager.addFunction(new FunctionWithParamOnly(FUNC_NAME_PRAISE) {
			@Override
			public void function(Object... params) {
				String count = StringUtil.toString(params[0]);
				String commentCount = StringUtil.toString(params[1]);
				TextView tvPraiseCount = (TextView) mHeaderView.findViewById(R.id.tv_praise_count);
				TextView tvEvaluationCount = (TextView) mHeaderView.findViewById(R.id.tv_evaluation_count);
				tvPraiseCount.setText(count);
				// The label's tag holds a template whose "%count%" is replaced; for example a tag
				// of "%count% comments" with commentCount "5" gives "5 comments".
				tvEvaluationCount.setText(StringUtil.toString(tvEvaluationCount.getTag()).replaceAll("%count%", commentCount));
			}
		});

		// Handled exactly like the praise function: only the two labels change and the praise icon
		// is left as it was.
		mFunctionManager.addFunction(new FunctionWithParamOnly(FUNC_NAME_REMOVE) {
			@Override
			public void function(Object... params) {
				String count = StringUtil.toString(params[0]);
				String commentCount = StringUtil.toString(params[1]);
				TextView tvPraiseCount = (TextView) mHeaderView.findViewById(R.id.tv_praise_count);
				TextView tvEvaluationCount = (TextView) mHeaderView.findViewById(R.id.tv_evaluation_count);
				tvPraiseCount.setText(count);
				tvEvaluationCount.setText(StringUtil.toString(tvEvaluationCount.getTag()).replaceAll("%count%", commentCount));
			}
		});
	}

	@Override
	protected void initReceiver() {
		//注册接收评论广播
		IntentFilter filter = new IntentFilter("broadcast.task.evluation.action");
		registerReceiver(mReceiver, filter);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only the share request code is acted on, while any denied result, whatever its request
		// code, shows the toast.
		if (PermissionUtil.handleGrantPermissions(permissions, grantResults)) {
			switch (requestCode) {
				case ConstantUtil.REQUEST_CODE_UMENG_SHARE: {
					// Re-runs share() with the mShareTo already chosen in the share dialog.
					share();
				}
				break;
			}
		} else {
			ToastUtil.showLong("请开启相应的授权");
		}
	}

	private void initHeader() {
		mHeaderView = UIUtil.inflate(R.layout.header_opus_detail);
		//添加事件
		//点赞和评论
		mHeaderView.findViewById(R.id.ll_praise).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundPoolUtil.getInstance(UIUtil.getContext()).play();
				praiseCreation();
			}
		});
		//分享
		mHeaderView.findViewById(R.id.img_foward).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundPoolUtil.getInstance(UIUtil.getContext()).play();
				//弹分享对话框
				List<JSONObject> jsonObjects = JsonUtil.toList(JsonUtil.getJsonArray(AppBridge.getShareList(), "dataList"));
				ShareDialog.Builder builder = DialogUtil.showShareDialog(jsonObjects);
				builder.setSharelistener(new ShareDialog.Builder.Sharelistener() {
					@Override
					public void shareTo(JSONObject jsonObject) {
						builder.dismiss();
						mShareTo = JsonUtil.getString(jsonObject, "shareTo");
						//分享
						share();
					}
				});
			}
		});
		//添加评论
		mHeaderView.findViewById(R.id.tv_add_evaluation).setOnClickListener(new OnMultiClickListener() {
			@Override
			public void onMultiClick(View view) {
				SoundPoolUtil.getInstance(UIUtil.getContext()).play();
				// Uses the "id" of the fetched data rather than mCreationId, so this depends on a
				// load having filled mOpusData.
				addEvaluation(JsonUtil.getString(mOpusData, "id"));
			}
		});
		//作品图片
		mHeaderView.findViewById(R.id.img_opus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundPoolUtil.getInstance(UIUtil.getContext()).play();
				//打开作品详情web页面
				Bundle bundle = getIntent().getExtras();
				bundle.putString("title", JsonUtil.getString(mOpusData, "creationName"));
				bundle.putString("type", "URL");
				bundle.putString("content", JsonUtil.getString(mOpusData, "viewUrl"));
				bundle.putString("opusData", JsonUtil.toString(mOpusData));
				UIUtil.startActivity(OpusShowActivity.class, bundle);
			}
		});

		View llHeader = mHeaderView.findViewById(R.id.ll_header);
		LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams) llHeader.getLayoutParams();

		// The side is 70% of the header's inner width. With a 1080px screen, margins of 30+30 and
		// padding of 24+24, it is (1080-108)*7/10 = 680.4, truncated to 680.
		int size = (int) (1.0 * (PhoneUtil.getScreenWidth() - headerLayoutParams.leftMargin - headerLayoutParams.rightMargin - llHeader.getPaddingLeft() - llHeader.getPaddingRight()) * 7 / 10);
		// These casts rely on img_opus having a RelativeLayout parent and ll_header a LinearLayout
		// parent in header_opus_detail.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHeaderView.findViewById(R.id.img_opus).getLayoutParams();
		layoutParams.width = size;
		// The image and its parent are both set to the same square size.
		layoutParams.height = size;

		((ViewGroup) mHeaderView.findViewById(R.id.img_opus).getParent()).getLayoutParams().width = size;
		((ViewGroup) mHeaderView.findViewById(R.id.img_opus).getParent()).getLayoutParams().height = size;
	}

	/**
	 * checkLoad is passed straight to the adapter's reload; the swipe and reload listeners pass
	 * true, and the comment broadcast passes false.
	 */
	private void refresh(boolean checkLoad) {
		mAdapter.reload(checkLoad);
		loadData();
	}

	private void loadData() {
		// The value returned by runData is what runUI receives as o and casts to JSONObject.
		ThreadUtil.run(new ThreadUtil.ThreadRunable() {
			@Override
			public Object runData() {
				// Sends the stored "device_id", or "" when none is stored, together with the
				// creation id.
				return AppBridge.creationDetail(mCreationId, PreferencesUtil.getString("device_id", ""));
			}

			@Override
			public void runUI(Object o) {
				mOpusData = (JSONObject) o;
				// The spinner stops whatever the response was.
				mSwipeRefreshLayout.setRefreshing(false);
				// Only a success code fills the header; any other code puts the adapter into its
				// error state and leaves the old header contents.
				if (AppBridge.handleResponse(mOpusData) == AppConstant.RESULT_CODE_SUCCESS) {
					ImageView imgAvatar = (ImageView) mHeaderView.findViewById(R.id.img_avatar);
					ImageView imgVip = (ImageView) mHeaderView.findViewById(R.id.img_vip);
					ImageView imgOpus = (ImageView) mHeaderView.findViewById(R.id.img_opus);
					ImageView imgPraise = (ImageView) mHeaderView.findViewById(R.id.img_praise);

					TextView tvOpusCreator = (TextView) mHeaderView.findViewById(R.id.tv_opus_creator);
					TextView tvDate = (TextView) mHeaderView.findViewById(R.id.tv_create_date);
					TextView tvTime = (TextView) mHeaderView.findViewById(R.id.tv_create_time);
					TextView tvOpusName = (TextView) mHeaderView.findViewById(R.id.tv_opus_name);
					TextView tvSceneName = (TextView) mHeaderView.findViewById(R.id.tv_scene_name);
					TextView tvVoiceTime = (TextView) mHeaderView.findViewById(R.id.tv_voice_time);
					TextView tvPraiseCount = (TextView) mHeaderView.findViewById(R.id.tv_praise_count);
					TextView tvEvaluationCount = (TextView) mHeaderView.findViewById(R.id.tv_evaluation_count);

					//设置相关信息
					JSONObject creatorObject = JsonUtil.getJsonObject(mOpusData, "creator");
					//头像
					GlideUtil.loadCircle(OpusDetailActivity.this, JsonUtil.getString(creatorObject, "userPhoto"), imgAvatar);
					//作品预览图
					GlideUtil.load(OpusDetailActivity.this, JsonUtil.getString(mOpusData, "creationImage"), imgOpus);
					//vip
					if (JsonUtil.getBoolean(creatorObject, "vipFlag")) {
						imgVip.setVisibility(View.VISIBLE);
					} else {
						imgVip.setVisibility(View.GONE);
					}
					//是否点赞
					if (JsonUtil.getBoolean(mOpusData, "praisedFlag")) {
						imgPraise.setBackgroundResource(R.mipmap.ic_praise_selected);
					} else {
						imgPraise.setBackgroundResource(R.mipmap.ic_praise_default);
					}
					//音频时长
					JSONObject voiceObject = JsonUtil.getJsonObject(mOpusData, "voice");
					// With no voice object the whole row holding the voice time is hidden.
					if (JsonUtil.isEmpty(voiceObject)) {
						((ViewGroup) tvVoiceTime.getParent()).setVisibility(View.GONE);
					} else {
						tvVoiceTime.setText(JsonUtil.getString(voiceObject, "voiceTime"));
					}
					tvOpusCreator.setText(JsonUtil.getString(creatorObject, "userName"));
					tvDate.setText(JsonUtil.getString(mOpusData, "createDate"));
					tvTime.setText(JsonUtil.getString(mOpusData, "createTime"));
					tvOpusName.setText(JsonUtil.getString(mOpusData, "creationName"));
					// The scene name is bracketed, for example "Forest" becomes "[Forest]".
					tvSceneName.setText("[" + JsonUtil.getString(mOpusData, "sceneName") + "]");
					//点赞数
					tvPraiseCount.setText(JsonUtil.getString(mOpusData, "praiseCount"));
					//评论数
					tvEvaluationCount.setText(StringUtil.toString(tvEvaluationCount.getTag()).replaceAll("%count%", JsonUtil.getString(mOpusData, "commentCount")));

					//评论列表
					List<JSONObject> list = JsonUtil.toList(JsonUtil.getJsonArray(mOpusData, "comments"));
					// A non-empty comment array is appended with addLoadData, and an empty or
					// missing one shows the adapter's empty state.
					if (!ToolUtil.isEmpty(list)) {
						mAdapter.addLoadData(list);
					} else {
						mAdapter.loadEmpty();
					}
				} else {
					mAdapter.loadError();
				}
			}
		});
	}

	/**
	 * 添加评论
	 *
	 * @param creationId
	 */
	public void addEvaluation(final String creationId) {
		// Opens EvaluationAddActivity with the current mOpusData only when the comment check for
		// this id returns success; otherwise nothing happens here beyond handleResponse.
		ThreadUtil.run(new ThreadUtil.ThreadRunable() {
			@Override
			public Object runData() {
				return AppBridge.comment(creationId);
			}

			@Override
			public void runUI(Object o) {
				JSONObject object = (JSONObject) o;
				if (AppBridge.handleResponse(object) == AppConstant.RESULT_CODE_SUCCESS) {
					Bundle bundle = new Bundle();
					bundle.putString("opusData", JsonUtil.toString(mOpusData));
					UIUtil.startActivity(EvaluationAddActivity.class, bundle);
				}
			}
		});
	}

	/**
	 * 点赞
	 */
	private void praiseCreation() {
		// The new count and icon come from the response's "praiseCount" and "praisedFlag", so the
		// same click can praise or unpraise as the server reports.
		ThreadUtil.run(new ThreadUtil.ThreadRunable() {
			@Override
			public Object runData() {
				return AppBridge.praiseCreation(mCreationId);
			}

			@Override
			public void runUI(Object o) {
				JSONObject object = (JSONObject) o;
				if (AppBridge.handleResponse(object) == AppConstant.RESULT_CODE_SUCCESS) {
					TextView tvPraiseCount = (TextView) mHeaderView.findViewById(R.id.tv_praise_count);
					ImageView imgPraise = (ImageView) mHeaderView.findViewById(R.id.img_praise);
					//点赞数
					tvPraiseCount.setText(JsonUtil.getString(object, "praiseCount"));
					//设置点赞标志
					if (JsonUtil.getBoolean(object, "praisedFlag")) {
						imgPraise.setBackgroundResource(R.mipmap.ic_praise_selected);
					} else {
						imgPraise.setBackgroundResource(R.mipmap.ic_praise_default);
					}
				}
			}
		});
	}

	/**
	 * 分享
	 */
	private void share() {
		//分享
		NewsActivity newsActivity = new NewsActivity();
		// The chosen target and this creation id are passed, and empty strings fill the other two
		// arguments.
		newsActivity.share(mShareTo, "", mCreationId, "");
	}

	/**
	 * Reloads the detail and comments without the adapter's load check whenever a comment
	 * broadcast arrives.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh(false);
		}
	};

	@Override
	protected void onDestroy() {
		// The receiver registered in initReceiver is removed after the superclass teardown.
		super.onDestroy();
		//注销广播
		unregisterReceiver(mReceiver);
	}
}
