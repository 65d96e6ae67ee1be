/*
 * Binds FeedBackActivity's question and contact fields and routes tv_submit clicks, with the
 * clicked view, to submit. unbind clears the fields and the listener, then calls the base unbind,
 * so the base class's views are released last.
 */
package com.lorvazo.niu.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvazo.niu.R;

public class FeedBackActivity_ViewBinding extends BaseFullActivity_ViewBinding {
    private FeedBackActivity target;

    private View view7f0802d2;

    public FeedBackActivity_ViewBinding(FeedBackActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
        super(target, source);

        this.target = target;

        // Both lookups throw if the id is missing or the view is not an EditText.
        target.mQuestionView = Utils.findRequiredViewAsType(source, R.id.plug_clear_question, "field 'mQuestionView'", EditText.class);
        target.mContactView = Utils.findRequiredViewAsType(source, R.id.plug_clear_contact, "field 'mContactView'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_submit, "method 'submit'");
        view7f0802d2 = view;
        // Debouncing drops a click arriving in the same frame as an earlier one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FeedBackActivity target = this.target;
        // A repeated unbind throws because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mQuestionView = null;
        target.mContactView = null;

        view7f0802d2.setOnClickListener(null);
        view7f0802d2 = null;

        super.unbind();
    }
}
