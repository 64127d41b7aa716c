package com.calsator.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;

import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/** The broadcast receivers registered with the application, as the tests look for them. */
public final class Receivers {
    /** The registered receivers of the type, in the order of their registration. */
    public static <T extends BroadcastReceiver> List<T> receivers(Application app, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (type.isInstance(wrapper.getBroadcastReceiver())) {
                found.add(type.cast(wrapper.getBroadcastReceiver()));
            }
        }
        return found;
    }
}
