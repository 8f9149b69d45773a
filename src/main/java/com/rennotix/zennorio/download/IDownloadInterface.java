/*
 * Defines the binder contract between a client and the download service and supplies both ends of
 * it: a stub that the service extends and a proxy that the client holds. A proxy method writes an
 * interface token, a presence flag and its argument into a Parcel and sends them with a fixed
 * transaction code. The stub's onTransact reads them back in the same order, calls the matching
 * abstract method, and writes back an exception marker and any result. Codes 1 to 9 map to the
 * nine methods in declaration order, so proxy and stub must agree on each code and each field
 * order. When the remote end reports a code as unhandled, the proxy falls back to a shared default
 * implementation if one is set.
 */
package com.rennotix.zennorio.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL与Service通信
 */
public interface IDownloadInterface extends IInterface {

    /**
     * Sent as transaction code 1. Across processes the service receives a new DownloadInfo rebuilt
     * from the Parcel, so changes it makes to that object are not seen by the caller; a null
     * argument arrives as null.
     */
    void startDownload(DownloadInfo downloadInfo) throws RemoteException;

    void pauseDownload(DownloadInfo downloadInfo) throws RemoteException;

    void remove(DownloadInfo downloadInfo) throws RemoteException;

    /**
     * Sent as transaction code 4. The callback travels as a binder reference, not a copy, so the
     * service can call back into the client's process through it.
     */
    void registerDownloadCallback(IDownloadCallback iDownloadCallback) throws RemoteException;

    void unRegisterDownloadCallback(IDownloadCallback iDownloadCallback) throws RemoteException;

    /**
     * Sent as transaction code 6, with the same nullable-parcelable encoding as the DownloadInfo
     * methods.
     */
    void setDownloadConstraints(Constraints constraints) throws RemoteException;

    void showNotification(DownloadInfo downloadInfo) throws RemoteException;

    /**
     * Transaction code 8; the only method whose reply carries a String after the exception marker.
     */
    String getApkFilePath(DownloadInfo downloadInfo) throws RemoteException;

    /**
     * Transaction code 9; the reply carries a presence flag followed by a DownloadInfo, so the
     * result may be null.
     */
    DownloadInfo getWrapDownInfo(DownloadInfo downloadInfo) throws RemoteException;

    /**
     * Service-side base: a subclass implements the nine methods and is returned from the service's
     * binding, and incoming transactions reach it through onTransact.
     */
    public abstract static class DownloadInterfaceStub extends Binder implements IDownloadInterface {
        /**
         * Registering this object under the descriptor lets queryLocalInterface in asInterface
         * find it when the caller is in the same process.
         */
        public DownloadInterfaceStub() {
            this.attachInterface(this, "com.rennotix.zennorio.download.IDownloadInterface");
        }

