/*
 * Crash screen built on the CustomActivityOnCrash library. It reads the library's config from the
 * launching intent, and one button restarts the app with that config. The other button shows the
 * full error details in a dialog that can copy them to the clipboard. Both the dialog and the copy
 * read the details again from the same intent.
 */
package com.lorvazo.niu.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.OnClick;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.lorvazo.core.base.BaseActivity;
import com.lorvazo.niu.R;

public class CrashActivity extends BaseActivity {
    private CaocConfig mConfig;

    @Override
    protected void initView() {
        super.initView();
        // The config is read here because restart passes mConfig to restartApplication.
        mConfig = CustomActivityOnCrash.getConfigFromIntent(getIntent());
    }

    @OnClick(R.id.btn_crash_restart)
    public void restart(View v) {
        CustomActivityOnCrash.restartApplication(this, mConfig);
    }

    @OnClick(R.id.btn_crash_log)
    public void crashLog(View v) {
        // show() returns the dialog, so the message view can be looked up once it is displayed.
        // The lookup may return null, hence the check below.
        TextView textView = (TextView) new AlertDialog.Builder(this)
                .setTitle(R.string.crash_error_details)
                .setMessage(CustomActivityOnCrash.getAllErrorDetailsFromIntent(this, getIntent()))
                .setPositiveButton(R.string.crash_close, null)
                .setNeutralButton(R.string.crash_copy_log, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        copyErrorToClipboard();
                    }
                })
                .show()
                .findViewById(android.R.id.message);
        if (textView != null) {
            // Sets the details text to 12sp, overriding the dialog's default message size.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    private void copyErrorToClipboard() {
        String errorInformation = CustomActivityOnCrash.getAllErrorDetailsFromIntent(this, getIntent());
        ClipboardManager clipboard = ContextCompat.getSystemService(this, ClipboardManager.class);
        ClipData clip = ClipData.newPlainText(getString(R.string.crash_error_info), errorInformation);
        clipboard.setPrimaryClip(clip);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crash;
    }
}
