package com.vivo.unionsdk.manifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.IntentFilter;

import com.vivo.unionsdk.ManifestSnapshot;
import com.vivo.unionsdk.UnionTestSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnionManifestCheckTest {

    @Test
    public void selfCheckOnConnectThrowsOnTheMainThreadWhenTheExpectedManifestAssetIsMissing() throws Exception {
        UnionTestSupport.start(true, true);
        try {
            for (int i = 0; i < 600; i++) {
                UnionTestSupport.idle();
                Thread.sleep(100);
            }
            fail("self-check did not report");
        } catch (IllegalArgumentException expected) {
            // the asset's name is a hidden string, so the expected manifest cannot be read
            assertEquals(ManifestCheckTask.class.getName(), expected.getStackTrace()[0].getClassName());
        }
    }

    @Test
    public void aFilterOfTheInstalledActivityThatNoDeclaredFilterMatchesIsAMismatch() throws Exception {
        ManifestCheckTask task = new ManifestCheckTask(UnionTestSupport.app());
        IntentFilter main = new IntentFilter("main");
        IntentFilter extra = new IntentFilter("extra");
        Method compare = ManifestCheckTask.class.getDeclaredMethod("compareFilters", ArrayList.class, ArrayList.class, String.class);
        compare.setAccessible(true);
        Field errors = ManifestCheckTask.class.getDeclaredField("errors");
        errors.setAccessible(true);

        compare.invoke(task, new ArrayList<>(Arrays.asList(main)), new ArrayList<>(Arrays.asList(main)), "Same");
        assertTrue(((ArrayList) errors.get(task)).isEmpty());
        compare.invoke(task, new ArrayList<>(Arrays.asList(main)), new ArrayList<>(Arrays.asList(main, extra)), "Extra");
        assertEquals(1, ((ArrayList) errors.get(task)).size());
    }

    @Test
    public void requiredComponentsDeclaredInTheInstalledManifestAreNoError() throws Exception {
        ManifestCheckTask task = new ManifestCheckTask(UnionTestSupport.app());
        ManifestConfig declared = new ManifestConfig();
        declared.addReceiver(new ActivityEntry("com.example.Receiver"));
        declared.addProvider(new ComponentBase("com.example.Provider"));
        declared.addHiddenActivity(new ActivityEntry("com.example.Hidden"));
        ManifestSnapshot installed = new ManifestSnapshot();
        installed.addReceiver(new ActivityEntry("com.example.Receiver"));
        installed.addProvider(new ComponentBase("com.example.Provider"));
        installed.addActivity(new ActivityEntry("com.example.Hidden"));
        Field errors = ManifestCheckTask.class.getDeclaredField("errors");
        errors.setAccessible(true);

        for (String name : new String[] {"checkReceivers", "checkProviders", "checkActivities"}) {
            Method check = ManifestCheckTask.class.getDeclaredMethod(name, ManifestConfig.class, ManifestSnapshot.class);
            check.setAccessible(true);
            check.invoke(task, declared, installed);
            assertTrue(name, ((ArrayList) errors.get(task)).isEmpty());
        }
    }
}
