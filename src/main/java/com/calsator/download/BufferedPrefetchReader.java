/*
 * A producer task, submitted to AppContext's executor by the constructor, repeatedly takes a
 * chunk, fills it from input and appends it to the read queue; read() hands those chunks to the
 * caller and recycle() gives them back. Each direction has a shared list guarded by its lock plus
 * a private list owned by one side, and the taker always detaches the whole shared list at once,
 * so locking happens per batch instead of per chunk. Callers must recycle finished chunks: at most
 * maxBuffers are ever allocated, and the producer blocks once all are out.
 */
package com.calsator.download;

import android.os.Process;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.j.d;

import java.io.InputStream;
import java.util.concurrent.Future;

/**
 * Reads the input stream on a background thread into a bounded pool of reusable chunks.
 */
public final class BufferedPrefetchReader implements TaskStream {
    /**
     * Guards poolHead/poolTail, the chunks given back by recycle, and is waited on by the producer
     * when no chunk is free.
     */
    private final Object poolLock = new Object();
    private final int bufferSize;
    private final int maxBuffers;
    private ByteChunk poolHead;
    private ByteChunk poolTail;
    /**
     * Producer-side rest of the last batch taken from the pool; only acquireBuffer touches it, so
     * it is read without poolLock.
     */
    private ByteChunk recycledHead;
    ByteChunk readQueueHead;
    ByteChunk readQueueTail;
    /**
     * Guards readQueueHead/readQueueTail and readEof, and is waited on by the consumer when
     * nothing filled is queued.
     */
    final Object readLock = new Object();
    private ByteChunk consumedHead;
    private volatile boolean cancelled;
    final InputStream input;
    volatile boolean readEof;
    volatile Throwable readError;
    private int allocatedCount;
    private volatile Future future;
    private final Runnable readTask = new Runnable() {
        @Override
        public final void run() {
            Process.setThreadPriority(10);
            try {
                int size;
                do {
                    try {
                        ByteChunk chunk = BufferedPrefetchReader.this.acquireBuffer();
                        // End of stream is stored as size -1 and that chunk is still queued, so
                        // the consumer receives it before the loop ends.
                        chunk.size = BufferedPrefetchReader.this.input.read(chunk.data);
                        synchronized (BufferedPrefetchReader.this.readLock) {
                            ByteChunk tail = BufferedPrefetchReader.this.readQueueTail;
                            // Notifies only when the queue was empty, the only state in which
                            // takeFilled waits, since it clears head and tail together.
                            if (tail == null) {
                                BufferedPrefetchReader.this.readQueueTail = chunk;
                                BufferedPrefetchReader.this.readQueueHead = chunk;
                                BufferedPrefetchReader.this.readLock.notify();
                            } else {
                                tail.next = chunk;
                                BufferedPrefetchReader.this.readQueueTail = chunk;
                            }
                        }
                        size = chunk.size;
                    } catch (Throwable e) {
                        // The error is kept for takeFilled to report once queued chunks are
                        // drained; a d thrown by acquireBuffer on cancel ends up here as well.
                        BufferedPrefetchReader.this.readError = e;
                        e.printStackTrace();
                        return;
                    }
                } while (size != -1);
            } finally {
                // Runs after end of stream, error or cancel alike, so a waiting consumer always
                // wakes and the input is closed.
                synchronized (BufferedPrefetchReader.this.readLock) {
                    BufferedPrefetchReader.this.readEof = true;
                    BufferedPrefetchReader.this.readLock.notify();
                }
                try {
                    BufferedPrefetchReader.this.input.close();
                } catch (Throwable ignored) {
                }
            }
        }
    };

    public BufferedPrefetchReader(InputStream input, int bufferSize, int maxBuffers) {
        this.input = input;
        this.bufferSize = bufferSize;
        // Clamps the pool to 1..64 chunks: 0 becomes 1 and 100 becomes 64.
        if (maxBuffers <= 0) {
            maxBuffers = 1;
        } else if (maxBuffers > 64) {
            maxBuffers = 64;
        }
        this.maxBuffers = maxBuffers;
        this.future = AppContext.getExecutor().submit(this.readTask);
    }

    @Override
    public final ByteChunk read() throws DownloadException, InterruptedException {
        return takeFilled();
    }

    @Override
    public final void cancel() {
        // Setting the flag under poolLock and notifying wakes a producer blocked in acquireBuffer,
        // which then throws d; cancel(true) below interrupts the read thread if the task is
        // running.
        synchronized (this.poolLock) {
            this.cancelled = true;
            this.poolLock.notify();
        }
        Future pending = this.future;
        if (pending != null) {
            try {
                pending.cancel(true);
            } catch (Throwable ignored) {
            }
            this.future = null;
        }
    }

    final ByteChunk acquireBuffer() throws d, InterruptedException {
        ByteChunk chunk = this.recycledHead;
        if (chunk != null) {
            if (this.cancelled) {
                throw new d();
            }
            this.recycledHead = chunk.next;
            chunk.next = null;
            return chunk;
        }
        synchronized (this.poolLock) {
            if (this.cancelled) {
                throw new d();
            }
            ByteChunk pooled = this.poolHead;
            // New chunks are made only while the pool is empty and under the cap; with maxBuffers
            // 2, the third request waits for a recycle.
            if (pooled == null && this.allocatedCount < this.maxBuffers) {
                this.allocatedCount++;
                return new ByteChunk(this.bufferSize);
            }
            while (pooled == null) {
                this.poolLock.wait();
                if (this.cancelled) {
                    throw new d();
                }
                pooled = this.poolHead;
            }
            // Detaches the whole recycled list: its first chunk is returned and the rest becomes
            // the private batch.
            this.recycledHead = pooled.next;
            this.poolTail = null;
            this.poolHead = null;
            pooled.next = null;
            return pooled;
        }
    }

    private ByteChunk takeFilled() throws DownloadException, InterruptedException {
        ByteChunk chunk = this.consumedHead;
        if (chunk != null) {
            this.consumedHead = chunk.next;
            chunk.next = null;
            return chunk;
        }
        synchronized (this.readLock) {
            ByteChunk filled = this.readQueueHead;
            // Waits while nothing is queued and the producer still runs; with the queue empty and
            // readEof set it throws 1068 if the recorded error is a d, else 1069, which includes a
            // read after the size -1 chunk.
            while (filled == null) {
                if (!this.readEof) {
                    this.readLock.wait();
                    filled = this.readQueueHead;
                    continue;
                }
                Throwable error = this.readError;
                if (error != null) {
                    if (error instanceof d) {
                        throw new DownloadException(1068, StringDecoder.decode(""));
                    }
                    StorageUtil.buildErrorMessage(error, StringDecoder.decode(""));
                }
                throw new DownloadException(1069, StringDecoder.decode(""));
            }
            // Takes the whole queue at once, returning its head and keeping the rest
            // consumer-private.
            this.consumedHead = filled.next;
            this.readQueueTail = null;
            this.readQueueHead = null;
            filled.next = null;
            return filled;
        }
    }

    @Override
    public final void recycle(ByteChunk chunk) {
        // Appends at the tail and notifies only when the pool was empty, the only state in which
        // acquireBuffer waits.
        synchronized (this.poolLock) {
            ByteChunk tail = this.poolTail;
            if (tail == null) {
                this.poolTail = chunk;
                this.poolHead = chunk;
                this.poolLock.notify();
            } else {
                tail.next = chunk;
                this.poolTail = chunk;
            }
        }
    }
}
