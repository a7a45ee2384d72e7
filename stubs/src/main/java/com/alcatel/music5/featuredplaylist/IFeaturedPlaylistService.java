// Stand-in for the music app's (com.alcatel.music5) AIDL interface of its featured-playlist service, in the shape
// the AIDL tool generates (Stub on the service side, Proxy on the client side), with the calls the left screen makes.
package com.alcatel.music5.featuredplaylist;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFeaturedPlaylistService extends IInterface {

    boolean isFunctionOn() throws RemoteException;

    boolean isUserLogin() throws RemoteException;

    String getPlaylistsJSONObject(String path, String playlistId, int offset, int count, String language)
            throws RemoteException;

    abstract class Stub extends Binder implements IFeaturedPlaylistService {
        private static final String DESCRIPTOR = "com.alcatel.music5.featuredplaylist.IFeaturedPlaylistService";
        static final int TRANSACTION_isFunctionOn = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_isUserLogin = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getPlaylistsJSONObject = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IFeaturedPlaylistService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IFeaturedPlaylistService) {
                return (IFeaturedPlaylistService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_isFunctionOn:
                    data.enforceInterface(DESCRIPTOR);
                    boolean on = isFunctionOn();
                    reply.writeNoException();
                    reply.writeInt(on ? 1 : 0);
                    return true;
                case TRANSACTION_isUserLogin:
                    data.enforceInterface(DESCRIPTOR);
                    boolean login = isUserLogin();
                    reply.writeNoException();
                    reply.writeInt(login ? 1 : 0);
                    return true;
                case TRANSACTION_getPlaylistsJSONObject:
                    data.enforceInterface(DESCRIPTOR);
                    String json = getPlaylistsJSONObject(data.readString(), data.readString(), data.readInt(),
                            data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeString(json);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IFeaturedPlaylistService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean isFunctionOn() throws RemoteException {
                return transactBoolean(TRANSACTION_isFunctionOn);
            }

            @Override
            public boolean isUserLogin() throws RemoteException {
                return transactBoolean(TRANSACTION_isUserLogin);
            }

            private boolean transactBoolean(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getPlaylistsJSONObject(String path, String playlistId, int offset, int count, String language)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    data.writeString(playlistId);
                    data.writeInt(offset);
                    data.writeInt(count);
                    data.writeString(language);
                    mRemote.transact(TRANSACTION_getPlaylistsJSONObject, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
