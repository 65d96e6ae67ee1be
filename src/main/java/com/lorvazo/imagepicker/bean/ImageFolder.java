package com.lorvazo.imagepicker.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Folder
 */
public class ImageFolder implements Serializable {
    public String name;
    public String path;
    public ImageItem cover;
    public ArrayList<ImageItem> images;

    /**
     * Equal when path and name both match, ignoring case; null is never equal, and an argument of
     * another type falls back to Object.equals.
     */
    @Override
    public boolean equals(Object o) {
       if (o == null) return false;
       try {
           ImageFolder other = (ImageFolder) o;
           return path.equalsIgnoreCase(other.path) && name.equalsIgnoreCase(other.name);
       } catch (ClassCastException e) {
           e.printStackTrace();
       }
           return super.equals(o);
    }

}
