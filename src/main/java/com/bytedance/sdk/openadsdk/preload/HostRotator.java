package com.bytedance.sdk.openadsdk.preload;

import com.calsator.download.StringDecryptor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

public class HostRotator {

    private static final Set<String> slowHosts = new HashSet<String>();

    private static final Set<String> failedHosts = new HashSet<String>();

    public class HostEntry {

        final String host;

        int attempt;

        HostEntry(String host) {
            this.host = host;
        }

        void markSlow() {
            HostRotator.slowHosts.add(host);
        }

        void markFailed() {
            HostRotator.failedHosts.add(host);
        }

        @Override
        public String toString() {
            return host;
        }
    }

    private final int hostCount;

    private final ArrayList<HostEntry> entries;

    private final int rounds;

    private int index = -1;

    private int round;

    HostRotator(String host) {
        entries = new ArrayList<HostEntry>(1);
        entries.add(new HostEntry(host));
        hostCount = 1;
        rounds = 1;
    }

    HostRotator(List<String> hosts) {
        if (hosts.isEmpty()) {
            throw new IllegalArgumentException(StringDecryptor.decrypt(""));
        }

        hostCount = hosts.size();
        entries = new ArrayList<HostEntry>(hostCount);
        List<HostEntry> slow = null;
        List<HostEntry> failed = null;
        // Unmarked hosts come first, then the failed ones, then the slow ones.
        for (String host : hosts) {
            HostEntry entry = new HostEntry(host);
            if (slowHosts.contains(host)) {
                if (slow == null) {
                    slow = new ArrayList<HostEntry>();
                }
                slow.add(entry);
            } else if (failedHosts.contains(host)) {
                if (failed == null) {
                    failed = new ArrayList<HostEntry>();
                }
                failed.add(entry);
            } else {
                entries.add(entry);
            }
        }
        if (failed != null) {
            entries.addAll(failed);
        }
        if (slow != null) {
            entries.addAll(slow);
        }

        Integer configured = SdkConfig.hostRounds;
        rounds = configured != null && configured > 0 ? configured : hostCount >= 2 ? 1 : 2;
    }

    boolean hasNext() {
        return round < rounds;
    }

    HostEntry next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int next = index + 1;
        if (next >= hostCount - 1) {
            index = -1;
            round++;
        } else {
            index = next;
        }
        HostEntry entry = entries.get(next);
        entry.attempt = round * hostCount + index;
        return entry;
    }
}
