package com.calsator.download;

public abstract class AbstractIdProvider implements JsonHandler {
    @Override
    public int[] getIds() {
        return null;
    }
}
