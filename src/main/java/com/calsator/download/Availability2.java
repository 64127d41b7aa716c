/*
 * One boolean query that implementers answer to report current availability.
 */
package com.calsator.download;

public interface Availability2 {
    boolean isAvailable();
}
