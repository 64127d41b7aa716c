package com.bytedance.sdk.openadsdk.h;

import android.net.Uri;
import android.text.TextUtils;

import com.calsator.download.StringDecryptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class i {

    public final c a_4;

    public final List<b> b_3;

    public final a c_3;

    static final class a {

        final int a;

        final String b;

        final String c;

        final int d_3;

        final int e;

        final String f;

        final List<String> g;

        private a(int flag, String host, String path,
                  int minSlot, int maxSlot,
                  String rangeSpec, List<String> urls) {
            this.a = flag;
            this.b = host;
            this.c = path;
            this.d_3 = minSlot;
            this.e = maxSlot;
            this.f = rangeSpec;
            this.g = urls;
        }

        static a a(c header, List<b> options) throws d {
            int i = header.b.indexOf(StringDecryptor.decrypt(""));
            if (i == -1) {
                throw new d(StringDecryptor.decrypt("") + header.b);
            }
            String host = null;
            String path = null;
            ArrayList<String> slots = new ArrayList<String>();
            int flag = 0;
            String[] params = header.b.substring(i + 1).split(StringDecryptor.decrypt(""));
            for (String param : params) {
                String[] nv = param.split(StringDecryptor.decrypt(""));
                if (nv.length != 2) {
                    continue;
                }
                if (StringDecryptor.decrypt("").equals(nv[0])) {
                    host = Uri.decode(nv[1]);
                } else if (StringDecryptor.decrypt("").equals(nv[0])) {
                    path = Uri.decode(nv[1]);
                } else if (nv[0].startsWith(StringDecryptor.decrypt(""))) {
                    slots.add(Uri.decode(nv[1]));
                } else if (StringDecryptor.decrypt("").equals(nv[0])
                        && com.bytedance.sdk.openadsdk.h.g.d.b(nv[1]) == 1) {
                    flag = 1;
                }
            }
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
                throw new d(StringDecryptor.decrypt("") + header.b);
            }
            int minSlot = 0;
            int maxSlot = 0;
            String range = null;
            if (options != null) {
                for (b option : options) {
                    if (option == null || !StringDecryptor.decrypt("").equalsIgnoreCase(option.a)) {
                        continue;
                    }
                    int firstEqual = option.b.indexOf(StringDecryptor.decrypt(""));
                    if (firstEqual == -1) {
                        throw new d(StringDecryptor.decrypt("") + option.b);
                    }
                    String type = option.b.substring(0, firstEqual).trim();
                    if (!StringDecryptor.decrypt("").equalsIgnoreCase(type)) {
                        throw new d(StringDecryptor.decrypt("") + option.b);
                    }
                    String value = option.b.substring(firstEqual + 1);
                    if (value.contains(StringDecryptor.decrypt(""))) {
                        throw new d(StringDecryptor.decrypt("") + option.b);
                    }
                    int middle = value.indexOf(StringDecryptor.decrypt(""));
                    if (middle == -1) {
                        throw new d(StringDecryptor.decrypt("") + option.b);
                    }
                    String minSlotStr = value.substring(0, middle).trim();
                    String maxSlotStr = value.substring(middle + 1).trim();
                    try {
                        if (minSlotStr.length() > 0) {
                            minSlot = Integer.parseInt(minSlotStr);
                        }
                        if (maxSlotStr.length() > 0) {
                            maxSlot = Integer.parseInt(maxSlotStr);
                            if (minSlot > maxSlot) {
                                throw new d(StringDecryptor.decrypt("") + option.b);
                            }
                        }
                    } catch (NumberFormatException e) {
                        throw new d(StringDecryptor.decrypt("") + option.b);
                    }
                    range = option.b;
                }
            }
            if (slots.isEmpty()) {
                throw new d(StringDecryptor.decrypt("") + header.b);
            }
            return new a(flag, host, path, minSlot, maxSlot, range, slots);
        }

        @Override
        public final String toString() {
            return StringDecryptor.decrypt("") + a
                    + StringDecryptor.decrypt("") + b + "'"
                    + StringDecryptor.decrypt("") + c + "'"
                    + StringDecryptor.decrypt("") + d_3
                    + StringDecryptor.decrypt("") + e
                    + StringDecryptor.decrypt("") + g
                    + "}";
        }
    }

    static final class c {

        final String a;

        final String b;

        final String c;

        private c(String method, String target, String protocol) {
            this.a = method;
            this.b = target;
            this.c = protocol;
        }

        static c a(String line) throws d {
            int firstWs = line.indexOf(' ');
            if (firstWs == -1) {
                throw new d(StringDecryptor.decrypt("") + line);
            }
            int lastWs = line.lastIndexOf(' ');
            if (lastWs <= firstWs) {
                throw new d(StringDecryptor.decrypt("") + line);
            }
            String method = line.substring(0, firstWs).trim();
            String target = line.substring(firstWs + 1, lastWs).trim();
            String protocol = line.substring(lastWs + 1).trim();
            if (method.length() == 0 || target.length() == 0 || protocol.length() == 0) {
                throw new d(StringDecryptor.decrypt("") + line);
            }
            return new c(method, target, protocol);
        }

        @Override
        public final String toString() {
            return StringDecryptor.decrypt("") + a + "'"
                    + StringDecryptor.decrypt("") + b + "'"
                    + StringDecryptor.decrypt("") + c + "'}";
        }
    }

    public static final class b {

        public final String a;

        public final String b;

        public b(String key, String value) {
            this.a = key;
            this.b = value;
        }

        static b a(String line) throws d {
            int i = line.indexOf(StringDecryptor.decrypt(""));
            if (i == -1) {
                throw new d(StringDecryptor.decrypt("") + line);
            }
            String key = line.substring(0, i).trim();
            String value = line.substring(i + 1).trim();
            if (key.length() == 0 || value.length() == 0) {
                throw new d(StringDecryptor.decrypt("") + line);
            }
            return new b(key, value);
        }

        @Override
        public final String toString() {
            return StringDecryptor.decrypt("") + a + "'"
                    + StringDecryptor.decrypt("") + b + "'}";
        }
    }

    public i(c header, List<b> entries, a rule) {
        this.a_4 = header;
        this.b_3 = entries;
        this.c_3 = rule;
    }

    public static i a(InputStream in) throws d, IOException {
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(in, com.bytedance.sdk.openadsdk.h.g.d.a));
        ArrayList<b> options = new ArrayList<b>();
        c header = null;
        String line;
        // The first non-empty line is the header, the following ones are options, up to an empty line.
        while (!TextUtils.isEmpty(line = reader.readLine())) {
            String trimmed = line.trim();
            if (header == null) {
                header = c.a(trimmed);
                continue;
            }
            options.add(b.a(trimmed));
        }
        if (header == null) {
            throw new d(StringDecryptor.decrypt(""));
        }
        return new i(header, options, a.a(header, options));
    }

    static String a(String host, String path, List<String> slots) {
        StringBuilder sb = new StringBuilder(512);
        String url = null;
        do {
            if (url != null) { // shorten list ==> shorten url
                if (slots.size() == 1) { // minimal url ==> give up
                    return null;
                }
                slots.remove(slots.size() - 1);
            }
            url = a(sb, host, path, slots);
        } while (url.length() > 3072);
        return url;
    }

    private static String a(StringBuilder sb, String host, String path, List<String> slots) {
        sb.delete(0, sb.length());
        sb.append(StringDecryptor.decrypt(""));
        sb.append(StringDecryptor.decrypt(""));
        sb.append(Uri.encode(host));
        sb.append(StringDecryptor.decrypt(""));
        sb.append(StringDecryptor.decrypt(""));
        sb.append(StringDecryptor.decrypt(""));
        sb.append(Uri.encode(path));
        for (int i = 0, n = slots.size(); i < n; ++i) {
            sb.append(StringDecryptor.decrypt(""));
            sb.append(StringDecryptor.decrypt(""));
            sb.append(i);
            sb.append(StringDecryptor.decrypt(""));
            sb.append(Uri.encode(slots.get(i)));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return StringDecryptor.decrypt("") + a_4
                + StringDecryptor.decrypt("") + b_3
                + StringDecryptor.decrypt("") + c_3
                + "}";
    }

    static final class d extends Exception {

        d(String message) {
            super(message);
        }
    }
}
