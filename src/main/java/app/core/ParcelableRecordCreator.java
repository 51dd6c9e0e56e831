/*
 * Rebuilds a SearchResult from a Parcel written as a header-prefixed block of id-tagged fields,
 * using ParcelReader for every read. Fields 2 to 5 fill the four constructor arguments in order;
 * any other id is skipped.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableRecordCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields are read until the parcel position reaches end, the position readHeader returns.
        int end = ParcelReader.readHeader(parcel);
        // A field absent from the parcel keeps its default, null or 0, in the result.
        String firstText = null;
        BundleWrapper bundleWrapper = null;
        String secondText = null;
        long longValue = 0;

        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();

            // the low 16 bits of the header hold the field id
            switch ((char) header) {
                case 2:
                    firstText = ParcelReader.readString(parcel, header);
                    break;
                case 3:
                    bundleWrapper = ParcelReader.readParcelable(parcel, header, BundleWrapper.CREATOR);
                    break;
                case 4:
                    secondText = ParcelReader.readString(parcel, header);
                    break;
                case 5:
                    longValue = ParcelReader.readLong(parcel, header);
                    break;
                // Unknown ids go to skipUnknownField with their header, so reading continues with
                // the next field.
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.finishHeader(parcel, end);
        return new SearchResult(firstText, bundleWrapper, secondText, longValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SearchResult[size];
    }
}
