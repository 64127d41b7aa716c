package com.calsator.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class IdServiceClient {
    public volatile RemoteService2 service = null;
    public String packageName = null;
    public String signatureHash = null;
    public final Object lock = new Object();

    public static boolean isServiceInstalled(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(StringDecoder.decode(""), 0);
            if (Build.VERSION.SDK_INT >= 28) {
                return pi != null && pi.getLongVersionCode() >= 1L;
            }
            return pi != null && pi.versionCode > 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = RemoteService2.ServiceStub.asInterface(binder);
            synchronized (lock) {
                lock.notify();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public static final class InstanceHolder {
        public static final IdServiceClient INSTANCE = new IdServiceClient();
    }

    public final synchronized String getId(Context ctx, String param) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(StringDecoder.decode(""));
        }
        if (service == null) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(StringDecoder.decode(""), StringDecoder.decode("")));
            intent.setAction(StringDecoder.decode(""));
            boolean bound = ctx.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (bound) {
                synchronized (lock) {
                    try {
                        lock.wait(3000L);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        e.printStackTrace();
                    }
                }
            }
            if (service == null) {
                return "";
            }
            try {
                return queryRemoteId(ctx, param);
            } catch (RemoteException e) {
                e.printStackTrace();
                return "";
            }
        } else {
            try {
                return queryRemoteId(ctx, param);
            } catch (RemoteException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    private String queryRemoteId(Context ctx, String param) throws RemoteException {
        if (TextUtils.isEmpty(packageName)) {
            packageName = ctx.getPackageName();
        }
        if (TextUtils.isEmpty(signatureHash)) {
            Signature[] sigs = null;
            try {
                PackageInfo pi = ctx.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                sigs = pi.signatures;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String str = null;
            if (sigs != null && sigs.length > 0) {
                Signature sig = sigs[0];
                String algo = StringDecoder.decode("");
                byte[] bytes = sig.toByteArray();
                try {
                    MessageDigest md = MessageDigest.getInstance(algo);
                    if (md != null) {
                        byte[] digested = md.digest(bytes);
                        StringBuilder sb = new StringBuilder();
                        for (byte b : digested) {
                            sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
                        }
                        str = sb.toString();
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
            signatureHash = str;
        }
        RemoteService2 current = service;
        if (current == null) {
            return "";
        }
        String result = ((RemoteService2.ServiceStub.Proxy) current).getId(packageName, signatureHash, param);
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        return result;
    }
}
