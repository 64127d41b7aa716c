/*
 * Binder-backed remote interface that adds nothing to IInterface.
 */
package com.calsator.download;

import android.os.IInterface;

public interface DownloadRemoteInterface extends IInterface {
}
