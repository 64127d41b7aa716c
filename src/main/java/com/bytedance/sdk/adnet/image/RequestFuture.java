package com.bytedance.sdk.adnet.image;

import com.bytedance.sdk.adnet.core.NetworkResponse;

/**
 * A listener that a thread can wait on for the request's response, success or failure.
 */
public class RequestFuture<T> implements NetworkResponse.ResponseListener<T> {
    private NetworkResponse<T> response;
    private boolean done;

    public static <T> RequestFuture<T> newFuture() {
        return new RequestFuture<>();
    }

    public synchronized NetworkResponse<T> awaitResponse() throws InterruptedException {
        while (!done) {
            wait();
        }
        return response;
    }

    @Override
    public synchronized void onSuccess(NetworkResponse<T> response) {
        this.response = response;
        done = true;
        notifyAll();
    }

    @Override
    public synchronized void onFailure(NetworkResponse<T> response) {
        this.response = response;
        done = true;
        notifyAll();
    }
}
