package com.calsator.download;

import com.ss.android.socialbase.downloader.model.NameValuePair;

import java.util.List;

/**
 * A HEAD request started ahead of a download and kept for it in {@link PendingTaskPool}: the
 * runnable takes it instead of asking again when the headers match and it is still fresh.
 */
public final class RequestSession implements HttpResponse2 {
    private final Object lock = new Object();
    private final List<NameValuePair> params;
    final long createdAt = System.currentTimeMillis();
    boolean reusable;
    private HttpResponse2 response;
    private boolean done;

    public RequestSession(List<NameValuePair> params) {
        this.params = params;
    }

    public List<NameValuePair> getParams() {
        return params;
    }

    public void await() throws InterruptedException {
        synchronized (lock) {
            while (!done) {
                lock.wait();
            }
        }
    }

    @Override
    public String getHeader(String name) {
        HttpResponse2 r = response;
        return r != null ? r.getHeader(name) : null;
    }

    @Override
    public int getStatusCode() {
        HttpResponse2 r = response;
        return r != null ? r.getStatusCode() : 0;
    }

    @Override
    public void cancel() {
        HttpResponse2 r = response;
        if (r != null) {
            r.cancel();
        }
    }

    public void close() {
        cancel();
    }
}
