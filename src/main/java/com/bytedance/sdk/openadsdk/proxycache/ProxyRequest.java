/*
 * A serializable value object for one preload; each setter returns this so calls can be chained.
 */
package com.bytedance.sdk.openadsdk.proxycache;

import com.calsator.download.StringDecryptor;

import java.io.Serializable;

/**
 * 预缓存请求类
 */
public class ProxyRequest implements Serializable {

    public int bufferSize = 204800;
    public String url;
    public String key;

    public ProxyRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public ProxyRequest setBufferSize(int bufferSize) {
        // Zero or negative sizes are ignored, so the default 204800 (200 × 1024) stays.
        if (bufferSize > 0) {
            this.bufferSize = bufferSize;
        }
        return this;
    }

    public ProxyRequest setKey(String key) {
        this.key = key;
        return this;
    }

    @Override
    public String toString() {
        return StringDecryptor.decrypt("") + url + '\'' + StringDecryptor.decrypt("") + bufferSize + StringDecryptor.decrypt("") + key + '\'' + '}';
    }
}
