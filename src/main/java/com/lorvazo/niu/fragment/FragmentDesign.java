/*
 * Creation tab: tapping the design image or the submit button calls creation. creation runs
 * AppBridge.creation in ThreadUtil's runData step and handles the result in runUI. On success it
 * opens OpusDesignActivity with the returned edit and view URLs.
 */
package com.lorvazo.niu.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.ThreadUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.AppConstant;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.OpusDesignActivity;
import com.lorvazo.niu.activity.javascript.OpusJavascript;

import org.json.JSONObject;

public class FragmentDesign extends BaseFullFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_design;
    }

    @Override
    protected void initView() {
        setTitleBar("创作");
    }


    @Override
    public boolean isStatusBarEnabled() {
        // Inverts the base class's value, so this fragment's status-bar setting is always the
        // opposite of BaseFragment's.
        return !super.isStatusBarEnabled();
    }

    @OnClick(R.id.img_design)
    public void design(View view) {
        // Both entry points pass the same defaults: keep the current activity, ids 0 and an empty
        // scene name. Only submit plays the click sound first.
        creation(false, 0, 0, "");
    }

    @OnClick(R.id.tv_submit)
    public void submit(View view) {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        creation(false, 0, 0, "");
    }

    /**
     * creationId goes only to AppBridge.creation; the bundle's "creationId" comes from the
     * response's "id". closeActivity is passed on to UIUtil.startActivity.
     */
    public void creation(final boolean closeActivity, final long sceneId, final long creationId, final String sceneName) {
        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                return AppBridge.creation(sceneId, creationId);
            }

            @Override
            public void runUI(Object data) {
                JSONObject result = (JSONObject) data;
                // The activity opens only on RESULT_CODE_SUCCESS; any other code does nothing
                // here.
                if (AppBridge.handleResponse(result) == AppConstant.RESULT_CODE_SUCCESS) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "URL");
                    bundle.putString("content", JsonUtil.getString(result, "editUrl"));

                    bundle.putString("javaScriptInterface", OpusJavascript.class.getName());
                    bundle.putString("viewUrl", JsonUtil.getString(result, "viewUrl"));

                    bundle.putString("creationId", JsonUtil.getString(result, "id"));
                    // String concatenation turns the id into text, so 0 becomes "0".
                    bundle.putString("sceneId", sceneId + "");
                    bundle.putString("sceneName", sceneName);

                    bundle.putString("sceneQuestion", JsonUtil.getString(result, "sceneQuestion"));

                    UIUtil.startActivity(closeActivity, OpusDesignActivity.class, bundle);
                }
            }
        });
    }
}
