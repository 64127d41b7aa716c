/*
 * Five accessors, each returning the id that ResourceLookup.findShortTypedResourceId finds for a
 * decoded name; nothing is cached, so every call repeats the lookup.
 */
package com.calsator.download;

public final class SystemValues {
	public static int getFirstValue() { return ResourceLookup.findShortTypedResourceId(StringDecoder.decode("")); }
	public static int getSecondValue() { return ResourceLookup.findShortTypedResourceId(StringDecoder.decode("")); }
	public static int getThirdValue() { return ResourceLookup.findShortTypedResourceId(StringDecoder.decode("")); }
	public static int getFourthValue() { return ResourceLookup.findShortTypedResourceId(StringDecoder.decode("")); }
	public static int getFifthValue() { return ResourceLookup.findShortTypedResourceId(StringDecoder.decode("")); }
}
