/*
 * Declares an empty interface with no methods, usable as a type tag.
 */
package com.calsator.download;

public interface ServiceMarker {
}
