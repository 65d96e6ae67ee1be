/*
 * Banner page holder that binds a JSONObject to one image view. It reads the image address stored
 * under the field name given to the constructor and loads it through GlideUtil.
 */
package com.lorvazo.core.tool;

import android.view.View;
import android.widget.ImageView;

import com.lorvazo.core.util.GlideUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.niu.R;
import com.bigkoo.convenientbanner.holder.Holder;

import org.json.JSONObject;

public class ConvenientImageHolder extends Holder<JSONObject> {
    ImageView mBannerView;
    String mFiledName;

    public ConvenientImageHolder(View itemView, String filedName) {
        super(itemView);
        // Kept per holder, so different banners can read different JSON keys from the same kind of
        // data.
        mFiledName = filedName;
    }

    @Override
    protected void initView(View itemView) {
        mBannerView = itemView.findViewById(R.id.img_banner);
    }

    @Override
    public void updateUI(JSONObject data) {
        // The view's own context is used for loading, and the default placeholder resource is
        // passed in as well.
        GlideUtil.loadWithPlaceholder(mBannerView.getContext()
                , JsonUtil.getString(data, mFiledName)
                , mBannerView
                , R.mipmap.default_place_holder);
    }
}
