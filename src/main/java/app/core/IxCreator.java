/*
 * Rebuilds a ParcelItem from a parcel written as a header-bounded run of tagged fields. The header
 * gives the end offset. Each field's id is the low 16 bits of its header: id 1 is read as an int,
 * id 2 as a string, and any other id is skipped. Fields that are absent keep the defaults 0 and
 * null.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

 public final class IxCreator implements Parcelable.Creator {
  	@Override
  	public final Object createFromParcel(Parcel parcel) {
		int dataEnd = ParcelReader.readHeader(parcel);
		int intValue = 0;
		String indices3 = null;
		while (parcel.dataPosition() < dataEnd) {
			int fieldHeader = parcel.readInt();
			// Example: a header of 0x00080002 masks to id 2, the string field.
			int fieldId = 65535 & fieldHeader;
			switch (fieldId) {
				case 1: {
					intValue = ParcelReader.readInt(parcel, fieldHeader);
					continue;
				}
				case 2: {
					indices3 = ParcelReader.readString(parcel, fieldHeader);
					continue;
				}
				default: {
					ParcelReader.skipField(parcel, fieldHeader);
				}
		    }
		}
		ParcelReader.ensureAtEnd(parcel, dataEnd);
		return new ParcelItem(intValue, indices3);
	}

  	@Override
  	public final Object[] newArray(int size) {
    	return new ParcelItem[size];
	}
}
