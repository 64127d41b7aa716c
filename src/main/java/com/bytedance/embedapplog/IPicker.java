package com.bytedance.embedapplog;

/**
 * A view picker that is shown while the app is in front.
 */
public interface IPicker {
    void show(boolean show);
}
