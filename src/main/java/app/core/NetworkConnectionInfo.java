/*
 * Value pairing a network type with a mobile subtype, either of which may be null. equals treats
 * two nulls as equal and hashCode gives a null field 0, so the two stay consistent.
 */
package app.core;

public final class NetworkConnectionInfo extends NetworkInfo2 {

  public final NetworkInfo2.NetworkType networkType;

  public final NetworkInfo2.MobileSubtype mobileSubtype;

  public NetworkConnectionInfo(NetworkInfo2.NetworkType type, NetworkInfo2.MobileSubtype subtype) {
    networkType = type;
    mobileSubtype = subtype;
  }


  @Override
  public NetworkInfo2.NetworkType getNetworkType() {
    return networkType;
  }


  @Override
  public NetworkInfo2.MobileSubtype getMobileSubtype() {
    return mobileSubtype;
  }

  @Override
  public String toString() {
    return "NetworkConnectionInfo{networkType=" + networkType + ", mobileSubtype=" + mobileSubtype
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    // Only the two fields are compared, networkType first; the subtype is checked only after the
    // types match.
    if (o instanceof NetworkInfo2) {
      boolean tmp;
      if (networkType == null) tmp = ((NetworkConnectionInfo) o).networkType == null;
      else tmp = networkType.equals(((NetworkConnectionInfo) o).networkType);
      boolean tmp1 = tmp;
      if (tmp1) {
        if (mobileSubtype == null)
          tmp1 = ((NetworkConnectionInfo) o).mobileSubtype == null;
        else tmp1 = mobileSubtype.equals(((NetworkConnectionInfo) o).mobileSubtype);
        if (tmp1) return true;
      }
    }

    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, and for each field multiplies by 1000003 and then XORs in that field's hash.
    int h = 1;
    h = h * 1000003;
    h ^= (networkType == null) ? 0 : networkType.hashCode();
    h = h * 1000003;
    h ^= (mobileSubtype == null) ? 0 : mobileSubtype.hashCode();
    return h;
  }
}
