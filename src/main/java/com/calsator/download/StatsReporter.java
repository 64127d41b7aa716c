/*
 * Reports an event in a category with a field map and Marker2 extras.
 */
package com.calsator.download;

import java.util.Map;

public interface StatsReporter {
    void report(String category, String event, Map<String, Object> fields, Marker2 extraFields);
}
