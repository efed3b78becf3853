/*
 * Shared plumbing for binder proxies. It prepares request parcels that carry the interface token
 * and runs one synchronous transaction. It returns the reply with any exception already rethrown,
 * and recycles the request parcel in every case.
 */
package com.norsalix.bike.bullet.photo.frame.editor.adid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {

    private final String interfaceDescriptor;
    private final IBinder remoteBinder;

    protected RemoteProxy(IBinder remoteBinder, String interfaceDescriptor) {
        this.remoteBinder = remoteBinder;
        this.interfaceDescriptor = interfaceDescriptor;
    }

    protected final Parcel newRequestParcel() {
        Parcel request = Parcel.obtain();
        // The receiving side checks this token before unmarshalling, so every request must start
        // with it; newRequestParcel is the only place that writes it.
        request.writeInterfaceToken(this.interfaceDescriptor);
        return request;
    }

    protected final Parcel transact(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // A flags value of 0 makes this a blocking two-way call, so the reply is filled in
            // when transact returns.
            this.remoteBinder.transact(code, parcel, reply, 0);
            // Rethrows any exception the remote side wrote into the reply, so callers only ever
            // see replies from successful calls.
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            // On a runtime failure the caller never receives the reply, so it is released here
            // before rethrowing.
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return this.remoteBinder;
    }
}
