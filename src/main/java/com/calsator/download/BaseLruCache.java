package com.calsator.download;

/**
 * The base of NodeIndex, a cache of nodes by key; NodeIndex uses only its node type.
 */
public class BaseLruCache<K, V> {

    public static final class CacheNode<K, V> {
    }
}
