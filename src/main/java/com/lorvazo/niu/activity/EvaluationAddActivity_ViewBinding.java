/*
 * Attaches EvaluationAddActivity's six views and its submit button to the layout after the base
 * binding has run. unbind releases them before handing over to the base unbind. The clicked view
 * is passed to submit, which lets submit disable and later re-enable that button.
 */
package com.lorvazo.niu.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvazo.core.plug.StarRatingView;
import com.lorvazo.niu.R;

public class EvaluationAddActivity_ViewBinding extends BaseFullActivity_ViewBinding {
    private EvaluationAddActivity target;

    private View view7f0802d2;

    public EvaluationAddActivity_ViewBinding(EvaluationAddActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public EvaluationAddActivity_ViewBinding(final EvaluationAddActivity target, View source) {
        super(target, source);

        this.target = target;

        // Every lookup is required and typed: a missing id or a view of another class throws at
        // bind time. For this reason the phone and tablet layouts must both provide all six ids
        // with matching types.
        target.mOpusView = Utils.findRequiredViewAsType(source, R.id.img_opus, "field 'mOpusView'", ImageView.class);
        target.mCreationNameView = Utils.findRequiredViewAsType(source, R.id.tv_creation_ame, "field 'mCreationNameView'", TextView.class);
        target.mStarRatingBarView = Utils.findRequiredViewAsType(source, R.id.plug_star_rating_bar, "field 'mStarRatingBarView'", StarRatingView.class);
        target.mStarRatingBarView2 = Utils.findRequiredViewAsType(source, R.id.plug_star_rating_bar_2, "field 'mStarRatingBarView2'", StarRatingView.class);
        target.mTotalScoreView = Utils.findRequiredViewAsType(source, R.id.tv_total_score, "field 'mTotalScoreView'", TextView.class);
        target.mEvaluationView = Utils.findRequiredViewAsType(source, R.id.plug_clear_evaluation, "field 'mEvaluationView'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_submit, "method 'submit'");
        view7f0802d2 = view;
        // Debouncing drops a second click in the same frame; slower repeats are blocked by submit
        // disabling the button.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit(p0);
            }
        });
    }

    @Override
    public void unbind() {
        EvaluationAddActivity target = this.target;
        // Clearing target first makes a repeated unbind throw rather than run twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mOpusView = null;
        target.mCreationNameView = null;
        target.mStarRatingBarView = null;
        target.mStarRatingBarView2 = null;
        target.mTotalScoreView = null;
        target.mEvaluationView = null;

        view7f0802d2.setOnClickListener(null);
        view7f0802d2 = null;

        super.unbind();
    }
}
