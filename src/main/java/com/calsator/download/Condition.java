package com.calsator.download;

/**
 * Says whether the host has stopped the engine's ad downloads.
 */
public interface Condition {
    boolean isStopped();
}
