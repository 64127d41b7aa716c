/*
 * Reads one string from a content provider. queryValue picks a URI by request type, queries it
 * with no projection, selection or sort order, and returns the named column from the first row. It
 * returns null when the query gives no cursor or the cursor has no rows.
 */
package com.vivo.mobilead.util.settings;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calsator.download.StringDecryptor;

public class ProviderReader {
    private Context context;

    public ProviderReader(Context context) {
        this.context = context;
    }

    public String queryValue(int type, String key) {
        String value = null;
        Uri uri = null;
        // Types 1 and 2 append the key to a base URI, while types 0 and 3 use fixed URIs.
        switch (type) {
            case 0:
                uri = Uri.parse(StringDecryptor.decrypt(""));
                break;
            case 1:
                uri = Uri.parse(StringDecryptor.decrypt("") + key);
                break;
            case 2:
                uri = Uri.parse(StringDecryptor.decrypt("") + key);
                break;
            case 3:
                uri = Uri.parse(StringDecryptor.decrypt(""));
                break;
        }
        Cursor cursor = this.context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            // Only the first row is read; any further rows are ignored.
            if (cursor.moveToNext()) {
                value = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("")));
            }
            // A failure while closing the cursor is swallowed, so a value that was already read is
            // still returned.
            try {
                cursor.close();
            } catch (Exception e) {
            }
        } else {
            StringDecryptor.decrypt("");
            StringDecryptor.decrypt("");
        }
        return value;
    }
}
