/*
 * JsonHandler base whose default getIds returns null rather than an empty array.
 */
package com.calsator.download;

public abstract class AbstractIdProvider implements JsonHandler {
    public int[] getIds() {
        return null;
    }
}
