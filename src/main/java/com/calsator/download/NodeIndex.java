package com.calsator.download;

import java.util.HashMap;

public final class NodeIndex<K, V> extends BaseLruCache<K, V> {
  private HashMap<K, BaseLruCache.CacheNode<K, V>> nodeMap = new HashMap<>();

  public final boolean contains(K key) {
    return nodeMap.containsKey(key);
  }

}
