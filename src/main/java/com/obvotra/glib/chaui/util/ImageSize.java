/*
 * An immutable width and height pair, in pixels, returned by BitmapUtil.getImageSize.
 */
package com.obvotra.glib.chaui.util;

/**
 * A display size in px.
 */
public class ImageSize {

    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
