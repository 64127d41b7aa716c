package com.calsator.download;

import android.net.Uri;

public interface UriProvider {
    Uri getUri();
}
