/*
 * Declares no members beyond those of PlatformInfo.
 */
package com.calsator.download;

public interface TaskEventListener extends PlatformInfo {
}
