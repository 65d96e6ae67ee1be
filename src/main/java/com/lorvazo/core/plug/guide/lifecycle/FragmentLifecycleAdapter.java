/*
 * Implements every FragmentLifecycle callback as an empty method, so a subclass overrides only the
 * callbacks it needs.
 */
package com.lorvazo.core.plug.guide.lifecycle;

/**
 * Fragment生命周期适配器
 */

public abstract class FragmentLifecycleAdapter implements FragmentLifecycle {

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onDestroy() {

    }
}
