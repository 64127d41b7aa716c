package com.calsator.download;

import java.io.IOException;

/**
 * 校验值读取器
 */
public final class ValueChecker {

    /**
     * 读取一个int并校验是否等于期望值，不匹配则抛出异常
     * @param reader        int类型流读取器
     * @param expectedValue 期望值
     * @throws IOException 读取失败 或 与期望值不符
     */
    public static final void expect(IntStreamReader reader, int expectedValue)
            throws IOException {
        int value = reader.readIntBytes();
        if (value != expectedValue) {
            throw new IOException(StringDecoder.decode("") + Integer.toHexString(expectedValue)
                    + StringDecoder.decode("") + Integer.toHexString(value) + StringDecoder.decode("")
            );
        }
    }
}
