/*
 * View contract for the presenter layer: a view only has to supply its Context.
 */
package com.lorvazo.core.mvp.view;

import android.content.Context;

public interface IMvpView {

    Context getContext();

}
