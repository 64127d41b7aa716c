package com.calsator.download;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A map that keeps at most maxSize entries and drops the least recently used one first.
 */
public class BaseLruCache<K, V> {
    private final HashMap<K, CacheNode<K, V>> nodes;
    // the most recently used node follows the sentinel, the least recently used one precedes it
    private final CacheNode<K, V> sentinel = new CacheNode<>(null, null);
    private final int maxSize;

    public BaseLruCache() {
        this(16, 16);
    }

    public BaseLruCache(int initialCapacity, int maxSize) {
        this.nodes = new HashMap<>(initialCapacity);
        this.maxSize = maxSize;
        sentinel.prev = sentinel;
        sentinel.next = sentinel;
    }

    public synchronized V get(K key) {
        CacheNode<K, V> node = nodes.get(key);
        if (node == null) {
            return null;
        }
        unlink(node);
        linkFirst(node);
        return node.value;
    }

    public synchronized V put(K key, V value) {
        CacheNode<K, V> node = nodes.get(key);
        V old = null;
        if (node != null) {
            old = node.value;
            node.value = value;
            unlink(node);
        } else {
            node = new CacheNode<>(key, value);
            nodes.put(key, node);
        }
        linkFirst(node);
        while (nodes.size() > maxSize) {
            CacheNode<K, V> eldest = sentinel.prev;
            unlink(eldest);
            nodes.remove(eldest.key);
        }
        return old;
    }

    public synchronized V remove(K key) {
        CacheNode<K, V> node = nodes.remove(key);
        if (node == null) {
            return null;
        }
        unlink(node);
        return node.value;
    }

    /**
     * @return the values, the most recently used first
     */
    public synchronized List<V> values() {
        List<V> values = new ArrayList<>(nodes.size());
        for (CacheNode<K, V> node = sentinel.next; node != sentinel; node = node.next) {
            values.add(node.value);
        }
        return values;
    }

    private void unlink(CacheNode<K, V> node) {
        node.prev.next = node.next;
        node.next.prev = node.prev;
    }

    private void linkFirst(CacheNode<K, V> node) {
        node.next = sentinel.next;
        node.prev = sentinel;
        sentinel.next.prev = node;
        sentinel.next = node;
    }

    public static final class CacheNode<K, V> {
        final K key;
        V value;
        CacheNode<K, V> prev;
        CacheNode<K, V> next;

        CacheNode(K key, V value) {
            this.key = key;
            this.value = value;
        }
    }
}
