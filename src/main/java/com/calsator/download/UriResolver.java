package com.calsator.download;

import android.net.Uri;

/**
 * Gives the content Uri of a downloaded file for the installer.
 */
public interface UriResolver {
    Uri resolve(String authority, String path);
}
