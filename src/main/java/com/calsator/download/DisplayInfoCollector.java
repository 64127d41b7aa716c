package com.calsator.download;

import static com.calsator.download.StringDecryptor.decrypt;

import android.content.Context;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取屏幕尺寸相关的参数。
 * <p> Screen 参数获取，Landroid/util/DisplayMetrics。
 */
final class DisplayInfoCollector extends ParamCollector {

    private final Context context;

    DisplayInfoCollector(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override
    protected final boolean collect(final JSONObject header) throws JSONException {
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        int dpi = dm.densityDpi;
        String density = null;
        switch (dpi) {
            case DisplayMetrics.DENSITY_LOW:
                density = decrypt("");
                break;
            case DisplayMetrics.DENSITY_HIGH:
                density = decrypt("");
                break;
            case 260:
            case 280:
            case 300:
            case 320:
                density = decrypt("");
                break;
            case 340:
            case 360:
            case 400:
            case 420:
            case 440:
            case 480:
                density = decrypt("");
                break;
            case 560:
            case 640:
                density = decrypt("");
                break;
            default:
                density = decrypt("");
        }
        header.put(decrypt(""), dpi);
        header.put(decrypt(""), density);
        header.put(decrypt(""),
                dm.heightPixels + decrypt("") + dm.widthPixels);
        return true;
    }
}
