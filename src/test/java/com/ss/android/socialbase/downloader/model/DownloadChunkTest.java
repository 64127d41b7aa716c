package com.ss.android.socialbase.downloader.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A part-downloaded chunk split for several connections, and where its download resumes. */
@RunWith(RobolectricTestRunner.class)
public class DownloadChunkTest {
    private static DownloadChunk chunk(long start, long end, long downloaded) {
        DownloadChunk.Builder builder = new DownloadChunk.Builder(7);
        builder.startOffset = start;
        builder.endOffset = end;
        builder.length = end - start + 1;
        builder.downloadedBytes = downloaded;
        return builder.build();
    }

    @Test
    public void splitSharesTheRestAndResumesAtTheFirstUnfinishedPart() {
        DownloadChunk whole = chunk(0, 9999, 4000);
        assertEquals(6000, whole.calcRemainingLength(false));

        List<DownloadChunk> parts = whole.split(3, 10000);

        assertEquals(3, parts.size());
        assertEquals(0, parts.get(0).startOffset);
        assertEquals(5999, parts.get(0).endOffset);
        assertEquals(6000, parts.get(0).length);
        assertEquals(6000, parts.get(1).startOffset);
        assertEquals(7999, parts.get(1).endOffset);
        assertEquals(8000, parts.get(2).startOffset);
        assertEquals(9999, parts.get(2).endOffset);
        assertEquals(2000, parts.get(2).length);
        assertEquals(4000, whole.getCurrentBytes());

        parts.get(0).setDownloadedBytes(6000);
        assertEquals(6000, whole.getCurrentBytes());
        assertEquals(6000, whole.getProgressBytes());
    }

    @Test
    public void aStartedChunkIsNotSplitAgain() {
        DownloadChunk whole = chunk(0, 999, 0);
        whole.split(2, 1000);
        assertEquals(null, whole.split(2, 1000));
    }

    @Test
    public void headerPairsWithAndWithoutANameSortNamelessFirst() {
        NameValuePair range = new NameValuePair("Range", "bytes=0-");
        NameValuePair nameless = new NameValuePair(null, "x");
        NameValuePair accept = new NameValuePair("Accept", "*/*");
        List<NameValuePair> pairs = Arrays.asList(range, nameless, accept);
        Collections.sort(pairs);
        assertEquals(Arrays.asList(nameless, accept, range), pairs);
    }
}
