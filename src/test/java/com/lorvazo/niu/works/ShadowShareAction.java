package com.lorvazo.niu.works;

import com.umeng.socialize.ShareAction;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Test shadow of the share stand-in: keeps what the app hands to each ShareAction it shares. */
@Implements(ShareAction.class)
public class ShadowShareAction {
    static final List<ShareAction> SHARED = new ArrayList<>();

    @RealObject
    private ShareAction mReal;

    @Implementation
    protected void share() {
        SHARED.add(mReal);
    }

    /** A field of the last shared action: mPlatform, mTitle, mImageUrl, mLink or mText. */
    static Object last(String field) {
        return ReflectionHelpers.getField(SHARED.get(SHARED.size() - 1), field);
    }
}
