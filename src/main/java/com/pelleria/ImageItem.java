package com.pelleria;

/**
 * One grid tile: the URL of its picture and a title.
 */
public class ImageItem {
    private String image;
    private String title;

    public ImageItem(String image, String title) {
        this.image = image;
        this.title = title;
    }

    public String getImage() {
        return image;
    }
}
