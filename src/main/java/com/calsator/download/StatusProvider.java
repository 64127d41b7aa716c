package com.calsator.download;

/**
 * Says whether a download may go on, and the text shown when it may not.
 */
public interface StatusProvider {
    boolean isEnabled();

    String getStatusText();
}
