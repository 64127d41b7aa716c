package com.calsator.download;

/**
 * Gives the download engine: false the local one, true the one in the separate download process (a proxy that
 * binds that process's service, and does what it can locally while unbound).
 */
public final class ProxyFactory {
    private static volatile DownloadDao local;
    private static volatile DownloadDao remote;

    private ProxyFactory() {
    }

    public static DownloadDao getDao(boolean separateProcess) {
        if (!separateProcess) {
            if (local == null) {
                synchronized (ProxyFactory.class) {
                    if (local == null) {
                        local = new PlainHttpClient();
                    }
                }
            }
            return local;
        }
        if (remote == null) {
            synchronized (ProxyFactory.class) {
                if (remote == null) {
                    remote = new DownloadServiceProxy();
                }
            }
        }
        return remote;
    }
}
