package androidx.versionedparcelable;

import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

import java.lang.reflect.Method;

/**
 * The base of the parcel in b: fields are written between b(id) and a(), and read after a(id)
 * finds them. The caches are handed on to child parcels.
 */
abstract class a {

    protected final SimpleArrayMap<String, Method> a;
    protected final SimpleArrayMap<String, Method> b;
    protected final SimpleArrayMap<String, Class> c;

    a(SimpleArrayMap<String, Method> readCache, SimpleArrayMap<String, Method> writeCache,
      SimpleArrayMap<String, Class> parcelizerCache) {
        a = readCache;
        b = writeCache;
        c = parcelizerCache;
    }

    /** A parcel for a nested object, from the current position. */
    protected abstract a b();

    /** Moves to the field; false when the parcel has no such field. */
    public abstract boolean a(int fieldId);

    /** Starts writing a field. */
    public abstract void b(int fieldId);

    /** Closes the field being written. */
    public abstract void a();

    protected abstract void a(CharSequence val);

    protected abstract CharSequence f();

    public abstract void c(int val);

    public abstract void a(byte[] val);

    public abstract void a(boolean val);

    public abstract void a(String val);

    public abstract void a(Parcelable p);

    public abstract int g();

    public abstract boolean d();

    public abstract byte[] e();

    public abstract String i();

    public abstract <T extends Parcelable> T h();
}
