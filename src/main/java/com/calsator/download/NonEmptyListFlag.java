package com.calsator.download;

import java.util.List;

public abstract class NonEmptyListFlag implements TagLoader {

    /**
     * 是否已加载
     */
    private boolean loaded = false;


    /**
     * 加载列表，如果列表不是空的，则标记为已加载
     * @param list 需要判断的列表
     */
    @Override
    public void loadTags(List<String> list) {
        if (list != null && !list.isEmpty()) {
            loaded = true;
        }
    }

    @Override
    public final boolean isLoaded() {
        return loaded;
    }
}
