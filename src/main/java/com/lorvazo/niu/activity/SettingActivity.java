/*
 * Settings screen that shows the Glide cache size and offers to clear that cache, change the
 * password, open the privacy article and submit a teacher invitation code. It reads its launch
 * extras. "teacherFlag" decides whether the verification row shows the verified text or the
 * unverified text with its arrow. "privacy" holds a JSON article that privacy passes on to
 * NewsActivity. Teacher verification needs a stored access token and opens the dialog built by
 * verify; a success response from AppBridge.teacherVerify switches the row to its verified state.
 */
package com.lorvazo.niu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvazo.core.plug.ClearEditText;
import com.lorvazo.core.plug.ImageTextView;
import com.lorvazo.core.tool.CacheManager;
import com.lorvazo.core.util.DialogUtil;
import com.lorvazo.core.util.DrawableUtil;
import com.lorvazo.core.util.GlideUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.ThreadUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.AppConstant;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;

import org.json.JSONObject;

public class SettingActivity extends BaseFullActivity {

    @BindView(R.id.ll_clear_cache)
    LinearLayout mClearCacheLayout;
    @BindView(R.id.tv_cache_size)
    TextView mCacheSizeView;
    @BindView(R.id.ll_modify_password)
    LinearLayout mModifyLayout;
    @BindView(R.id.ll_privacy)
    LinearLayout mPrivacyLayout;
    @BindView(R.id.tv_verify_status)
    TextView mVerifyStatusView;
    @BindView(R.id.img_verify_more)
    View mVerifyMoreView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        setCommonTitleBar("设置");
        // The activity must be started with extras, since getExtras is dereferenced directly; a
        // missing "teacherFlag" reads as false.
        Bundle bundle = getIntent().getExtras();
        boolean teacherFlag = bundle.getBoolean("teacherFlag");
        if (teacherFlag) {
            // The verified text is whatever the status view holds as its tag, turned into a String
            // by StringUtil.toString.
            mVerifyStatusView.setText(StringUtil.toString(mVerifyStatusView.getTag()));
            mVerifyMoreView.setVisibility(View.GONE);
        } else {
            mVerifyStatusView.setText("未认证");
            mVerifyMoreView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // Shows the cache size as text from CacheManager; clearCache refreshes this same view
        // after clearing.
        mCacheSizeView.setText(CacheManager.getGlideCacheSize(this));
    }

    @OnClick(R.id.ll_clear_cache)
    public void clearCache() {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        // Clearing happens only on confirm, which then re-reads the size; cancel leaves the cache
        // and the shown size unchanged.
        DialogUtil.showConfirmDialog("是否清除缓存?", "",
                new DialogUtil.ConfirmDialogListener() {
                    @Override
                    public void confirm(View v) {
                        CacheManager.clearGlideCache(SettingActivity.this);
                        mCacheSizeView.setText(CacheManager.getGlideCacheSize(SettingActivity.this));
                    }

                    @Override
                    public void cancel(View v) {

                    }
                });
    }

    @OnClick(R.id.ll_modify_password)
    public void modifyPassword() {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        UIUtil.startActivity(ChangePasswordActivity.class);
    }

    @OnClick(R.id.ll_privacy)
    public void privacy() {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        // The "privacy" extra is parsed as JSON, with an empty string used when the key is absent.
        JSONObject privacy = JsonUtil.toJsonObject(getIntent().getExtras().getString("privacy", ""));
        // NewsActivity gets the article name as title, its URL as content and the whole object
        // again as "news".
        Bundle bundle = new Bundle();
        bundle.putString("type", "URL");
        bundle.putString("title", JsonUtil.getString(privacy, "articleName"));
        bundle.putString("content", JsonUtil.getString(privacy, "articleUrl"));
        bundle.putString("news", JsonUtil.toString(privacy));
        UIUtil.startActivity(NewsActivity.class, bundle);
    }

