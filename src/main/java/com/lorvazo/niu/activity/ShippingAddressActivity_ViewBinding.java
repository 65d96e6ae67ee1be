/*
 * Wires ShippingAddressActivity's fields and click handlers to views found under a root view, on
 * top of the base activity binding. The constructor looks up each required view by id and casts it
 * into the activity's fields. It attaches debounced click listeners that call cosigneeArea and
 * submit, and keeps those views so unbind can detach the listeners. unbind clears the activity
 * fields and listeners, then lets the base binding clear its own. It refuses to run a second time.
 */
package com.lorvazo.niu.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvazo.niu.R;

public class ShippingAddressActivity_ViewBinding extends BaseFullActivity_ViewBinding {
    private ShippingAddressActivity target;

    /**
     * These hold the clickable views only so that unbind can remove their listeners.
     */
    private View view7f080146;
    private View view7f0802d2;

    public ShippingAddressActivity_ViewBinding(ShippingAddressActivity target) {
        // With no root given, bindings are looked up under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public ShippingAddressActivity_ViewBinding(final ShippingAddressActivity target, View source) {
        // The base binding is bound first, then this class's fields.
        super(target, source);

        this.target = target;

        View view;
        target.mConsigneeNameView = Utils.findRequiredViewAsType(source, R.id.et_consignee_name, "field 'mConsigneeNameView'", TextView.class);
        target.mConsigneeContactView = Utils.findRequiredViewAsType(source, R.id.et_consignee_contact, "field 'mConsigneeContactView'", TextView.class);
        target.mConsigneeAddressView = Utils.findRequiredViewAsType(source, R.id.et_consignee_address, "field 'mConsigneeAddressView'", TextView.class);
        target.mConsigneeAreaView = Utils.findRequiredViewAsType(source, R.id.tv_consignee_area, "field 'mConsigneeAreaView'", TextView.class);
        // One lookup serves both the layout field and the area click handler. The cast afterwards
        // checks the view is a LinearLayout.
        view = Utils.findRequiredView(source, R.id.ll_consignee_area, "field 'mConsigneeAreaLayout' and method 'cosigneeArea'");
        target.mConsigneeAreaLayout = Utils.castView(view, R.id.ll_consignee_area, "field 'mConsigneeAreaLayout'", LinearLayout.class);
        view7f080146 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cosigneeArea();
            }
        });

        // The submit button is only clicked, never stored in a field.
        view = Utils.findRequiredView(source, R.id.tv_submit, "method 'submit'");
        view7f0802d2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.submit();
            }
        });
    }

    @Override
    public void unbind() {
        ShippingAddressActivity target = this.target;
        // target is nulled on the first unbind, so a second call throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.mConsigneeNameView = null;
        target.mConsigneeContactView = null;
        target.mConsigneeAddressView = null;
        target.mConsigneeAreaView = null;
        target.mConsigneeAreaLayout = null;

        view7f080146.setOnClickListener(null);

        view7f080146 = null;
        view7f0802d2.setOnClickListener(null);

        view7f0802d2 = null;

        // The base bindings are released last, after this class has cleaned up its own.
        super.unbind();
    }
}
