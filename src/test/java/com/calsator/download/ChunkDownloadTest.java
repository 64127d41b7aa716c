package com.calsator.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.exception.RangeMismatchException;
import com.ss.android.socialbase.downloader.exception.g;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.NameValuePair;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A chunk worker (TaskConfig and its ChunkDownloader) fetching its range from a server of the
 * test's own, through the engine's OkHttp fetchers.
 */
@RunWith(RobolectricTestRunner.class)
public class ChunkDownloadTest {
    private MockWebServer server;
    private DownloadRecord info;
    private DownloadChunk chunk;

    /** The runnable as the worker sees it; records what the worker hands back. */
    static final class RecordingStore implements DownloadStore {
        DownloadException failed;
        TaskConfig finished;

        public boolean checkSpace(long bytes) throws RangeMismatchException { return false; }
        public void onChunkFinished(TaskConfig task) { finished = task; }
        public boolean canRetry(DownloadException error) { return false; }
        public void onFailed(DownloadException error) { failed = error; }
        public void restartInSingleChunk(DownloadException error) { failed = error; }
        public void onChunkError(DownloadException error, boolean lockRestartFile) { failed = error; }
        public g retryAfterError(DownloadException error, long bytes) { return g.֏; }
        public g retryAfterNoSpace(DownloadException error, long bytes) { return g.֏; }
        public DownloadChunk nextChunk(int minBytes) { return null; }
        public void onUnusableResponse(HttpResponse2 response) { }
    }

    @Before
    public void setUp() throws Exception {
        // Every hidden config key is "": the ad SDK's download config puts 1 last under it, and the engine reads its
        // connect timeout there (1 ms, which a busy machine misses even on 127.0.0.1). Separate names would keep them
        // apart; the test drops that config before the engine's HTTP client is built.
        AppRuntime.configProvider = null;
        server = new MockWebServer();
        server.start();
        info = new DownloadRecord();
        info.url = server.url("/app.apk").toString();
        info.savePath = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        info.fileName = "app.apk";
        info.totalBytes = 10;
        DownloadChunk.Builder builder = new DownloadChunk.Builder(info.getId());
        builder.endOffset = 9;
        builder.length = 10;
        chunk = builder.build();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void fetchersGetAndHeadTheUrl() throws Exception {
        server.enqueue(new MockResponse().setBody("0123456789"));
        server.enqueue(new MockResponse().setHeader("ETag", "v1"));
        StreamProvider get = new OkHttpFetcher().request(0, info.url,
                Collections.singletonList(new NameValuePair("X-Task", "7")));
        InputStream body = get.openStream();
        byte[] bytes = new byte[10];
        int read = 0;
        while (read < 10) {
            read += body.read(bytes, read, 10 - read);
        }
        get.release();
        assertEquals("0123456789", new String(bytes, "UTF-8"));
        assertEquals(200, get.getStatusCode());
        RecordedRequest first = server.takeRequest();
        assertEquals("GET", first.getMethod());
        assertEquals("7", first.getHeader("X-Task"));

        HttpResponse2 head = new HttpHeadFetcher().resolve(info.url, null);
        assertEquals("v1", head.getHeader("ETag"));
        assertEquals("HEAD", server.takeRequest().getMethod());
    }

    @Test
    public void chunkRequestStopsAtTheHiddenRangeHeader() throws Exception {
        server.enqueue(new MockResponse().setBody("0123456789"));
        RecordingStore store = new RecordingStore();
        TaskConfig worker = new TaskConfig(chunk, new DownloadTaskRegistry2(info), store);
        worker.run();
        // The program's start hands the engine the ad SDK's request sender; the Range header's name is hidden (""),
        // so the chunk is asked for without a range, and the body stops at the hidden temporary file name.
        assertEquals(1, server.getRequestCount());
        assertNull(server.takeRequest().getHeader("Range"));
        assertEquals(1021, store.failed.code);
        assertSame(worker, store.finished);
    }

    @Test
    public void openedResponseStopsAtTheHiddenTempFileName() throws Exception {
        server.enqueue(new MockResponse().setBody("0123456789"));
        RecordingStore store = new RecordingStore();
        StreamProvider response = AppContext.createStream(true, 0, info.url, null);
        TaskConfig worker = new TaskConfig(chunk, new DownloadTaskRegistry2(info), response, store);
        worker.run();
        // The body was requested; the temporary file's name is a hidden format, so no file can be opened.
        assertEquals(1, server.getRequestCount());
        assertEquals(1021, store.failed.code);
        assertTrue(new File(info.savePath).list().length == 0);
        assertSame(worker, store.finished);
    }
}
