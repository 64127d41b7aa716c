package com.calsator.download;

import java.util.Map;

/**
 * Gives custom parameters to the crash reports of one type.
 */
public interface ParamProvider {
    Map<String, String> getParams();
}
