package com.qq.e.comm.net;

import com.qq.e.comm.net.rr.Request;

import java.util.concurrent.Executor;

/** Stand-in for the second ad SDK's network client (outside the program). */
public interface NetworkClient {
    enum Priority {
        High, Mid, Low
    }

    void submit(Request request);

    void submit(Request request, Priority priority, NetworkCallBack callBack);

    void submit(Request request, Priority priority, NetworkCallBack callBack, Executor executor);
}
