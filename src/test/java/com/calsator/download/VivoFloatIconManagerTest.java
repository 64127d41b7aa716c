package com.calsator.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The float icon of the game screen: the privacy panel and the float-icon ad. */
@RunWith(RobolectricTestRunner.class)
public class VivoFloatIconManagerTest {

    @Test
    public void initShowsTheFloatIconAd() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VivoFloatIconManager manager = VivoFloatIconManager.getInstance();
        VivoFloatIconManager.activity = activity;
        manager.vivoId = Constants.vivoID;
        manager.init(activity);
        shadowOf(Looper.getMainLooper()).idle();

        // the privacy panel has no layout for this brand (hidden brand names), so it stops in its constructor
        assertTrue(Logs.logged(AdManager2.TAG, "at com.calsator.download.PrivacyPanelView.<init>"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ImageView);
    }
}
