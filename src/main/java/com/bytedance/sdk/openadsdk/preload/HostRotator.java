package com.bytedance.sdk.openadsdk.preload;

import com.calsator.download.StringDecryptor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

public class HostRotator {

    private static final Set<String> a = new HashSet<String>();

    private static final Set<String> b = new HashSet<String>();

    public class HostEntry {

        final String host;

        int attempt;

        HostEntry(String host) {
            this.host = host;
        }

        void markSlow() {
            HostRotator.a.add(host);
        }

        void markFailed() {
            HostRotator.b.add(host);
        }

        @Override
        public String toString() {
            return host;
        }
    }

    private final int d;

    private final ArrayList<HostEntry> c;

    private final int g;

    private int e = -1;

    private int f;

    HostRotator(String host) {
        c = new ArrayList<HostEntry>(1);
        c.add(new HostEntry(host));
        d = 1;
        g = 1;
    }

    HostRotator(List<String> hosts) {
        if (hosts.isEmpty()) {
            throw new IllegalArgumentException(StringDecryptor.decrypt(""));
        }

        d = hosts.size();
        c = new ArrayList<HostEntry>(d);
        List<HostEntry> slow = null;
        List<HostEntry> failed = null;
        // Unmarked hosts come first, then the ones in b, then the ones in a.
        for (String host : hosts) {
            HostEntry entry = new HostEntry(host);
            if (a.contains(host)) {
                if (slow == null) {
                    slow = new ArrayList<HostEntry>();
                }
                slow.add(entry);
            } else if (b.contains(host)) {
                if (failed == null) {
                    failed = new ArrayList<HostEntry>();
                }
                failed.add(entry);
            } else {
                c.add(entry);
            }
        }
        if (failed != null) {
            c.addAll(failed);
        }
        if (slow != null) {
            c.addAll(slow);
        }

        Integer ver = SdkConfig.versionCode;
        g = ver != null && ver > 0 ? ver : d >= 2 ? 1 : 2;
    }

    boolean hasNext() {
        return f < g;
    }

    HostEntry next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int next = e + 1;
        if (next >= d - 1) {
            e = -1;
            f++;
        } else {
            e = next;
        }
        HostEntry entry = c.get(next);
        entry.attempt = f * d + e;
        return entry;
    }
}
