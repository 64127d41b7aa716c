package com.qq.e.comm.net.rr;

import java.io.IOException;
import java.io.InputStream;

/** Stand-in for the second ad SDK's response (outside the program), over okhttp's. */
public class Response {
    private final okhttp3.Response response;

    public Response(okhttp3.Response response) {
        this.response = response;
    }

    public int getStatusCode() {
        return response.code();
    }

    public String getStringContent() throws IOException {
        return response.body().string();
    }

    public InputStream getStreamContent() {
        return response.body().byteStream();
    }
}
