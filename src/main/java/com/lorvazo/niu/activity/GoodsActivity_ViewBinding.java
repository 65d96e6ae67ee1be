/*
 * Extends the web-view binding to attach GoodsActivity's add-to-cart button, which serves as both
 * a field and a debounced click handler calling addCart(). unbind() clears the field and listener,
 * then lets the parent clean up its views.
 */
package com.lorvazo.niu.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvazo.niu.R;

public class GoodsActivity_ViewBinding extends X5WebActivity_ViewBinding {
    private GoodsActivity target;

    private View addCartClickView;

    

    public GoodsActivity_ViewBinding(GoodsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public GoodsActivity_ViewBinding(final GoodsActivity target, View source) {
        // The parent binding runs first, so the inherited web-view fields are set before this
        // class adds its own.
        super(target, source);

        this.target = target;

        // Find required view by id for method
        addCartClickView = Utils.findRequiredView(source, R.id.tv_add_cart, "field 'mAddCartView' and method 'addCart'");
        // One lookup feeds both uses; castView fails with a message naming the field if the view
        // is not a TextView.
        target.mAddCartView = Utils.castView(addCartClickView, R.id.tv_add_cart, "field 'mAddCartView'", TextView.class);
        addCartClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                    target.addCart();
            }
        });
    }

    @Override
    public void unbind() {
        GoodsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mAddCartView = null;

        addCartClickView.setOnClickListener(null);
        addCartClickView = null;

        super.unbind();
    }
}
