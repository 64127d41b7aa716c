/*
 * Turns a JSON configuration into two adjusters for the download engine: SizeRule maps a file size
 * to a small integer by megabyte ranges, and ChunkAdjuster shifts an integer according to a rule
 * picked by level. Both read a mode from the config; modes 1 and 3 enable SizeRule, modes 2 and 3
 * enable ChunkAdjuster, and otherwise each returns its neutral value. SwitchedRule wraps a
 * SizeRule and applies it only to URLs that AppUtils.isSpecialUrl accepts. The static sizeRule
 * field holds one SizeRule shared through the class.
 */
package com.calsator.download;

import android.text.TextUtils;

import com.ss.android.socialbase.downloader.i.h;

import java.util.ArrayList;

import org.json.JSONObject;

public final class DownloadRules {
    static SizeRule sizeRule;

    /**
     * Returns 1 both for URLs the check rejects and when no rule was supplied.
     */
    static final class SwitchedRule implements LongToIntMapper {
        private SizeRule rule;
        private final String url;

        public SwitchedRule(SizeRule sizeRule, String url) {
            this.rule = sizeRule;
            this.url = url;
        }

        @Override
        public final int map(long input) {
            if (AppUtils.isSpecialUrl(url)) {
                return rule != null ? rule.map(input) : 1;
            } else {
                return 1;
            }
        }
    }

    /**
     * ranges holds triples {result, lowMB, highMB}; the first triple whose range contains the size
     * wins, so overlaps resolve by insertion order, which puts result 1 before 2, 3 and 4.
     */
    static final class SizeRule implements LongToIntMapper {
        private ArrayList<int[]> ranges = new ArrayList<>();
        private int mode;

        public SizeRule(JSONObject config) {
            this.mode = config.optInt(StringDecryptor.decrypt(""), 0);
            parseRanges(config);
        }

        @Override
        public final int map(long fileSize) {
            boolean inRange = mode == 1 || mode == 3;
            if (!inRange) return 1;

            // Integer division truncates to whole MiB: a 5,767,168-byte file (5.5 MiB) becomes 5,
            // matching a range starting at 5 but not one starting at 6.
            int sizeMB = (int) (fileSize / 1048576);
            for (int i = 0; i < ranges.size(); i++) {
                int[] range = ranges.get(i);
                // Lower bound inclusive, upper exclusive: with triple {3, 10, 50} a 49 MB file
                // maps to 3 and a 50 MB file falls through to the default 1.
                if (sizeMB >= range[1] && sizeMB < range[2]) {
                    return range[0];
                }
            }
            return 1;
        }

        /**
         * Reads a nested JSON string under one key, then four lists, one per result value 1 to 4,
         * each split and consumed in pairs as lowMB, highMB. The j < length - 1 bound drops an odd
         * trailing element, so parts [0, 10, 10, 100, 5] give two ranges. A non-numeric part
         * throws NumberFormatException out of the constructor.
         */
        private void parseRanges(JSONObject config) {
            if (config == null || !config.has(StringDecryptor.decrypt(""))) return;
            // opt returns the raw value, and toString lets the nested config arrive either as JSON
            // text or as an object.
            String conf = config.opt(StringDecryptor.decrypt("")).toString();
            if (TextUtils.isEmpty(conf)) return;

            JSONObject json = null;
            try {
                // A malformed nested string is only logged and leaves ranges empty, so map then
                // returns 1 for every size.
                json = new JSONObject(conf);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (json == null) return;

            // Index 0 is left unused so that the loop index doubles as the value map returns for
            // that list.
            String[] values = new String[5];
            String[][] parts = new String[5][];
            values[1] = json.optString(StringDecryptor.decrypt(""));
            values[2] = json.optString(StringDecryptor.decrypt(""));
            values[3] = json.optString(StringDecryptor.decrypt(""));
            values[4] = json.optString(StringDecryptor.decrypt(""));

            for (int i = 1; i < 5; i++) {
                if (TextUtils.isEmpty(values[i])) continue;
                parts[i] = values[i].split(StringDecryptor.decrypt(""));
                for (int j = 0; j < parts[i].length - 1; j += 2) {
                    ranges.add(new int[]{i, Integer.parseInt(parts[i][j]), Integer.parseInt(parts[i][j + 1])});
                }
            }
        }
    }

    /**
     * ranges holds five pairs {operation, amount}, in the order the level switch in resolveStatus
     * indexes them.
     */
    static final class ChunkAdjuster implements TaskStatusResolver {
        private ArrayList<int[]> ranges = new ArrayList<>();
        private int mode;

        public ChunkAdjuster(JSONObject config) {
            this.mode = config.optInt(StringDecryptor.decrypt(""), 0);
            parseRanges(config);
        }

        private void parseRanges(JSONObject config) {
            if (config == null || !config.has(StringDecryptor.decrypt(""))) return;
            String conf = config.opt(StringDecryptor.decrypt("")).toString();
            if (TextUtils.isEmpty(conf)) return;

            JSONObject json = null;
            try {
                json = new JSONObject(conf);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (json == null) return;

            String typeStr = json.optString(StringDecryptor.decrypt(""));
            String ratioStr = json.optString(StringDecryptor.decrypt(""));
            // Both lists must be present with at least five entries each, or ranges stays empty
            // and resolveStatus returns its input unchanged; entries past the fifth are ignored.
            if (TextUtils.isEmpty(typeStr) || TextUtils.isEmpty(ratioStr)) return;

            String[] types = typeStr.split(StringDecryptor.decrypt(""));
            String[] ratios = ratioStr.split(StringDecryptor.decrypt(""));
            if (types.length < 5 || ratios.length < 5) return;

            for (int i = 0; i < 5; i++) {
                // A non-numeric entry throws NumberFormatException out of the constructor,
                // possibly after some pairs were already added.
                ranges.add(new int[]{Integer.parseInt(types[i]), Integer.parseInt(ratios[i])});
            }
        }

        @Override
        public final int resolveStatus(int current, h level) {
            boolean inRange = mode == 2 || mode == 3;
            if (!inRange) return current;
            if (ranges.size() < 5) return current;

            int[] range = null;
            // Each of the five listed constants picks the pair at the same position; any other
            // constant leaves range null and the input is returned.
            switch (level) {
                case ֏:
                    range = ranges.get(0);
                    break;
                case ؠ:
                    range = ranges.get(1);
                    break;
                case ހ:
                    range = ranges.get(2);
                    break;
                case ށ:
                    range = ranges.get(3);
                    break;
                case ނ:
                    range = ranges.get(4);
                    break;
            }

            if (range == null || range.length < 2) return current;

            // Operation 1 adds, 2 subtracts, 3 replaces, and any other code keeps current; for
            // example current 4 with pair {2, 6} gives -2, which the clamp below raises to 1.
            switch (range[0]) {
                case 1:
                    current += range[1];
                    break;
                case 2:
                    current -= range[1];
                    break;
                case 3:
                    current = range[1];
                    break;
            }

            return current <= 1 ? 1 : current;
        }
    }
}
