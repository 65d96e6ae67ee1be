/*
 * Screen for writing a review of a creation. initView fills a header from the JSON passed as the
 * opusData extra and keeps the creation id as the tag of mRightText. submit reads that id back,
 * validates the comment text and the second star bar, and sends them through AppBridge.commentDo.
 * The first star bar only shows the existing commentStar value; the second holds the user's
 * rating. On success it sends a broadcast and closes.
 */
package com.lorvazo.niu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvazo.core.plug.StarRatingView;
import com.lorvazo.core.util.GlideUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.NumberUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.ThreadUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.AppConstant;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;

import org.json.JSONObject;

public class EvaluationAddActivity extends BaseFullActivity {
    @BindView(R.id.img_opus)
    ImageView mOpusView;
    @BindView(R.id.tv_creation_ame)
    TextView mCreationNameView;
    @BindView(R.id.plug_star_rating_bar)
    StarRatingView mStarRatingBarView;
    @BindView(R.id.plug_star_rating_bar_2)
    StarRatingView mStarRatingBarView2;
    @BindView(R.id.tv_total_score)
    TextView mTotalScoreView;
    @BindView(R.id.plug_clear_evaluation)
    EditText mEvaluationView;

    @Override
    protected int getLayoutId() {
        // Tablets get a separate layout, and both layouts must contain every bound id, since the
        // binding requires them.
        if (PhoneUtil.isPad(this)) {
            return R.layout.activity_evaluation_add_pad;
        }
        return R.layout.activity_evaluation_add;
    }

    @Override
    protected void initView() {
        setCommonTitleBar("点评");

        Bundle bundle = getIntent().getExtras();
        // With no extras, nothing is filled and no id tag is set.
        if (bundle != null) {
            JSONObject jsonObj = JsonUtil.toJsonObject(bundle.getString("opusData"));

            String creationName = JsonUtil.getString(jsonObj, "creationName");
            String commentStar = JsonUtil.getString(jsonObj, "commentStar");
            String commentPoint = JsonUtil.getString(jsonObj, "commentPoint");
            String creationImage = JsonUtil.getString(jsonObj, "creationImage");
            String creationId = JsonUtil.getString(jsonObj, "id");

            // The id travels to submit on this view's tag rather than in a field.
            mRightText.setTag(creationId);
            mCreationNameView.setText(creationName);
            mTotalScoreView.setText(commentPoint);
            mStarRatingBarView.setRating(NumberUtil.toFloat(commentStar));
            GlideUtil.load(this, creationImage, mOpusView);
        }
    }

    @OnClick(R.id.tv_submit)
    public void submit(final View view) {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();

        final String creationId = StringUtil.toString(mRightText.getTag());
        final String commentInfo = mEvaluationView.getText().toString();
        if (StringUtil.isEmpty(commentInfo)) {
            ToastUtil.showShort("点评内容不能为空！");
            return;
        }

        // The rating is truncated to an int, so 3.5 stars sends 3, and anything under 1, such as
        // 0.5, is rejected below.
        final int commentPoint = (int) mStarRatingBarView2.getRating();
        if (commentPoint < 1) {
            ToastUtil.showShort("请给名师打评分");
            return;
        }

        // The button stays disabled until the result arrives and is re-enabled whatever the
        // outcome, so a failed submission can be retried.
        view.setEnabled(false);

        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                return AppBridge.commentDo(creationId, commentPoint, commentInfo);
            }

            @Override
            public void runUI(Object data) {
                view.setEnabled(true);
                if (AppBridge.handleResponse((JSONObject) data) == AppConstant.RESULT_CODE_SUCCESS) {
                    // The broadcast is sent only on success, before the screen finishes.
                    UIUtil.sendBroadCast("broadcast.task.evluation.action");
                    finish();
                }
            }
        });
    }
}
