/*
 * Client side of a Binder service that reports a device identifier and whether that lookup is
 * supported. Stub.asInterface returns the local object when the binder lives in this process and
 * already implements the interface, and otherwise wraps it in a Proxy. The Proxy turns each call
 * into a Parcel transaction. Each request starts with the interface token, and each reply is
 * checked for a remote exception before its result is read, so the service must answer in that
 * order.
 */
package deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceIdService extends IInterface {
    String getDeviceId() throws RemoteException;

    boolean isSupported() throws RemoteException;

    abstract class Stub extends Binder implements IDeviceIdService {
        /**
         * Written at the head of every request and used for the local lookup, so it must equal the
         * token the service expects.
         */
        private static final String DESCRIPTOR = "org.repackage.com.zui.deviceidservice.IDeviceidInterface";
        static final int TRANSACTION_getDeviceId = 1;
        /**
         * Codes must equal those the service dispatches on; isSupported uses 3, not 2.
         */
        static final int TRANSACTION_isSupport = 3;

        /**
         * A null binder yields null rather than a Proxy.
         */
        public static IDeviceIdService asInterface(IBinder obj) {
            if (obj != null) {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if (iin == null || !(iin instanceof IDeviceIdService)) {
                    return new Proxy(obj);
                }
                return (IDeviceIdService) iin;
            }
            return null;
        }

        public static class Proxy implements IDeviceIdService {

            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public String getDeviceId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getDeviceId, _data, _reply, 0);
                    // Rethrows an exception the service wrote into the reply, before any result is
                    // read.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isSupported() throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_isSupport, _data, _reply, 0);
                    _reply.readException();
                    // The boolean travels as an int: any nonzero value means true.
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