        /**
         * Turns a raw binder from a service connection into a usable interface: null stays null, a
         * same-process stub is returned directly with no marshalling, and any other binder is
         * wrapped in a new proxy.
         */
        public static IDownloadInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.rennotix.zennorio.download.IDownloadInterface");
                // The instanceof test guards against a local interface registered under this
                // descriptor that is not an IDownloadInterface; such a binder is treated as remote
                // and wrapped.
                return (iin != null && iin instanceof IDownloadInterface) ? (IDownloadInterface) iin : new DownloadInterfaceProxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Unpacks one incoming call. Each case checks the token, reads the arguments in the order
         * the proxy wrote them, calls the method and writes the reply. A return of true marks the
         * code as handled, and the proxy relies on that to decide whether to fall back.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "com.rennotix.zennorio.download.IDownloadInterface";
            switch (code) {
                case 1:
                    // Throws SecurityException if the Parcel does not start with this descriptor's
                    // token, so a caller speaking a different interface cannot reach the methods.
                    data.enforceInterface(descriptor);
                    DownloadInfo downloadInfo;
                    // The proxy writes 0 for a null argument and 1 before a parcelled one; reading
                    // the flag first keeps the read position aligned with what the proxy wrote.
                    if (0 != data.readInt()) {
                        downloadInfo = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        downloadInfo = null;
                    }

                    this.startDownload(downloadInfo);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(descriptor);
                    DownloadInfo downloadInfo1;
                    if (0 != data.readInt()) {
                        downloadInfo1 = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        downloadInfo1 = null;
                    }

                    this.pauseDownload(downloadInfo1);
                    reply.writeNoException();
                    return true;
                case 3: {
                    data.enforceInterface(descriptor);
                    DownloadInfo downloadInfo2;
                    if (0 != data.readInt()) {
                        downloadInfo2 = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        downloadInfo2 = null;
                    }

                    this.remove(downloadInfo2);
                    reply.writeNoException();
                    return true;
                }
                case 4:
                    data.enforceInterface(descriptor);
                    // The callback binder is wrapped back into an IDownloadCallback before
                    // registration, so the object the service sees may be a proxy rather than the
                    // caller's own instance.
                    this.registerDownloadCallback(IDownloadCallback.DownloadCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface(descriptor);
                    this.unRegisterDownloadCallback(IDownloadCallback.DownloadCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface(descriptor);
                    Constraints _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = Constraints.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    this.setDownloadConstraints(_arg0);
                    reply.writeNoException();
                    return true;
                case 7: {
                    data.enforceInterface(descriptor);
                    DownloadInfo downloadInfo2;
                    if (0 != data.readInt()) {
                        downloadInfo2 = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        downloadInfo2 = null;
                    }

                    this.showNotification(downloadInfo2);
                    reply.writeNoException();
                    return true;
                }
                case 8: {
                    data.enforceInterface(descriptor);
                    DownloadInfo downloadInfo2;
                    if (0 != data.readInt()) {
                        downloadInfo2 = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        downloadInfo2 = null;
                    }

                    String result = this.getApkFilePath(downloadInfo2);
                    reply.writeNoException();
                    // writeNoException must come before the result because the proxy calls
                    // readException before readString; reversing them would misalign the reply.
                    reply.writeString(result);
                    return true;
                }
                case 9: {
                    data.enforceInterface(descriptor);
                    DownloadInfo downloadInfo2;
                    if (0 != data.readInt()) {
                        downloadInfo2 = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        downloadInfo2 = null;
                    }

                    DownloadInfo result1 = this.getWrapDownInfo(downloadInfo2);
                    reply.writeNoException();
                    if (result1 != null) {
                        reply.writeInt(1);
                        // The flag value 1 passed to writeToParcel marks the object as a return
                        // value, while the proxy writes arguments with 0.
                        result1.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                }
                // For this code the stub replies with its descriptor alone, without checking a
                // token and without calling any method.
                case 1598968902:
                    reply.writeString(descriptor);
                    return true;
                default:
                    // Unknown codes go to Binder's own handling, whose result tells the proxy
                    // whether the call was handled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side end used for a binder in another process. Each method writes the same layout
         * that onTransact reads and blocks until the reply arrives, since flags 0 means a two-way
         * call.
         */
        public static class DownloadInterfaceProxy implements IDownloadInterface {

            /**
             * Shared by all proxies and read through getDefaultImpl; when non-null it handles any
             * call whose transaction the remote end did not handle.
             */
            public static IDownloadInterface defaultImpl;
            /**
             * The remote service binder that every call is sent through; asBinder returns it.
             */
            public IBinder remote;

            public DownloadInterfaceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void startDownload(DownloadInfo downloadInfo) throws RemoteException {
                // Parcels come from a pool and must be recycled; the finally block returns both
                // even when transact or readException throws or the fallback path returns early.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // Must be the first write, because the stub's enforceInterface checks this
                    // token before reading anything else.
                    data.writeInterfaceToken("com.rennotix.zennorio.download.IDownloadInterface");
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // transact returns false when the remote side did not handle code 1, for
                    // instance when it does not recognise it.
                    boolean _status = this.remote.transact(1, data, reply, 0);
                    // The default implementation is used only when the transaction went unhandled;
                    // a handled call whose method threw still comes back through readException.
                    if (!_status && DownloadInterfaceStub.getDefaultImpl() != null) {
                        DownloadInterfaceStub.getDefaultImpl().startDownload(downloadInfo);
                        return;
                    }

                    // Rethrows on the client side an exception the stub wrote into the reply, or
                    // returns quietly when writeNoException was written.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void pauseDownload(DownloadInfo downloadInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.rennotix.zennorio.download.IDownloadInterface");
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean _status = this.remote.transact(2, data, reply, 0);
                    if (!_status && DownloadInterfaceStub.getDefaultImpl() != null) {
                        DownloadInterfaceStub.getDefaultImpl().pauseDownload(downloadInfo);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void remove(DownloadInfo downloadInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.rennotix.zennorio.download.IDownloadInterface");
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean _status = this.remote.transact(3, data, reply, 0);
                    if (!_status && DownloadInterfaceStub.getDefaultImpl() != null) {
                        DownloadInterfaceStub.getDefaultImpl().remove(downloadInfo);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void registerDownloadCallback(IDownloadCallback downloadCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.rennotix.zennorio.download.IDownloadInterface");
                    // A null callback is sent as a null binder; the stub's asInterface then hands
                    // null to registerDownloadCallback.
                    data.writeStrongBinder(downloadCallback != null ? downloadCallback.asBinder() : null);
                    boolean _status = this.remote.transact(4, data, reply, 0);
                    if (!_status && DownloadInterfaceStub.getDefaultImpl() != null) {
                        DownloadInterfaceStub.getDefaultImpl().registerDownloadCallback(downloadCallback);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void unRegisterDownloadCallback(IDownloadCallback downloadCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.rennotix.zennorio.download.IDownloadInterface");
                    data.writeStrongBinder(downloadCallback != null ? downloadCallback.asBinder() : null);
                    boolean _status = this.remote.transact(5, data, reply, 0);
                    if (!_status && DownloadInterfaceStub.getDefaultImpl() != null) {
                        DownloadInterfaceStub.getDefaultImpl().unRegisterDownloadCallback(downloadCallback);
                        return;
                    }

                    // Unregistering sends the same binder as registration, so the service can only
                    // match the two calls through the binder, not through the object it was given.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void setDownloadConstraints(Constraints constraints) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.rennotix.zennorio.download.IDownloadInterface");
                    if (constraints != null) {
                        data.writeInt(1);
                        constraints.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean _status = this.remote.transact(6, data, reply, 0);
                    if (!_status && DownloadInterfaceStub.getDefaultImpl() != null) {
                        DownloadInterfaceStub.getDefaultImpl().setDownloadConstraints(constraints);
                        return;
                    }
                    // The rest of the reply is empty for this method, so nothing is read after the
                    // exception check.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void showNotification(DownloadInfo downloadInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.rennotix.zennorio.download.IDownloadInterface");
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean _status = this.remote.transact(7, data, reply, 0);
                    if (!_status && DownloadInterfaceStub.getDefaultImpl() != null) {
                        DownloadInterfaceStub.getDefaultImpl().showNotification(downloadInfo);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public String getApkFilePath(DownloadInfo downloadInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.rennotix.zennorio.download.IDownloadInterface");
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean _status = this.remote.transact(8, data, reply, 0);
                    if (!_status && DownloadInterfaceStub.getDefaultImpl() != null) {
                        // The fallback result is returned from inside the try, and the finally
                        // still recycles both Parcels before control leaves.
                        result = DownloadInterfaceStub.getDefaultImpl().getApkFilePath(downloadInfo);
                        return result;
                    }

                    reply.readException();
                    // Read only after readException has consumed the exception marker, matching
                    // the order writeNoException then writeString in the stub.
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public DownloadInfo getWrapDownInfo(DownloadInfo downloadInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                DownloadInfo result;
                try {
                    data.writeInterfaceToken("com.rennotix.zennorio.download.IDownloadInterface");
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean _status = this.remote.transact(9, data, reply, 0);
                    if (!_status && DownloadInterfaceStub.getDefaultImpl() != null) {
                        result = DownloadInterfaceStub.getDefaultImpl().getWrapDownInfo(downloadInfo);
                        return result;
                    }

                    reply.readException();
                    // Mirrors the stub's reply: 1 means a DownloadInfo follows and is rebuilt here
                    // as a new object, 0 means the service returned null.
                    if (0 != reply.readInt()) {
                        result = DownloadInfo.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this proxy, so passing the interface on to
                // another process sends the service's own binder.
                return this.remote;
            }
        }

        /**
         * Reads the proxy's static field, so one default implementation serves every proxy in the
         * process.
         */
        public static IDownloadInterface getDefaultImpl() {
            return DownloadInterfaceStub.DownloadInterfaceProxy.defaultImpl;
        }
    }
}
