package com.bytedance.embedapplog;

import java.util.HashMap;

/**
 * Extra query parameters of the analytics requests.
 */
public interface IExtraParams {
    HashMap<String, String> getExtraParams();
}
