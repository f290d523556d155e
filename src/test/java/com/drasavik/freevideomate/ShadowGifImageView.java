package com.drasavik.freevideomate;

import android.graphics.BitmapFactory;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

import java.io.InputStream;

import pl.droidsonroids.gif.GifImageView;

/**
 * Stands in for android-gif-drawable's native decode, which is built for Android devices only: the
 * image at the URI is read through the app's content resolver and shown as its first frame.
 */
@Implements(value = GifImageView.class, isInAndroidSdk = false)
public class ShadowGifImageView extends ShadowView {
    @RealObject
    GifImageView view;

    @Implementation
    protected void setImageURI(Uri uri) throws Exception {
        try (InputStream in = view.getContext().getContentResolver().openInputStream(uri)) {
            view.setImageBitmap(BitmapFactory.decodeStream(in));
        }
    }
}
