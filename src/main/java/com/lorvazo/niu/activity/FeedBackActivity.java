/*
 * Collects a feedback question and contact details. initView limits what can be typed, and submit
 * checks that both fields are filled. It then sends them through AppBridge.feedBack, and the
 * screen closes only on a successful response.
 */
package com.lorvazo.niu.activity;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.ThreadUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.core.util.ToolUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.AppConstant;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;

import org.json.JSONObject;

public class FeedBackActivity extends BaseFullActivity {
    @BindView(R.id.plug_clear_question)
    EditText mQuestionView;
    @BindView(R.id.plug_clear_contact)
    EditText mContactView;

    @Override
    protected void initView() {
        setCommonTitleBar("问题反馈");

        // setFilters replaces any filters already on a field, so the emoji filter and the length
        // cap are the only ones. The question is capped at 100 characters and the contact at 30.
        mQuestionView.setFilters(new InputFilter[]{ToolUtil.getEmojiFilter(), new InputFilter.LengthFilter(100)});
        mContactView.setFilters(new InputFilter[]{ToolUtil.getEmojiFilter(), new InputFilter.LengthFilter(30)});
    }

    @OnClick(R.id.tv_submit)
    public void submit(final View view) {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        if (checkSubmit() == false) {
            return;
        }

        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                // The texts are read when the request step runs, not at the moment of the click.
                String question = mQuestionView.getText().toString();
                String contact = mContactView.getText().toString();
                return AppBridge.feedBack(question, contact);
            }

            @Override
            public void runUI(Object data) {
                if (AppBridge.handleResponse((JSONObject) data) == AppConstant.RESULT_CODE_SUCCESS) {
                    finish();
                }
            }
        });
    }

    /**
     * The question is checked before the contact, so with both empty only the question prompt
     * appears.
     */
    private boolean checkSubmit() {
        if (StringUtil.isEmpty(mQuestionView.getText().toString())) {
            ToastUtil.showShort("请输入您要反馈的问题");
            return false;
        }

        if (StringUtil.isEmpty(mContactView.getText().toString())) {
            ToastUtil.showShort("请输入您的联系方式");
            return false;
        }

        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }
}
