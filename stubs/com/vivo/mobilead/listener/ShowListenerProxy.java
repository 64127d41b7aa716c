package com.vivo.mobilead.listener;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

/** Stand-in for the vivo ad SDK's show-listener proxy (outside the program): forwards to a weakly held listener. */
public class ShowListenerProxy<T extends DialogInterface.OnShowListener> implements DialogInterface.OnShowListener {
    private final WeakReference<T> listener;

    public ShowListenerProxy(T listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        T target = listener.get();
        if (target != null) {
            target.onShow(dialog);
        }
    }
}
