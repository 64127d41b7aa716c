package com.bytedance.sdk.openadsdk.track;

import java.util.List;

/**
 * Keeps the tracking URLs that are not sent yet, so that they are tried again later.
 */
public interface TrackStore {
    List<TrackItem> queryAll();

    void insert(TrackItem item);

    void update(TrackItem item);

    void delete(TrackItem item);
}
