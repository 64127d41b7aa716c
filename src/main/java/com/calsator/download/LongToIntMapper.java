package com.calsator.download;

/**
 * 映射 long 类型到 int 类型的接口。
 * <p>此接口类似于 {@link java.util.function.LongToIntFunction}。</p>
 */
public interface LongToIntMapper {
    /**
     * 执行从给定值到 int 的转换。
     */
    int map(long value);
}
