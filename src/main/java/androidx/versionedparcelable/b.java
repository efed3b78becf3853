/*
 * Writes fields into an Android Parcel as size-prefixed records and reads them back. When writing,
 * b(int) closes the previous field through a(), saves the new field's start position in d, and
 * writes a placeholder size followed by the id. a() later fills in that size as the distance from
 * the start to the current position. When reading, a(int) moves through the records starting at j,
 * using each stored size to jump to the next one, until it meets the requested id or reaches g.
 * b() creates a child on the same Parcel and shares the three caches.
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.SimpleArrayMap;

import java.lang.reflect.Method;

/**
 * {@link a} backed by a {@link Parcel}.
 */
class b extends a {

    private final Parcel e;
    private final SparseIntArray d = new SparseIntArray();
    private final int f;
    private final int g;
    private final String h;

    /**
     * Id of the field currently being written. The value -1 means no field is open, so a() has
     * nothing to patch.
     */
    private int i = -1;
    /**
     * Read cursor at the start of the next record header. k holds the id from the last header read
     * and stays -1 until one is read.
     */
    private int j = 0;
    private int k = -1;

    b(Parcel p) {
        this(p, p.dataPosition(), p.dataSize(), "", new SimpleArrayMap<String, Method>(),
              new SimpleArrayMap<String, Method>(), new SimpleArrayMap<String, Class>());
    }

    @SuppressWarnings("unchecked")
    private b(Parcel p, int offset, int end, String prefix,
              SimpleArrayMap<String, Method> readCache,
              SimpleArrayMap<String, Method> writeCache,
              SimpleArrayMap<String, Class> parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        e = p;
        f = offset;
        g = end;
        j = f;
        h = prefix;
    }

    @Override
    protected a b() {
        // The child ends at j, the end of the last record read. If no record has been read yet (j
        // == f), it ends at this object's own end g.
        return new b(e, e.dataPosition(),
                j == f ? g : j, h + "  ", a, b, c);
    }

    @Override
    public boolean a(int fieldId) {
        while (j < g) {
            if (k == fieldId) {
                return true;
            } else if (String.valueOf(k).compareTo(String.valueOf(fieldId)) > 0) {
                // Already past the requested id
                return false;
            }
            // Each header is a size then an id. Because a() measures the size from before the size
            // int, a record at j = 100 with size 24 puts the next header at 124.
            e.setDataPosition(j);
            int size = e.readInt();
            k = e.readInt();
            j += size;
        }
        return k == fieldId;
    }

    @Override
    public void b(int fieldId) {
        // Closes any open field before starting a new one, so each size covers exactly one record.
        a();
        i = fieldId;
        d.put(fieldId, e.dataPosition());
        // Writes a zero size now; a() overwrites it once the field's length is known.
        c(0);
        c(i);
    }

    @Override
    public void a() {
        if (i >= 0) {
            final int mark = i;
            final int offset = d.get(mark);
            final int position = e.dataPosition();
            // Seeks back to the saved start, writes the length, and restores the position so later
            // writes continue where they left off.
            e.setDataPosition(offset);
            e.writeInt(position - offset);
            e.setDataPosition(position);
        }
    }

    @Override
    protected void a(CharSequence val) {
        TextUtils.writeToParcel(val, e, 0);
    }

    @Override
    protected CharSequence f() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(e);
    }

    @Override
    public void c(int val) {
        e.writeInt(val);
    }

    @Override
    public void a(byte[] val) {
        if (val != null) {
            e.writeInt(val.length);
            e.writeByteArray(val);
        } else {
            // A length of -1 stands for null; e() returns null for any negative length.
            e.writeInt(-1);
        }
    }

    @Override
    public void a(boolean val) {
        e.writeInt(val ? 1 : 0);
    }

    @Override
    public void a(String val) {
        e.writeString(val);
    }

    @Override
    public void a(Parcelable p) {
        e.writeParcelable(p, 0);
    }

    @Override
    public int g() {
        return e.readInt();
    }

    @Override
    public boolean d() {
        return e.readInt() != 0;
    }

    @Override
    public byte[] e() {
        int length = e.readInt();
        if (length < 0) {
            return null;
        } else {
            byte[] res = new byte[length];
            e.readByteArray(res);
            return res;
        }
    }

    @Override
    public String i() {
        return e.readString();
    }

    @Override
    public <T extends Parcelable> T h() {
        // Resolves the Parcelable class with this class's own loader.
        return e.readParcelable(b.class.getClassLoader());
    }
}
