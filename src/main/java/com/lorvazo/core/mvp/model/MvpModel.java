/*
 * Base model that holds a single listener of its type parameter, which callers set and read.
 */
package com.lorvazo.core.mvp.model;

public abstract class MvpModel<Listener>{

    private Listener mListener;

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public Listener getListener() {
        return mListener;
    }
}
