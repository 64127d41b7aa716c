/*
 * Declares a control with an isActive query and a show action.
 */
package com.calsator.download;

public interface TaskControl {
    boolean isActive();

    void show();
}
