/*
 * Client side of the advertising-ID binder contract. Each method builds a request parcel tagged
 * with the service descriptor and sends it to the remote binder under a fixed transaction code. It
 * then reads the typed answer from the reply and recycles the reply. The codes 1, 2 and 6 must
 * match the numbering the remote service uses, or calls reach the wrong handler.
 */
package com.norsalix.bike.bullet.photo.frame.editor.adid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends RemoteProxy implements AdvertisingIdInterface {

    AdvertisingIdProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean setOptOut(boolean optOut) throws RemoteException {
        Parcel newRequestParcel = newRequestParcel();
        ParcelHelper.writeBoolean(newRequestParcel, optOut);
        // transact recycles the request parcel itself, so it must not be touched after this call;
        // the returned reply is ours to recycle.
        Parcel transact = transact(2, newRequestParcel);
        boolean readBoolean = ParcelHelper.readBoolean(transact);
        transact.recycle();
        return readBoolean;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel transact = transact(1, newRequestParcel());
        // A failing transaction throws before this read, so the reply is only recycled on the
        // success path here.
        String readString = transact.readString();
        transact.recycle();
        return readString;
    }

    @Override
    public final boolean isLimitAdTracking() throws RemoteException {
        Parcel transact = transact(6, newRequestParcel());
        boolean readBoolean = ParcelHelper.readBoolean(transact);
        transact.recycle();
        return readBoolean;
    }
}
