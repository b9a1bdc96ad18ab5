package com.pizidea.imagepicker.bean;

import java.io.Serializable;

/**
 * Stand-in for AndroidImagePicker's ImageItem (not served by any registry): one picked image file.
 */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 图片文件的绝对路径 */
    public String path;

    public ImageItem(String path) {
        this.path = path;
    }
}
