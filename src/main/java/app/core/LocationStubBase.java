/*
 * Base for LocationService stubs that hands null to StubBase. dispatchLocation returns false for
 * any op code other than 1. For op 1 it reads a Location from datain with Location.CREATOR, then
 * locks on itself.
 */
package app.core;

import android.location.Location;
import android.os.Parcel;

public abstract class LocationStubBase extends StubBase implements LocationService {
  public static final int NO_CODE = 0;

  protected LocationStubBase() {
    super(null);
  }

  @Override
  public final boolean dispatchLocation(final int ops, Parcel datain, Parcel dataout, int extras) {
    if (ops != 1) {
      return false;
    }
    Location location = ParcelHelper.readTypedObject(datain, Location.CREATOR);
    synchronized ((LocationStubImpl) this) {
      // always ends in a NullPointerException
      throw null;
    }
  }
}
