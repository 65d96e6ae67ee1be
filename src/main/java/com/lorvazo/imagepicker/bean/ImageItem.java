/*
 * Serializable so that a list of them can travel as an intent extra.
 */
package com.lorvazo.imagepicker.bean;

import java.io.Serializable;

/**
 * 图片信息
 */
public class ImageItem implements Serializable {
    public String path;
}
