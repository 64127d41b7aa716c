package com.vivo.mobilead.util.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsator.download.AdManager2;
import com.calsator.download.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The ad SDK's manifest check, as the program's start runs it. */
@RunWith(RobolectricTestRunner.class)
public class IntegrityCheckerTest {

    @Test
    public void startsCheckStopsAtTheFirstRequiredPermissionWhoseEncodedNameTheManifestLacks() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        List<String> failures = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AdManager2.TAG)) {
            if (item.msg.contains("at com.vivo.mobilead.util.permission.IntegrityChecker.checkAll")) {
                failures.add(item.msg);
            }
        }
        // the start logs the check's exception and goes on; the activity and meta-data checks are not reached
        assertEquals(1, failures.size());
        String failure = failures.get(0);
        assertTrue(failure, failure.startsWith("java.lang.IllegalStateException: "));
        assertTrue(failure, failure.contains(RequiredPermissions.PERMISSIONS[0]));
        assertTrue(failure, failure.contains("at com.vivo.mobilead.util.permission.IntegrityChecker.checkPermissions"));
    }
}
