package com.lorvazo.core.plug.recycler.slide;

import java.util.ArrayList;
import java.util.List;

/**
 * The item titles of one row's slide menu, filled by a SlideMenuCreator and shown by a
 * SlideMenuView.
 */
public class SlideMenu {

    private final List<String> mMenuItems = new ArrayList<>();

    public void addMenuItem(String title) {
        mMenuItems.add(title);
    }

    public List<String> getMenuItems() {
        return mMenuItems;
    }
}
