package com.calsator.download;

import androidx.annotation.Nullable;

final class Holder<T> {
    @Nullable
    T value;
}
