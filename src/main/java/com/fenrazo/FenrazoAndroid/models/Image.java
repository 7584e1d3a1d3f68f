/*
 * One entry of ContentDetail's image list, holding an image string.
 */
package com.fenrazo.FenrazoAndroid.models;

public class Image {

    private String image;

    public String getImage() {
        return image;
    }
}
