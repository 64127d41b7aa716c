package com.qq.ads.comm.services;

import com.qq.e.comm.util.GDTLogger;

/** Stand-in for the second ad SDK's return-code statistics (outside the program): each record becomes a log line. */
public class RetCodeService {
    private static final RetCodeService INSTANCE = new RetCodeService();

    public static RetCodeService getInstance() {
        return INSTANCE;
    }

    public void send(RetCodeInfo info) {
        GDTLogger.d("ret code " + info);
    }

    public static class RetCodeInfo {
        private final String host;
        private final String path;
        private final String ip;
        private final int retCode;
        private final int costTime;
        private final int sampleRate;

        public RetCodeInfo(String host, String path, String ip, int retCode, int costTime, int a, int b, int sampleRate) {
            this.host = host;
            this.path = path;
            this.ip = ip;
            this.retCode = retCode;
            this.costTime = costTime;
            this.sampleRate = sampleRate;
        }

        @Override
        public String toString() {
            return host + path + " " + ip + " " + retCode + " " + costTime + "ms 1/" + sampleRate;
        }
    }
}
