/*
 * Turns a raw IBinder into an AdvertisingIdInterface, reusing an in-process implementation when
 * the binder has one and otherwise wrapping it in AdvertisingIdProxy.
 */
package com.norsalix.bike.bullet.photo.frame.editor.adid;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdStub extends RemoteBinder implements AdvertisingIdInterface {

    public static AdvertisingIdInterface asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // queryLocalInterface finds an object only when the binder lives in this process and was
        // registered under the same descriptor string the proxy writes into its requests.
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        return queryLocalInterface instanceof AdvertisingIdInterface ? (AdvertisingIdInterface) queryLocalInterface : new AdvertisingIdProxy(binder);
    }
}
