/*
 * Wires CrashActivity's two buttons to its restart and crashLog handlers, passing the clicked view
 * through. unbind removes both listeners. It has no base binding and binds no fields.
 */
package com.lorvazo.niu.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvazo.niu.R;

public class CrashActivity_ViewBinding implements Unbinder {
    private CrashActivity target;

    private View view7f080062;
    private View view7f080061;

    public CrashActivity_ViewBinding(CrashActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CrashActivity_ViewBinding(final CrashActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from the layout, so both buttons must exist in
        // activity_crash.
        view = Utils.findRequiredView(source, R.id.btn_crash_restart, "method 'restart'");
        view7f080062 = view;
        // Debouncing listeners drop a click arriving in the same frame as an earlier one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.restart(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_crash_log, "method 'crashLog'");
        view7f080061 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.crashLog(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CrashActivity target = this.target;
        // A second unbind throws because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        view7f080062.setOnClickListener(null);
        view7f080062 = null;
        view7f080061.setOnClickListener(null);
        view7f080061 = null;
    }
}
