/*
 * Base for in-process binder objects: the Binder is its own IInterface, so asBinder hands back the
 * same instance.
 */
package com.norsalix.bike.bullet.photo.frame.editor.adid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class RemoteBinder extends Binder implements IInterface {

    @Override
    public IBinder asBinder() {
        return this;
    }
}
