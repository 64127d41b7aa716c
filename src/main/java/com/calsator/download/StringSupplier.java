package com.calsator.download;

public interface StringSupplier {
  String get();
}
