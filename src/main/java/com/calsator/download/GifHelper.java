/*
 * Reads GIF-related XML attributes for an ImageView and applies TickerHost drawables built from
 * resources or content URIs. getAttrs reads two resource attributes and a freezesAnimation flag.
 * getResourceId tries to apply each resource at once, as the image for heightRes and as the
 * background for widthRes, and returns its id only when that attempt failed. applyUri does the
 * same for a Uri through the content resolver, and getDensityScale gives the ratio of device
 * density to a resource's density.
 */
package com.calsator.download;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public final class GifHelper {

    /**
     * Result of getAttrs; a resource id of 0 means the attribute was absent, of an unlisted type,
     * or already applied.
     */
    public static final class GifAttrs {
        public final int heightRes;

        public final int widthRes;
        public final boolean freezesAnimation;

        GifAttrs(
                final int heightRes,
                final int widthRes,
                final boolean freezesAnimation) {
            this.heightRes = heightRes;
            this.widthRes = widthRes;
            this.freezesAnimation = freezesAnimation;
        }
    }

    static final String NAMESPACE = StringDecoder.decode("");
    /**
     * Resource type names that getResourceId accepts; ids of any other type are neither applied
     * nor returned.
     */
    public static final List<String> RESOURCE_TYPES =
            Arrays.asList(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""));

    public static GifAttrs getAttrs(
            final ImageView view,
            final AttributeSet attrs,
            final int defStyle) {

        // Without attributes, or in a layout editor preview, nothing is read and all values are 0
        // and false.
        if (attrs == null || view.isInEditMode()) {
            return new GifAttrs(0, 0, false);
        }

        final int heightRes = getResourceId(view, attrs, true);
        final int widthRes = getResourceId(view, attrs, false);
        final boolean freezesAnimation =
                getFreezesAnimation((View) view, attrs, defStyle);

        return new GifAttrs(heightRes, widthRes, freezesAnimation);
    }

    private static int getResourceId(
            final ImageView view,
            final AttributeSet attrs,
            final boolean isEndWidthImage) {

        // getAttributeResourceValue returns the default 0 when the attribute is missing, which the
        // resId > 0 check below skips.
        final int resId =
                attrs.getAttributeResourceValue(
                        NAMESPACE,
                        StringDecoder.decode(isEndWidthImage ? "" : ""),
                        0);

        if (resId > 0) {
            final String resType = view.getResources().getResourceTypeName(resId);
            // the id is returned only when it could not be applied directly
            if (RESOURCE_TYPES.contains(resType)) {
                if (!applyResource(view, isEndWidthImage, resId)) {
                    return resId;
                }
            }
        }

        return 0;
    }

    /**
     * Returns true when a TickerHost could be built and set. An IOException or NotFoundException
     * while building it, or null resources, gives false and leaves the view unchanged.
     */
    public static boolean applyResource(
            final ImageView view,
            final boolean imageResource,
            final int resId) {

        Resources resources = view.getResources();
        if (resources != null) {
            try {
                final TickerHost d = new TickerHost(resources, resId);
                if (imageResource) {
                    view.setImageDrawable(d);
                } else {
                    // setBackground exists from API 16 (JELLY_BEAN); older devices use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.setBackground(d);
                    } else {
                        view.setBackgroundDrawable(d);
                    }
                }
                return true;
            } catch (IOException | Resources.NotFoundException e) {
            }
        }
        return false;
    }

    public static boolean getFreezesAnimation(
            final View view,
            final AttributeSet attrs,
            final int defStyle) {

        // Resolves the attribute from the XML and then from the defStyle theme attribute, with no
        // default style resource; the TypedArray must be recycled once read.
        final TypedArray a =
                view.getContext()
                        .obtainStyledAttributes(
                                attrs,
                                R.styleable.GifView,
                                defStyle,
                                0);

        final boolean freezesAnimation =
                a.getBoolean(
                        R.styleable.GifView_freezesAnimation,
                        false);

        a.recycle();

        return freezesAnimation;
    }

    /**
     * A null Uri or an IOException while opening the stream returns false and leaves the view as
     * it was.
     */
    public static boolean applyUri(final ImageView view, final Uri uri) {
        boolean applied = false;
        if (uri != null) {
            try {
                final TickerHost d = new TickerHost(view.getContext().getContentResolver(), uri);
                view.setImageDrawable(d);
                applied = true;
            } catch (IOException e) {
            }
        }
        return applied;
    }

    /**
     * Ratio of the device density to the density the resource was stored for. A resource in the
     * default bucket (160) on a 480 dpi device gives 3.0; DENSITY_NONE or a non-positive density
     * gives 1.
     */
    static float getDensityScale(final Resources res, final int resId) {
        int cDensity = 0;
        int tDensity = 0;

        final TypedValue value = new TypedValue();
        res.getValue(resId, value, true);

        if (value.density == TypedValue.DENSITY_DEFAULT) {
            cDensity = DisplayMetrics.DENSITY_DEFAULT;
        } else if (value.density != TypedValue.DENSITY_NONE) {
            cDensity = value.density;
        }

        tDensity = res.getDisplayMetrics().densityDpi;

        if (cDensity > 0 && tDensity > 0) {
            return tDensity / (float) cDensity;
        }

        return 1f;
    }
}
