/*
 * Declares four Fragment lifecycle callbacks: start, stop, view destruction and final destruction.
 */
package com.lorvazo.core.plug.guide.lifecycle;

/**
 * Fragment生命周期
 */
public interface FragmentLifecycle {

    void onStart();

    void onStop();

    void onDestroyView();

    void onDestroy();
}