    @OnClick(R.id.ll_teacher_verify)
    public void teacherVerify() {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        Bundle bundle = getIntent().getExtras();
        // Without a stored access token the user is sent to LoginActivity instead. An already
        // verified user gets no dialog.
        String accessToken = PreferencesUtil.getString("access_token", "");
        if (StringUtil.isEmpty(accessToken)) {
            UIUtil.startActivity(LoginActivity.class);
            return;
        }
        boolean teacherFlag = bundle.getBoolean("teacherFlag");
        if (teacherFlag) {
            return;
        }
        verify(this, "请输入名师邀请码", "");
    }

    /**
     * Builds and shows the invitation-code dialog on the given activity. An empty titleText or
     * hintText keeps the layout's own text. Submit rejects an empty code with a toast, otherwise
     * sends the code through AppBridge.teacherVerify and closes the dialog on success; cancel only
     * closes it.
     */
    public void verify(final Activity activity, String titleText, String hintText) {
        boolean isPad = PhoneUtil.isPad(activity);
        final Dialog dialog = DialogUtil.getDialog(activity, R.layout.dialog_teacher_verify);
        // The input's background is built from a 5 dp value converted to pixels and the grey
        // colour #BFBFBF.
        GradientDrawable drawable = DrawableUtil.createDrawable(PhoneUtil.dip2px(5.0F), UIUtil.parseColor("#BFBFBF"));
        final ClearEditText invitationView = (ClearEditText) dialog.findViewById(R.id.plug_clear_invitation_code);
        invitationView.setBackground(drawable);
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        if (StringUtil.notEmpty(titleText)) {
            title.setText(titleText);
        }
        if (StringUtil.notEmpty(hintText)) {
            invitationView.setHint(hintText);
        }
        ImageTextView submitView = (ImageTextView) dialog.findViewById(R.id.tv_submit);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                DialogUtil.closeDialog(dialog);
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                if (StringUtil.isEmpty(invitationView.getText().toString())) {
                    ToastUtil.showShort("邀请码不能为空");
                    return;
                }
                ThreadUtil.run(new ThreadUtil.ThreadRunable() {
                    @Override
                    public Object runData() {
                        // The code is read from the field again at request time, so it is the
                        // field's content when runData runs, not the value checked above.
                        return AppBridge.teacherVerify(invitationView.getText().toString());
                    }

                    @Override
                    public void runUI(Object data) {
                        JSONObject json = (JSONObject) data;
                        if (AppBridge.handleResponse(json) == AppConstant.RESULT_CODE_SUCCESS) {
                            DialogUtil.closeDialog(dialog);
                            // The status views are those of the activity passed in. They change
                            // only when the dialog was opened for a SettingActivity.
                            if (activity instanceof SettingActivity) {
                                SettingActivity s = (SettingActivity) activity;
                                s.mVerifyStatusView.setText(StringUtil.toString(s.mVerifyStatusView.getTag()));
                                s.mVerifyMoreView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });
        LinearLayout body = (LinearLayout) dialog.findViewById(R.id.ll_body);
        // Only the last two size arguments are 6 dp; the first two are 0.
        body.setBackground(DrawableUtil.createCornerDrawable(UIUtil.getColor(R.color.white), 0, 0, PhoneUtil.dip2px(6.0F), PhoneUtil.dip2px(6.0F)));
        ImageView titleImg = (ImageView) dialog.findViewById(R.id.img_title);
        GlideUtil.load(UIUtil.getContext(), "2131492872", titleImg);
        //宽度为屏幕的4/5（平板为3/5）,高度WRAP_CONTENT
        int scaledWidth = isPad ? PhoneUtil.getScreenWidth() * 6 : PhoneUtil.getScreenWidth() * 8;
        // scaledWidth is the screen width times 8, or 6 on a pad. Multiplying before dividing
        // keeps integer precision: a 1080 px phone gives 1080 * 8 / 10 = 864 px, and a 1600 px pad
        // gives 1600 * 6 / 10 = 960 px.
        int dialogWidth = scaledWidth / 10;
        Window window = dialog.getWindow();
        // Width is a fixed pixel value and height follows the content; the layout is set before
        // the dialog is shown.
        window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
