package com.bytedance.tea.crash;

/**
 * Crash types of the crash reporter: each report, collector and log line is kept per type.
 */
public enum c {
    ֏,
    ؠ,
    ށ,
    ބ,
    ޅ;

    /** The type's label, written into the report log. */
    public final String j = name();
}
