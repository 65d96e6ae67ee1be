/*
 * Shows the user's profile page. initData fetches basic info through AppBridge inside
 * ThreadUtil.run, then writes it into the bound views and into view tags. Click handlers later
 * read those tags. Most handlers first check the stored access_token and open LoginActivity when
 * it is empty. Pull-to-refresh and two broadcasts (user info, user login) all rerun initData.
 * initReceiver registers those receivers on the host activity, and onDestroy unregisters them, so
 * the two must stay paired. Logout clears the token and puts the views back into their logged-out
 * state.
 */
package com.lorvazo.niu.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvazo.core.base.BaseApplication;
import com.lorvazo.core.base.BaseFragment;
import com.lorvazo.core.plug.ClearEditText;
import com.lorvazo.core.plug.ImageTextView;
import com.lorvazo.core.plug.dialog.PhotoDialog;
import com.lorvazo.core.plug.dialog.ShareDialog;
import com.lorvazo.core.util.ConstantUtil;
import com.lorvazo.core.util.DialogUtil;
import com.lorvazo.core.util.DrawableUtil;
import com.lorvazo.core.util.FileUtil;
import com.lorvazo.core.util.GlideUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PermissionUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.ThreadUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.imagepicker.ImagePicker;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.BasicInfoActivity;
import com.lorvazo.niu.activity.FeedBackActivity;
import com.lorvazo.niu.activity.LoginActivity;
import com.lorvazo.niu.activity.MainActivity;
import com.lorvazo.niu.activity.NewsActivity;
import com.lorvazo.niu.activity.SettingActivity;
import com.lorvazo.niu.activity.TimeSettingActivity;
import com.lorvazo.niu.activity.X5WebActivity;

import java.util.Map;

import org.json.JSONObject;

/**
 * @类名：FragmentMe
 * @描述：我的
 */
