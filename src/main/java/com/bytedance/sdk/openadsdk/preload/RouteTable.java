package com.bytedance.sdk.openadsdk.preload;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.cache3.HttpUtils;
import com.calsator.download.StringDecryptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class RouteTable {

    public final c header;

    public final List<RouteOption> entries;

    public final a rule;

    static final class a {

        final int flag;

        final String host;

        final String path;

        final int minSlot;

        final int maxSlot;

        final String f;

        final List<String> urls;

        private a(int flag, String host, String path,
                  int minSlot, int maxSlot,
                  String rangeSpec, List<String> urls) {
            this.flag = flag;
            this.host = host;
            this.path = path;
            this.minSlot = minSlot;
            this.maxSlot = maxSlot;
            this.f = rangeSpec;
            this.urls = urls;
        }

        static a a(c header, List<RouteOption> options) throws ConfigException {
            int i = header.b.indexOf(StringDecryptor.decrypt(""));
            if (i == -1) {
                throw new ConfigException(StringDecryptor.decrypt("") + header.b);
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
                        && HttpUtils.parseIntOrZero(nv[1]) == 1) {
                    flag = 1;
                }
            }
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
                throw new ConfigException(StringDecryptor.decrypt("") + header.b);
            }
            int minSlot = 0;
            int maxSlot = 0;
            String range = null;
            if (options != null) {
                for (RouteOption option : options) {
                    if (option == null || !StringDecryptor.decrypt("").equalsIgnoreCase(option.key)) {
                        continue;
                    }
                    int firstEqual = option.value.indexOf(StringDecryptor.decrypt(""));
                    if (firstEqual == -1) {
                        throw new ConfigException(StringDecryptor.decrypt("") + option.value);
                    }
                    String type = option.value.substring(0, firstEqual).trim();
                    if (!StringDecryptor.decrypt("").equalsIgnoreCase(type)) {
                        throw new ConfigException(StringDecryptor.decrypt("") + option.value);
                    }
                    String value = option.value.substring(firstEqual + 1);
                    if (value.contains(StringDecryptor.decrypt(""))) {
                        throw new ConfigException(StringDecryptor.decrypt("") + option.value);
                    }
                    int middle = value.indexOf(StringDecryptor.decrypt(""));
                    if (middle == -1) {
                        throw new ConfigException(StringDecryptor.decrypt("") + option.value);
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
                                throw new ConfigException(StringDecryptor.decrypt("") + option.value);
                            }
                        }
                    } catch (NumberFormatException e) {
                        throw new ConfigException(StringDecryptor.decrypt("") + option.value);
                    }
                    range = option.value;
                }
            }
            if (slots.isEmpty()) {
                throw new ConfigException(StringDecryptor.decrypt("") + header.b);
            }
            return new a(flag, host, path, minSlot, maxSlot, range, slots);
        }

        @Override
        public final String toString() {
            return StringDecryptor.decrypt("") + flag
                    + StringDecryptor.decrypt("") + host + "'"
                    + StringDecryptor.decrypt("") + path + "'"
                    + StringDecryptor.decrypt("") + minSlot
                    + StringDecryptor.decrypt("") + maxSlot
                    + StringDecryptor.decrypt("") + urls
                    + "}";
        }
    }

    static final class c {

        final String type;

        final String b;

        final String c;

        private c(String method, String target, String protocol) {
            this.type = method;
            this.b = target;
            this.c = protocol;
        }

        static c a(String line) throws ConfigException {
            int firstWs = line.indexOf(' ');
            if (firstWs == -1) {
                throw new ConfigException(StringDecryptor.decrypt("") + line);
            }
            int lastWs = line.lastIndexOf(' ');
            if (lastWs <= firstWs) {
                throw new ConfigException(StringDecryptor.decrypt("") + line);
            }
            String method = line.substring(0, firstWs).trim();
            String target = line.substring(firstWs + 1, lastWs).trim();
            String protocol = line.substring(lastWs + 1).trim();
            if (method.length() == 0 || target.length() == 0 || protocol.length() == 0) {
                throw new ConfigException(StringDecryptor.decrypt("") + line);
            }
            return new c(method, target, protocol);
        }

        @Override
        public final String toString() {
            return StringDecryptor.decrypt("") + type + "'"
                    + StringDecryptor.decrypt("") + b + "'"
                    + StringDecryptor.decrypt("") + c + "'}";
        }
    }

    public static final class RouteOption {

        public final String key;

        public final String value;

        public RouteOption(String key, String value) {
            this.key = key;
            this.value = value;
        }

        static RouteOption a(String line) throws ConfigException {
            int i = line.indexOf(StringDecryptor.decrypt(""));
            if (i == -1) {
                throw new ConfigException(StringDecryptor.decrypt("") + line);
            }
            String key = line.substring(0, i).trim();
            String value = line.substring(i + 1).trim();
            if (key.length() == 0 || value.length() == 0) {
                throw new ConfigException(StringDecryptor.decrypt("") + line);
            }
            return new RouteOption(key, value);
        }

        @Override
        public final String toString() {
            return StringDecryptor.decrypt("") + key + "'"
                    + StringDecryptor.decrypt("") + value + "'}";
        }
    }

    public RouteTable(c header, List<RouteOption> entries, a rule) {
        this.header = header;
        this.entries = entries;
        this.rule = rule;
    }

    public static RouteTable parse(InputStream in) throws ConfigException, IOException {
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(in, HttpUtils.CHARSET));
        ArrayList<RouteOption> options = new ArrayList<RouteOption>();
        c header = null;
        String line;
        // The first non-empty line is the header, the following ones are options, up to an empty line.
        while (!TextUtils.isEmpty(line = reader.readLine())) {
            String trimmed = line.trim();
            if (header == null) {
                header = c.a(trimmed);
                continue;
            }
            options.add(RouteOption.a(trimmed));
        }
        if (header == null) {
            throw new ConfigException(StringDecryptor.decrypt(""));
        }
        return new RouteTable(header, options, a.a(header, options));
    }

    static String buildLimitedUrl(String host, String path, List<String> slots) {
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
        return StringDecryptor.decrypt("") + header
                + StringDecryptor.decrypt("") + entries
                + StringDecryptor.decrypt("") + rule
                + "}";
    }

    static final class ConfigException extends Exception {

        ConfigException(String message) {
            super(message);
        }
    }
}
