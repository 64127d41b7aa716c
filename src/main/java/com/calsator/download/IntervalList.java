package com.calsator.download;

import android.text.TextUtils;

public final class IntervalList implements LongCombiner {
    private final long[] values;

    public IntervalList(String data) {
        this.values = parse(data);
    }

    @Override
    public final long get(int version, int queue) {
        if (values != null && values.length > 0) {
            int index = version - 1;
            //idx最大值为values.length-1
            if (index < 0) {
                index = 0;
            }
            if (index > values.length - 1) {
                index = values.length - 1;
            }
            return values[index];
        }
        return 0L;
    }

    private static long[] parse(final String data) {
        if (TextUtils.isEmpty(data))
            return null;
        try {
            String[] strArray = data.split(StringDecoder.decode("eQ=="));
            if (strArray.length == 0) return null;
            //把每一项解析为long存储到intArray中
            long[] intArray = new long[strArray.length];
            for (int i = 0; i < strArray.length; i++) {
                intArray[i] = Long.parseLong(strArray[i]);
            }
            return intArray;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
