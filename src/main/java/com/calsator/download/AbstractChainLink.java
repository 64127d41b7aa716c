package com.calsator.download;

public abstract class AbstractChainLink implements DialogBuilder {
    @Override
    public final DialogBuilder next() {
        return null;
    }
}
