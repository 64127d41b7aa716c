package com.bytedance.sdk.openadsdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsator.download.Waits;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheCleanerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Files f0 (oldest) .. f{n-1} (newest) of the given size.
    private File[] files(int n, int size) throws Exception {
        File[] files = new File[n];
        for (int i = 0; i < n; i++) {
            files[i] = folder.newFile("f" + i);
            FileOutputStream out = new FileOutputStream(files[i]);
            out.write(new byte[size]);
            out.close();
            files[i].setLastModified(1_000_000L + i * 1000L);
        }
        return files;
    }

    private static List<String> awaitNames(File dir, int count) throws InterruptedException {
        Waits.until(() -> dir.list().length == count, 60000, false);
        String[] names = dir.list();
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    @Test
    public void usingAFileOverTheCountDropsTheOldestAndKeepsTheUsedOne() throws Exception {
        File[] files = files(5, 10);
        new FileCountCleaner(3, 2).clean(files[0]);
        assertEquals(Arrays.asList("f0", "f4"), awaitNames(folder.getRoot(), 2));
    }

    @Test
    public void withinTheCountNothingIsDeleted() throws Exception {
        File[] files = files(3, 10);
        new FileCountCleaner(3, 1).clean(files[1]);
        Thread.sleep(200);
        assertEquals(3, folder.getRoot().list().length);
    }

    @Test
    public void overTheSizeQuotaTheOldestGoUntilHalfTheQuotaIsLeft() throws Exception {
        File[] files = files(4, 300);
        FileSizeCleaner cleaner = new FileSizeCleaner();
        cleaner.maxSize = 1000;
        cleaner.clean(files[3]);
        assertEquals(Arrays.asList("f3"), awaitNames(folder.getRoot(), 1));
        assertTrue(files[3].lastModified() > 1_000_000L + 3 * 1000L);
    }
}
