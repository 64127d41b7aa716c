package com.bytedance.embedapplog;

/**
 * Told when the device's OAID has been read.
 */
public interface IOaidObserver {
    void onOaidLoaded(Oaid oaid);

    final class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
