/*
 * Callers of getInstance must check for null before reading linkOrderid or customerBitmap, and
 * either field may itself be null.
 */
package com.lorritor.api;

import android.graphics.Bitmap;

/**
 * Extra input of the proof-video step: the order it is linked to, or the customer's photo to upload
 * with it. {@link #getInstance()} is null until the caller sets one.
 */
public class VideoParameter {
    private static VideoParameter sInstance;

    private String linkOrderid;
    private Bitmap customerBitmap;

    public static VideoParameter getInstance() {
        return sInstance;
    }

    public String getLinkOrderid() {
        return linkOrderid;
    }

    public Bitmap getCustomerBitmap() {
        return customerBitmap;
    }
}
