package com.calsator.download;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.ImageDecoder;
import android.graphics.drawable.DrawableWrapper;
import android.net.Uri;

import java.io.IOException;

/**
 * Stand-in for the GIF library's animated drawable (outside the program; the library ships only as an AAR
 * with native code): the platform's ImageDecoder decodes the GIF.
 */
public class TickerHost extends DrawableWrapper {
    public TickerHost(Resources resources, int resId) throws IOException {
        super(ImageDecoder.decodeDrawable(ImageDecoder.createSource(resources, resId)));
    }

    public TickerHost(ContentResolver resolver, Uri uri) throws IOException {
        super(ImageDecoder.decodeDrawable(ImageDecoder.createSource(resolver, uri)));
    }
}
