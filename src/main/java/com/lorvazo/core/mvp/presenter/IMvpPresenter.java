/*
 * Presenter contract with one call that releases the presenter's view.
 */
package com.lorvazo.core.mvp.presenter;

public interface IMvpPresenter {

    void detachView();

}
