/*
 * Writes through one b over an Android Parcel, rewinds the parcel and checks what a second b over
 * it returns; Robolectric supplies a working Parcel.
 */
package androidx.versionedparcelable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    @Test
    public void fieldsAreWrittenWithTheirSizeAndFoundById() {
        Parcel parcel = Parcel.obtain();
        b writer = new b(parcel);
        writer.b(1);
        writer.a("hello");
        writer.b(2);
        writer.a((byte[]) null);
        writer.b(3);
        writer.a(true);
        writer.a();
        // Rewinding to 0 makes the reader start where the writer began.
        parcel.setDataPosition(0);
        b reader = new b(parcel);
        assertTrue(reader.a(2));
        assertNull(reader.e());
        assertTrue(reader.a(3));
        assertTrue(reader.d());
        assertFalse(reader.a(4));
        // Returns the parcel to the platform pool after the checks.
        parcel.recycle();
    }
}
