package com.qq.e.comm.pi;

/** Stand-in for the second ad SDK's hybrid-ad interface (outside the program). */
public interface HADI {
    void loadUrl(String url);
}
