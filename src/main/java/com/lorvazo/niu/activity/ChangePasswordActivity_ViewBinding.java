/*
 * Connects a ChangePasswordActivity to its layout. The constructor lets the base binding bind its
 * views first, then fills the two password fields and routes tv_submit clicks to submit. unbind
 * clears these and calls the base unbind last.
 */
package com.lorvazo.niu.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvazo.core.plug.ClearEditText;
import com.lorvazo.niu.R;

public class ChangePasswordActivity_ViewBinding extends BaseFullActivity_ViewBinding {
    private ChangePasswordActivity target;

    private View view7f0802d2;

    public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
        // Uses the window's decor view as the search root, so the layout must already be set or
        // the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mOldPasswordView = Utils.findRequiredViewAsType(source, R.id.plug_clear_edit_old_password, "field 'mOldPasswordView'", ClearEditText.class);
        target.mNewPsswordView = Utils.findRequiredViewAsType(source, R.id.plug_clear_edit_new_password, "field 'mNewPsswordView'", ClearEditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_submit, "method 'submit'");
        view7f0802d2 = view;
        // The debouncing listener drops a click that follows another within the same frame.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
    }

    @Override
    public void unbind() {
        ChangePasswordActivity target = this.target;
        // Clearing target first makes a second unbind call throw instead of reaching the already
        // nulled fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mOldPasswordView = null;
        target.mNewPsswordView = null;

        view7f0802d2.setOnClickListener(null);
        view7f0802d2 = null;

        super.unbind();
    }
}
