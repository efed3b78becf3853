/*
 * Binder contract for the advertising-ID service: read the ID, read the limit-ad-tracking flag,
 * and set an opt-out flag.
 */
package com.norsalix.bike.bullet.photo.frame.editor.adid;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdInterface extends IInterface {

    String getId() throws RemoteException;

    boolean isLimitAdTracking() throws RemoteException;

    boolean setOptOut(boolean optOut) throws RemoteException;
}
