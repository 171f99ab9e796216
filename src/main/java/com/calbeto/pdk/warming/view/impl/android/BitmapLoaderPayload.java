package com.calbeto.pdk.warming.view.impl.android;

import android.graphics.Bitmap;

/**
 * A loaded bitmap, or the failure that stopped the load.
 */
public class BitmapLoaderPayload {
    private final Bitmap bitmap;
    private final Throwable failure;

    public BitmapLoaderPayload(Bitmap bitmap, Throwable failure) {
        this.bitmap = bitmap;
        this.failure = failure;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Throwable getFailure() {
        return failure;
    }
}
