package com.bytedance.sdk.openadsdk.h;

import com.calsator.download.StringDecryptor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

public class l {

    private static final Set<String> a = new HashSet<String>();

    private static final Set<String> b = new HashSet<String>();

    public class a {

        final String a;

        int b;

        a(String host) {
            this.a = host;
        }

        void a() {
            l.a.add(a);
        }

        void b() {
            l.b.add(a);
        }

        @Override
        public String toString() {
            return a;
        }
    }

    private final int d;

    private final ArrayList<a> c;

    private final int g;

    private int e = -1;

    private int f;

    l(String host) {
        c = new ArrayList<a>(1);
        c.add(new a(host));
        d = 1;
        g = 1;
    }

    l(List<String> hosts) {
        if (hosts.isEmpty()) {
            throw new IllegalArgumentException(StringDecryptor.decrypt(""));
        }

        d = hosts.size();
        c = new ArrayList<a>(d);
        List<a> slow = null;
        List<a> failed = null;
        // Unmarked hosts come first, then the ones in b, then the ones in a.
        for (String host : hosts) {
            a entry = new a(host);
            if (a.contains(host)) {
                if (slow == null) {
                    slow = new ArrayList<a>();
                }
                slow.add(entry);
            } else if (b.contains(host)) {
                if (failed == null) {
                    failed = new ArrayList<a>();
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

        Integer ver = com.bytedance.sdk.openadsdk.h.e.i;
        g = ver != null && ver > 0 ? ver : d >= 2 ? 1 : 2;
    }

    boolean a() {
        return f < g;
    }

    a b() {
        if (!a()) {
            throw new NoSuchElementException();
        }
        int next = e + 1;
        if (next >= d - 1) {
            e = -1;
            f++;
        } else {
            e = next;
        }
        a entry = c.get(next);
        entry.b = f * d + e;
        return entry;
    }
}
