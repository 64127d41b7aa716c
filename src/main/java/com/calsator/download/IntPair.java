package com.calsator.download;

public final class IntPair {
    public int first;
    private int second;

    public IntPair(int first) {
        this.first = first;
    }

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
