/*
 * Binds PurchaseOrderConfirmActivity's view fields and click handlers under a root view, and
 * undoes both on unbind. The constructor looks up each required view and casts it to its field
 * type. For the three clickable views it keeps a reference and attaches a
 * DebouncingOnClickListener that forwards to shippingAddress, goods or submit. unbind nulls the
 * fields, detaches those listeners and then lets BaseFullActivity_ViewBinding clear its own
 * bindings.
 */
package com.lorvazo.niu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvazo.core.plug.LoadLayout;
import com.lorvazo.niu.R;

public class PurchaseOrderConfirmActivity_ViewBinding extends BaseFullActivity_ViewBinding {
    private PurchaseOrderConfirmActivity target;
    /**
     * These references exist so unbind can remove the click listeners. The submit button has no
     * activity field, so this is its only reference here.
     */
    private View view7f080171;
    private View view7f080152;
    private View view7f0802d2;

    public PurchaseOrderConfirmActivity_ViewBinding(PurchaseOrderConfirmActivity target) {
        // With no root given, views are looked up under the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public PurchaseOrderConfirmActivity_ViewBinding(PurchaseOrderConfirmActivity target,
                                                    View source) {
        // The base binding runs first, so inherited fields are bound before this class's.
        super(target, source);

        this.target = target;

        View view;
        target.mLoadLayout = Utils.findRequiredViewAsType(source, R.id.plug_load_layout, "field 'mLoadLayout'", LoadLayout.class);
        // A view that is both a field and a click target is found once and then cast. The
        // description names both uses in the exception thrown when the view is missing.
        view = Utils.findRequiredView(source, R.id.ll_shipping, "field 'mShippingLayout' and method 'shippingAddress'");
        target.mShippingLayout = Utils.castView(view, R.id.ll_shipping, "field 'mShippingLayout'", LinearLayout.class);
        view7f080171 = view;
        // The debouncing listener drops a click that comes before the main looper has re-enabled
        // clicks after the previous one. This state is shared by all such listeners.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shippingAddress(p0);
            }
        });
        target.mShippingAddressLayout = Utils.findRequiredViewAsType(source, R.id.ll_shipping_address, "field 'mShippingAddressLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_goods, "field 'mGoodsLayout' and method 'goods'");
        target.mGoodsLayout = Utils.castView(view, R.id.ll_goods, "field 'mGoodsLayout'", LinearLayout.class);
        view7f080152 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goods(p0);
            }
        });
        target.mAddShippingView = Utils.findRequiredViewAsType(source, R.id.tv_add_shipping, "field 'mAddShippingView'", TextView.class);
        target.mConsigneeNameView = Utils.findRequiredViewAsType(source, R.id.tv_consignee_name, "field 'mConsigneeNameView'", TextView.class);
        target.mConsigneeContactView = Utils.findRequiredViewAsType(source, R.id.tv_consignee_contact, "field 'mConsigneeContactView'", TextView.class);
        target.mConsigneeAddressView = Utils.findRequiredViewAsType(source, R.id.tv_consignee_address, "field 'mConsigneeAddressView'", TextView.class);
        target.mGoodsImageView = Utils.findRequiredViewAsType(source, R.id.img_goods, "field 'mGoodsImageView'", ImageView.class);
        target.mGoodsNameView = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'mGoodsNameView'", TextView.class);
        target.mGoodsBriefView = Utils.findRequiredViewAsType(source, R.id.tv_goods_brief, "field 'mGoodsBriefView'", TextView.class);
        target.mGoodsPriceView = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'mGoodsPriceView'", TextView.class);
        target.mPayableAmountView = Utils.findRequiredViewAsType(source, R.id.tv_payable_amount, "field 'mPayableAmountView'", TextView.class);
        target.mPaymentLayout = Utils.findRequiredViewAsType(source, R.id.ll_payment, "field 'mPaymentLayout'", LinearLayout.class);
        target.mShippingWayLayout = Utils.findRequiredViewAsType(source, R.id.ll_shipping_way, "field 'mShippingWayLayout'", LinearLayout.class);
        // The submit button is bound only as a click target.
        view = Utils.findRequiredView(source, R.id.tv_submit, "method 'submit'");
        view7f0802d2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PurchaseOrderConfirmActivity target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLoadLayout = null;
        target.mShippingLayout = null;
        target.mShippingAddressLayout = null;
        target.mGoodsLayout = null;
        target.mAddShippingView = null;
        target.mConsigneeNameView = null;
        target.mConsigneeContactView = null;
        target.mConsigneeAddressView = null;
        target.mGoodsImageView = null;
        target.mGoodsNameView = null;
        target.mGoodsBriefView = null;
        target.mGoodsPriceView = null;
        target.mPayableAmountView = null;
        target.mPaymentLayout = null;
        target.mShippingWayLayout = null;

        // The forwarding listeners capture the activity, so they are removed to stop the views
        // holding on to it.
        view7f080171.setOnClickListener(null);
        view7f080171 = null;
        view7f080152.setOnClickListener(null);
        view7f080152 = null;
        view7f0802d2.setOnClickListener(null);
        view7f0802d2 = null;

        // The base binding is cleared last, after this class's fields and listeners.
        super.unbind();
    }
}
