/*
 * Wraps an optional StreamProvider delegate and forwards header, status, cancel and release calls
 * to it, falling back to null, 0, false or a no-op while no delegate is set. A caller can block in
 * waitIfBlocking on the shared lock until another thread notifies that same object.
 */
package com.calsator.download;

import com.ss.android.socialbase.downloader.model.NameValuePair;

import java.io.InputStream;
import java.util.List;

public final class DelegatingHttpResponse implements StreamProvider {

    /**
     * Monitor that waitIfBlocking waits on; a waiter resumes only after a notify on this same
     * object.
     */
    protected  Object lock = new Object();

    List<NameValuePair> entries;

    long createdAt;

    private StreamProvider delegate;

    private boolean blocking;

    private InputStream inputStream;



    public  final void waitIfBlocking() throws InterruptedException
    {
        synchronized (lock)
        {
            // Waits at most once, and only when blocking is set and no delegate has been attached
            // yet.
            if(blocking&&delegate==null)
            {
               lock.wait();
            }
        }
    }

    @Override
    public final InputStream openStream()
    {
        // Returns the stored stream, or null when none is set; the delegate is not consulted here.
        if(inputStream!=null)
            return  inputStream;

        return null ;
    }
    @Override
    public final void release()
    {
        if(delegate!=null)
            delegate.release();
    }


    @Override
    public  final String getHeader(String headerName)
    {
        if(delegate!=null)
        {
            return delegate.getHeader(headerName);
        }
        return  null;
    }


    @Override
    public  final   int getStatusCode()
    {
        if(delegate!=null)
        {
            return delegate.getStatusCode();
        }

        // 0 stands for no response yet, and isSuccessful treats it as a failure too.
        return  0;
    }

    @Override
    public  final void cancel()
    {
        if(delegate!=null)
        {
            delegate.cancel();
        }
    }

    public  final boolean isSuccessful() {
        if(delegate!=null)
        {
            int statusCode = delegate.getStatusCode();
            // Only 2xx codes count: 204 passes, while 304 fails.
            if (statusCode >= 200 && statusCode < 300) {
                return true;
            }

        }
        return false;
    }



}
