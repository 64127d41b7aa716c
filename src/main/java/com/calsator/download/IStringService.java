package com.calsator.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IStringService extends IInterface {

    public static abstract class StringServiceStub extends Binder implements IStringService {
        public IBinder asBinder() {
            return this;
        }

        static final class Proxy implements IStringService {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public final IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
