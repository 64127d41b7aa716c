package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

/**
 * The kinds of web resources that the offline cache can answer, with their MIME types.
 */
public class ResourceTypes {
    public enum Type {
        HTML("text/html"), CSS("text/css"), JS("application/javascript"), IMAGE("image/*");

        private final String mimeType;

        Type(String mimeType) {
            this.mimeType = mimeType;
        }

        public String getMimeType() {
            return mimeType;
        }
    }
}
