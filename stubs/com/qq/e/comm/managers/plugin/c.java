package com.qq.e.comm.managers.plugin;

/** Stand-in for the second ad SDK's plugin error (outside the program). */
public class c extends Exception {
    public c(String message) {
        super(message);
    }
}
