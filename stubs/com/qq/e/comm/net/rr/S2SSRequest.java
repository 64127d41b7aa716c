package com.qq.e.comm.net.rr;

/** Stand-in for the second ad SDK's report request to its server (outside the program): a POST of the body. */
public class S2SSRequest extends Request {
    public S2SSRequest(String url, byte[] postData) {
        super(url, Method.POST, postData);
    }
}
