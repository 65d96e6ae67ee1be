/*
 * Base presenter that holds its view only through a WeakReference set in the constructor, so the
 * presenter does not keep the view alive. getView returns null once the view has been collected or
 * detachView has run, and isViewAttach checks for that.
 */
package com.lorvazo.core.mvp.presenter;

import com.lorvazo.core.mvp.view.IMvpView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class MvpPresenter<V extends IMvpView> implements IMvpPresenter{

    protected Reference<V> mView;

    public MvpPresenter(V view) {
        attachView(view);
    }

    private void attachView(V view) {
        mView = new WeakReference<V>(view);
    }

    protected V getView() {
        return mView != null ? mView.get() : null;
    }

    protected boolean isViewAttach() {
        return mView != null && mView.get() != null;
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }
}
