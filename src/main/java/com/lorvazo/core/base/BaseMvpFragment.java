/*
 * Fragment version of the MVP base: the presenter comes from bindPresenter in onCreate and is
 * detached in onDestroy when present.
 */
package com.lorvazo.core.base;

import android.content.Context;
import android.os.Bundle;

import com.lorvazo.core.mvp.presenter.IMvpPresenter;
import com.lorvazo.core.mvp.view.IMvpView;

public abstract class BaseMvpFragment<P extends IMvpPresenter> extends BaseFragment implements IMvpView {

    protected P mvpPre;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mvpPre = bindPresenter();
    }

    protected abstract P bindPresenter();

    @Override
    public Context getContext() {
        // The host activity serves as context; getActivity returns null while the fragment is not
        // attached.
        return getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mvpPre != null)
            mvpPre.detachView();
    }
}
