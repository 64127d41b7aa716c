package com.qq.e.comm.net.rr;

/** Stand-in for the second ad SDK's plain request (outside the program). */
public class PlainRequest extends Request {
    public PlainRequest(String url, Method method, byte[] postData) {
        super(url, method, postData);
    }
}
