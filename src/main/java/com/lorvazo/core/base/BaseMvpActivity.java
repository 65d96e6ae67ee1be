/*
 * Activity base paired with an MVP presenter: the subclass creates it in bindPresenter after
 * super.onCreate, and it is detached in onDestroy when present.
 */
package com.lorvazo.core.base;

import android.content.Context;
import android.os.Bundle;

import com.lorvazo.core.mvp.presenter.IMvpPresenter;
import com.lorvazo.core.mvp.view.IMvpView;

public abstract class BaseMvpActivity<P extends IMvpPresenter> extends BaseActivity implements IMvpView {

    protected P mvpPre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mvpPre = bindPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mvpPre != null)
            mvpPre.detachView();
    }

    protected abstract P bindPresenter();

    @Override
    public Context getContext() {
        // The activity itself serves as the view's context.
        return this;
    }
}
