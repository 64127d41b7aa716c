package com.calsator.download;

/**
 * Asked before a download starts: true stops it as no longer wanted.
 */
public interface ReadyCheck {
    boolean check();
}
