/*
 * Defines a download exception with fixed code 1013 and a fixed message from StringDecryptor.
 */
package com.ss.android.socialbase.downloader.exception;

import com.calsator.download.StringDecryptor;

public class DefaultDownloadException extends DownloadException {

    public DefaultDownloadException() {
        super(1013, StringDecryptor.decrypt("MUVPRD9FJU5rOkRUU3NdLUwi"));
    }
}