public class FragmentMe extends BaseFragment {

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.img_user_avatar)
    ImageView mAvatarView;
    @BindView(R.id.img_vip)
    ImageView mVipView;
    @BindView(R.id.img_edit)
    ImageView mEidtView;
    @BindView(R.id.tv_user_name)
    TextView mUserNameView;
    @BindView(R.id.tv_nick_name)
    TextView mNickNameView;
    @BindView(R.id.ll_about)
    View mAboutView;
    @BindView(R.id.tv_active_status)
    TextView mActiveStatusView;
    @BindView(R.id.tv_version)
    TextView mVersionView;
    @BindView(R.id.tv_logout)
    TextView mLogoutView;
    @BindView(R.id.img_active_more)
    View mActiveMoreView;

    /**
     * Last basic-info response, assigned inside runData in initData. setting() reads it for the
     * teacherFlag and privacyAgreement extras, and it stays null until the first fetch returns.
     */
    private JSONObject mData;
    private PhotoDialog.Builder mPhotoBuilder;
    /**
     * Picker taken from the photo dialog builder, set in initView to pick a single image with
     * cropping.
     */
    private ImagePicker mImagePicker;
    /**
     * Share target picked in the share dialog. It is kept in a field so onRequestPermissionsResult
     * can call share() again with the same target after a permission prompt.
     */
    private String mShareTo;


    @Override
    protected int getLayoutId() {
        // Tablets get their own layout, and initView uses the same isPad test to pick the header
        // background.
        return PhoneUtil.isPad(getContext()) ? R.layout.fragment_me_pad : R.layout.fragment_me;
    }

    @Override
    protected void initView() {
        mVersionView.setText("V" + BaseApplication.getVersionName());
        // The header height follows the background bitmap's aspect ratio across the padded screen
        // width. For example, a 1080 px screen, 30 px padding on each side and a 750x400 image
        // give (1080-60)*400/750 = 544 px. The multiply comes before the integer division, so
        // little precision is lost.
        Map<String, Integer> map = FileUtil.getBitmapWidthHeight(PhoneUtil.isPad(getContext()) ? R.mipmap.bg_fragment_me_pad : R.mipmap.bg_fragment_me);
        // The header container is the avatar's grandparent. A change to the layout nesting breaks
        // this cast.
        LinearLayout linearLayout = (LinearLayout) mAvatarView.getParent().getParent();
        linearLayout.getLayoutParams().height = (PhoneUtil.getScreenWidth() - linearLayout.getPaddingLeft() - linearLayout.getPaddingRight()) * map.get("height") / map.get("width");


        mPhotoBuilder = new PhotoDialog.Builder(getActivity());
        mImagePicker = mPhotoBuilder.initImagePicker();
        mImagePicker.setMultiMode(false);
        mImagePicker.setCrop(true);
        // Draws the avatar with ic_avatar as the placeholder before any user photo is known.
        // Logout resets it with the same call.
        GlideUtil.loadCircle(getContext(), "", mAvatarView, R.mipmap.ic_avatar, true);

        //下拉刷新样式
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_color);
        //刷新监听
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新数据
                initData();
            }
        });
    }

    @Override
    protected void initData() {
        // The object returned by runData arrives in runUI as o, and all view updates are made in
        // runUI.
        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                mData = AppBridge.getBasicInfo();
                return mData;
            }

            @Override
            public void runUI(Object o) {
                // The spinner is stopped before the response code is checked, so a failed request
                // does not leave it spinning.
                mSwipeRefreshLayout.setRefreshing(false);
                JSONObject result = (JSONObject) o;
                int code = AppBridge.handleResponse(result);
                // For any nonzero code the views keep whatever they showed before.
                if (code != 0) {
                    return;
                }
                String userPhoto = JsonUtil.getString(result, "userPhoto");
                String userName = JsonUtil.getString(result, "userName");
                String trueName = JsonUtil.getString(result, "trueName");
                boolean vipFlag = JsonUtil.getBoolean(result, "vipFlag");
                boolean activeFlag = JsonUtil.getBoolean(result, "activeFlag");
                JSONObject aboutUs = JsonUtil.getJsonObject(result, "aboutUs");

                mNickNameView.setText(trueName);
                mUserNameView.setText(userName);
                mUserNameView.setVisibility(View.VISIBLE);
                mEidtView.setVisibility(View.VISIBLE);
                mVipView.setVisibility(vipFlag ? View.VISIBLE : View.GONE);
                mLogoutView.setVisibility(View.VISIBLE);
                // The about URL and title are stored as tags for aboutApp, and the photo URL is
                // stored on the avatar tag for basicInfo.
                mAboutView.setTag(JsonUtil.getString(aboutUs, "articleUrl"));
                mAboutView.setTag(R.id.tage_name, JsonUtil.getString(aboutUs, "articleName"));
                mAvatarView.setTag(R.id.tage_id, userPhoto);
                GlideUtil.loadCircle(getContext(), userPhoto, mAvatarView, R.mipmap.ic_avatar, true);

                // When active, the text shown is the status view's own tag, which this class reads
                // but never writes.
                if (activeFlag) {
                    mActiveStatusView.setText(StringUtil.toString(mActiveStatusView.getTag()));
                } else {
                    mActiveStatusView.setText("未激活");
                }

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If the result is granted and the request code is the share code, share() runs again with
        // the saved mShareTo. Other granted codes do nothing, and a refusal shows a toast asking
        // the user to grant access.
        if (PermissionUtil.handleGrantPermissions(permissions, grantResults)) {
            if (requestCode == ConstantUtil.REQUEST_CODE_UMENG_SHARE) {
                share();
            }
        } else {
            ToastUtil.showLong("请开启相应的授权");
        }
    }

    @Override
    protected void initReceiver() {
        // Both receivers only rerun initData. They are registered on the activity, so onDestroy
        // must unregister them from that same activity.
        getActivity().registerReceiver(mInfoReceiver, new IntentFilter("broadcast.task.user.info"));
        getActivity().registerReceiver(mLoginReceiver, new IntentFilter("broadcast.task.user.login"));
    }

    @OnClick(R.id.ll_user_info)
    public void editBasicInfo() {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        // An empty stored access_token is the logged-out test. feedBack, setting, userActive,
        // myOpus, basicInfo and parentSetting repeat it.
        if (StringUtil.isEmpty(PreferencesUtil.getString("access_token", ""))) {
            UIUtil.startActivity(LoginActivity.class);
        } else {
            basicInfo();
        }
    }


    @OnClick(R.id.ll_feed_back)
    public void feedBack() {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        if (StringUtil.isEmpty(PreferencesUtil.getString("access_token", ""))) {
            UIUtil.startActivity(LoginActivity.class);
        } else {
            UIUtil.startActivity(FeedBackActivity.class);
        }
    }

    @OnClick(R.id.ll_setting)
    public void setting() {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        if (StringUtil.isEmpty(PreferencesUtil.getString("access_token", ""))) {
            UIUtil.startActivity(LoginActivity.class);
        } else {
            Bundle bundle = new Bundle();
            // Both extras come from mData, the last basic-info response.
            bundle.putBoolean("teacherFlag", JsonUtil.getBoolean(mData, "teacherFlag"));
            bundle.putString("privacy", JsonUtil.toString(JsonUtil.getJsonObject(mData, "privacyAgreement")));
            UIUtil.startActivity(SettingActivity.class, bundle);
        }
    }


    @OnClick(R.id.ll_share)
    public void showShare() {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        // AppBridge.getShareList is called directly in the click handler, not through ThreadUtil.
        // Its dataList array becomes the dialog items.
        ShareDialog.Builder builder = DialogUtil.showShareDialog(JsonUtil.toList(JsonUtil.getJsonArray(AppBridge.getShareList(), "dataList")));
        builder.setSharelistener(new ShareDialog.Builder.Sharelistener() {
            @Override
            public void shareTo(JSONObject item) {
                builder.dismiss();
                // The target is saved before share() so that a permission retry can reuse it.
                mShareTo = JsonUtil.getString(item, "shareTo");
                share();
            }
        });
    }

    @OnClick(R.id.ll_about)
    public void aboutApp(View view) {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        // A click made before initData has stored an about URL returns here without opening
        // anything.
        String url = StringUtil.toString(mAboutView.getTag());
        if (StringUtil.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("type", "URL");
        bundle.putString("title", StringUtil.toString(mAboutView.getTag(R.id.tage_name)));
        bundle.putString("content", url);
        UIUtil.startActivity(X5WebActivity.class, bundle);
    }

    @OnClick(R.id.ll_user_active)
    public void userActive() {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        if (StringUtil.isEmpty(PreferencesUtil.getString("access_token", ""))) {
            UIUtil.startActivity(LoginActivity.class);
            return;
        }
        boolean isPad = PhoneUtil.isPad(getContext());
        // Builds the activation-code dialog. A successful submit closes it and sets the status
        // text from the status view's tag, just as initData does.
        Dialog dialog = DialogUtil.getDialog(getActivity(), R.layout.dialog_user_active);
        GradientDrawable gd1 = DrawableUtil.createDrawable(UIUtil.getDimens(R.dimen.width_5), UIUtil.parseColor("#BFBFBF"));
        ClearEditText mActiveCode = dialog.findViewById(R.id.plug_clear_active_code);
        mActiveCode.setBackground(gd1);
        ImageTextView submitView = dialog.findViewById(R.id.tv_submit);

        //取消按钮
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                DialogUtil.closeDialog(dialog);
            }
        });

        //提交
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                // Empty input gets a toast and sends no request.
                if (StringUtil.isEmpty(mActiveCode.getText().toString())) {
                    ToastUtil.showShort("邀请码不能为空");
                    return;
                }
                ThreadUtil.run(new ThreadUtil.ThreadRunable() {
                    @Override
                    public Object runData() {
                        return AppBridge.userActive(mActiveCode.getText().toString());
                    }

                    @Override
                    public void runUI(Object o) {
                        int code = AppBridge.handleResponse((JSONObject) o);
                        // On a nonzero code the dialog stays open so the user can try another
                        // code.
                        if (code == 0) {
                            DialogUtil.closeDialog(dialog);
                            mActiveStatusView.setText(StringUtil.toString(mActiveStatusView.getTag()));
                        }
                    }
                });
            }
        });

        LinearLayout llBody = dialog.findViewById(R.id.ll_body);
        llBody.setBackground(DrawableUtil.createCornerDrawable(UIUtil.getColor(R.color.white), 0, 0, PhoneUtil.dip2px(6), PhoneUtil.dip2px(6)));
        ImageView imgTitle = dialog.findViewById(R.id.img_title);
        GlideUtil.load(getActivity(), "2131492872", imgTitle);

        // The dialog is 60% of the screen width on tablets and 80% on phones. For example, a 1080
        // px phone screen gives 1080*8/10 = 864 px.
        int width = isPad ? PhoneUtil.getScreenWidth() * 6 / 10 : PhoneUtil.getScreenWidth() * 8 / 10;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    @OnClick(R.id.ll_my_opus)
    public void myOpus() {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        if (StringUtil.isEmpty(PreferencesUtil.getString("access_token", ""))) {
            UIUtil.startActivity(LoginActivity.class);
        } else {
            // Slot 1 of MainActivity holds the opus fragment. If it was never created, a new one
            // is built with the me flag set. Otherwise the existing one is shown and a broadcast
            // with opusMeFlag tells it to switch.
            MainActivity activity = (MainActivity) getActivity();
            if (activity.getOpusFragment() == null) {
                FragmentOpus fragmentOpus = new FragmentOpus();
                fragmentOpus.setMeFlag(true);
                activity.showFragment(1, fragmentOpus);
            } else {
                activity.showFragment(1);
                Bundle bundle = new Bundle();
                bundle.putBoolean("opusMeFlag", true);
                UIUtil.sendBroadCast("broadcast.task.switch.opus", bundle);
            }
        }
    }

    @OnClick(R.id.ll_basic_info)
    public void basicInfo() {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        if (StringUtil.isEmpty(PreferencesUtil.getString("access_token", ""))) {
            UIUtil.startActivity(LoginActivity.class);
        } else {
            Bundle bundle = new Bundle();
            // Passes the photo URL that initData stored on the avatar tag.
            bundle.putString("userPhoto", StringUtil.toString(mAvatarView.getTag(R.id.tage_id)));
            UIUtil.startActivity(BasicInfoActivity.class, bundle);
        }
    }

    @OnClick(R.id.ll_parent_setting)
    public void parentSetting() {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        if (StringUtil.isEmpty(PreferencesUtil.getString("access_token", ""))) {
            UIUtil.startActivity(LoginActivity.class);
        } else {
            UIUtil.startActivity(TimeSettingActivity.class);
        }
    }

    @OnClick(R.id.tv_logout)
    public void logout() {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        // Only confirm sends the logout request, and cancel does nothing.
        DialogUtil.showConfirmDialog("您确认要退出登录吗？", "", new DialogUtil.ConfirmDialogListener() {
            @Override
            public void confirm(View view) {
                ThreadUtil.run(new ThreadUtil.ThreadRunable() {
                    @Override
                    public Object runData() {
                        return AppBridge.logout();
                    }

                    @Override
                    public void runUI(Object o) {
                        int code = AppBridge.handleResponse((JSONObject) o);
                        if (code == 0) {
                            // Clearing the token sends later gated clicks to login. The nick name
                            // goes back to the text held in its own tag, and the avatar returns to
                            // the placeholder.
                            PreferencesUtil.putString("access_token", "");
                            mVipView.setVisibility(View.GONE);
                            mUserNameView.setVisibility(View.GONE);
                            mEidtView.setVisibility(View.GONE);
                            mLogoutView.setVisibility(View.GONE);
                            mActiveStatusView.setText("未激活");
                            mNickNameView.setText(StringUtil.toString(mNickNameView.getTag()));
                            GlideUtil.loadCircle(getContext(), "", mAvatarView, R.mipmap.ic_avatar, true);
                        }
                    }
                });
            }

            @Override
            public void cancel(View view) {

            }
        });
    }


    /**
     * Reruns initData whenever a user-info broadcast arrives.
     */
    private BroadcastReceiver mInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    };

    /**
     * Reruns initData after a login broadcast, so the page fills in once a token exists.
     */
    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    };

    private void share() {
        new NewsActivity().share(mShareTo, "", "", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the two receivers that initReceiver registered on the same activity.
        getActivity().unregisterReceiver(mInfoReceiver);
        getActivity().unregisterReceiver(mLoginReceiver);
    }
}
