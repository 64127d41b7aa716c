package com.calsator.download;

import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Holds the context of the upload task.
 */
public final class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

    /** Takes the saved report files of a directory (no subdirectories). */
    public static final class NameFilter implements FilenameFilter {
        private final ContextHolder holder;

        public NameFilter(ContextHolder holder) {
            this.holder = holder;
        }

        @Override
        public boolean accept(File dir, String name) {
            return new File(dir, name).isFile();
        }
    }
}
