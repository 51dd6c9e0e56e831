/*
 * Wraps a Bundle as a parcelable, iterable set of keyed values, with typed getters that read
 * straight from the held bundle. Iteration goes through BundleKeyIterator. writeToParcel stores a
 * copy of the bundle as field 2 inside an object header.
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

public final class BundleWrapper extends SafeParcelableBase implements Iterable<String> {
    public static final Parcelable.Creator<BundleWrapper> CREATOR = new BundleWrapperCreator();
    public final Bundle bundle;

    public BundleWrapper(Bundle bundle) {
        this.bundle = bundle;
    }

    public final Object getValue(String key) {
        return this.bundle.get(key);
    }

    public final Bundle toBundle() {
        // Returns a new Bundle built from the held one, so adding or removing keys on the result
        // leaves the held bundle unchanged.
        return new Bundle(this.bundle);
    }

    public final Long getLong(String key) {
        // Bundle.getLong returns 0 for a missing key, and the primitive is boxed, so the result is
        // never null.
        return this.bundle.getLong(key);
    }

    public final Double getDouble(String key) {
        return this.bundle.getDouble(key);
    }

    public final String getString(String key) {
        return this.bundle.getString(key);
    }

    @Override
    public final Iterator<String> iterator() {
        return new BundleKeyIterator(this);
    }

    @Override
    public final String toString() {
        return this.bundle.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The position returned here must be passed to finishObjectHeader once the bundle field
        // has been written.
        int header = ParcelReader.beginObjectHeader(parcel, 20293);
        ParcelReader.writeBundle(parcel, 2, this.toBundle(), false);
        ParcelReader.finishObjectHeader(parcel, header);
    }
}
