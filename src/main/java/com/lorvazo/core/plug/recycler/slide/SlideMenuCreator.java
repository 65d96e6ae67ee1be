package com.lorvazo.core.plug.recycler.slide;

/**
 * Fills the slide menu of the row at a position.
 */
public interface SlideMenuCreator {

    void create(SlideMenu menu, int position);
}
