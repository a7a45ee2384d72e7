/*
 * Maps keys to values that are held only weakly, so a value can be garbage collected once nothing
 * else refers to it, after which get returns null. put and get, both synchronized, first drain the
 * reference queue to drop mappings whose values were collected.
 */
package com.ralsadex.tw.core.common;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class WeakValueCache<K, V> {
  private final HashMap<K, WeakEntry<K, V>> buckets = new HashMap<>();
  private ReferenceQueue<V> queue = new ReferenceQueue<>();

  // Drops entries whose values have been garbage collected
  private void purgeStale() {
    WeakEntry<K, V> entry = (WeakEntry) queue.poll();
    while (entry != null) {
      // The two-argument remove deletes the mapping only if it still points to this entry, so a
      // newer put for the same key survives.
      this.buckets.remove(entry.key, entry);
      entry = (WeakEntry) queue.poll();
    }
  }

  public synchronized V put(K key, V value) {
    purgeStale();
    WeakEntry<K, V> weakEntry = new WeakEntry<>(key, value, queue);
    WeakEntry<K, V> previousEntry = this.buckets.put(key, weakEntry);
    return previousEntry == null ? null : previousEntry.get();
  }

  public synchronized V get(K key) {
    purgeStale();
    WeakEntry<K, V> weakEntry = this.buckets.get(key);
    return weakEntry == null ? null : weakEntry.get();
  }

  private static class WeakEntry<K, V> extends WeakReference<V> {
    K key;
    public WeakEntry(K key, V value, ReferenceQueue<V> queue) {
      super(value, queue);
      this.key = key;
    }
  }
}
