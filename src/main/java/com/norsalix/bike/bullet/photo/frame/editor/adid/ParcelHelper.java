package com.norsalix.bike.bullet.photo.frame.editor.adid;

import android.os.Parcel;

/**
 * Booleans in a binder parcel, as an int: 1 for true, 0 for false.
 */
class ParcelHelper {

    static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
