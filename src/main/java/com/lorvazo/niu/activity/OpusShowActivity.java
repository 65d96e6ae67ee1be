/*
 * Shows an opus in the inherited X5 web view and plays its voice recording once a page has
 * finished loading. initView parses the "opusData" JSON string from the launching intent into
 * mOpusData. The page-finished callback registered in initEvent reads voice.voiceUrl from that
 * object.
 */
package com.lorvazo.niu.activity;

import android.graphics.Bitmap;
import android.view.View;

import butterknife.BindView;

import com.lorvazo.core.plug.X5WebView;
import com.lorvazo.core.plug.media.MediaLayout;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.niu.R;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public class OpusShowActivity extends X5WebActivity {
    @BindView(R.id.plug_media_layout)
    MediaLayout mMediaLayout;
    @BindView(R.id.plug_x5_web)
    X5WebView mWebView;
    private JSONObject mOpusData;

    @Override
    protected void initView() {
        super.initView();
        // The parsed object is kept so the page-finished callback can read the voice section
        // later.
        mOpusData = JsonUtil.toJsonObject(getIntent().getExtras().getString("opusData"));
    }

    @Override
    public void initEvent() {
        super.initEvent();
        mWebView.setWebClientListener(new X5WebView.WebClientListener() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                String voiceUrl = JsonUtil.getString(JsonUtil.getJsonObject(mOpusData, "voice"), "voiceUrl");
                // An empty URL leaves the media layout untouched, so opuses without a recording
                // show no player.
                if (StringUtil.notEmpty(voiceUrl)) {
                    mMediaLayout.setVisibility(View.VISIBLE);
                    // The URL is set before playAudio so that playback starts on this recording.
                    mMediaLayout.setAudioUrl(voiceUrl);
                    mMediaLayout.playAudio();
                }
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_opus_show;
    }
}
