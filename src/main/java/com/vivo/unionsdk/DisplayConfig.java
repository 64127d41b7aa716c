package com.vivo.unionsdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Preference store of what the client app's pages need to know about the game's display:
 * where the assist view sits and when a pay page was last left unfinished.
 */
public final class DisplayConfig {
    private static final String PREFS = "unionsdk_display";
    private static final String KEY_X = "assist_x";
    private static final String KEY_Y = "assist_y";
    private static final String KEY_LAST_TIME = "last_time";

    private static DisplayConfig instance;

    private final SharedPreferences prefs;

    private DisplayConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized DisplayConfig getInstance(Context context) {
        if (instance == null) {
            instance = new DisplayConfig(context);
        }
        return instance;
    }

    public int[] getAssistPosition() {
        return new int[]{prefs.getInt(KEY_X, 0), prefs.getInt(KEY_Y, 0)};
    }

    public void setAssistPosition(int x, int y) {
        prefs.edit().putInt(KEY_X, x).putInt(KEY_Y, y).apply();
    }

    public void saveLastTime(long time) {
        prefs.edit().putLong(KEY_LAST_TIME, time).apply();
    }

    /** The assist view position, as JSON, for the client's pages. */
    public String getConfig() {
        int[] position = getAssistPosition();
        try {
            return new JSONObject().put(KEY_X, position[0]).put(KEY_Y, position[1]).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /** When a pay page was last left unfinished, as JSON, for the client's login. */
    public String getLoginParams() {
        try {
            return new JSONObject().put(KEY_LAST_TIME, prefs.getLong(KEY_LAST_TIME, 0L)).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
