package com.calsator.download;

public interface StringPairComparator {
    int compare(String str, String str2);
}
