/*
 * Static helpers that turn map and time data into display strings. They decode encoded polylines,
 * join address lines, print distances in metric or imperial units chosen by
 * ShowMapActivity.distanceUnitFactor, round coordinates, hex-encode a file's MD5 digest, and
 * format dates, times and durations. The shared state is a currency-to-locale map filled once at
 * class load and two SimpleDateFormat instances reused by the time formatters.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;
import com.garraren.maps.batchgeocode.ShowMapActivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

// **************************************************************************
// Formatting utilities
// **************************************************************************
public class FormatUtils {

  //------------------------------
  // Data
  //------------------------------

  public static SortedMap<Currency, Locale> currencyLocales = new TreeMap<Currency, Locale>(
      new Comparator<Currency>() {
        @Override
        public int compare(Currency c1, Currency c2) {
          return c1.getCurrencyCode().compareTo(c2.getCurrencyCode());
        }
      });

  static {
    // Locales without a usable currency make getInstance or put throw, and those locales are
    // skipped. When several locales share a currency, each put replaces the last, so the map keeps
    // the final such locale in platform order.
    for (Locale locale : Locale.getAvailableLocales()) {
      try {
        Currency currency = Currency.getInstance(locale);
        currencyLocales.put(currency, locale);
      } catch (Exception exc) {
      }
    }
  }

  public static java.text.SimpleDateFormat shortTimeFormat =
      new java.text.SimpleDateFormat("HH:mm");
  public static java.text.SimpleDateFormat longTimeFormat =
      new java.text.SimpleDateFormat("HH:mm:ss");
  /**
   * Five fixed decimals with US symbols, so the separator is a dot whatever the device locale.
   */
  public static final java.text.DecimalFormat coordinateFormat = new java.text.DecimalFormat(
      "0.00000", new java.text.DecimalFormatSymbols(java.util.Locale.US));

  //------------------------------
  // decode polyline
  //------------------------------

  /**
   * Decodes an encoded polyline string into a list of points (1e-5 degree precision).
   */
  public static List<LatLng> decodePolyline(String encoded) {
    // Each value is a run of characters. Each character minus 63 gives a chunk whose low 5 bits
    // are added from the least significant end, and bit 0x20 means another chunk follows. Values
    // alternate latitude then longitude and are deltas added to running totals. An empty string
    // yields an empty list. A string that ends partway through a value makes charAt throw
    // StringIndexOutOfBoundsException.
    List<LatLng> points = new ArrayList<LatLng>();
    int length = encoded.length();
    int index = 0;
    int lat = 0;
    int lng = 0;
    while (index < length) {
      int chunk;
      int shift = 0;
      int result = 0;
      do {
        chunk = encoded.charAt(index++) - 63;
        result |= (chunk & 0x1f) << shift;
        shift += 5;
      } while (chunk >= 0x20);
      // An even result is a delta of result/2 and an odd one is negative. For example, 'A' (65)
      // gives chunk 2, result 2 and delta +1, while 'B' gives result 3 and delta ~1 = -2. So "AA"
      // decodes to one point at 0.00001, 0.00001.
      lat += ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);

      shift = 0;
      result = 0;
      do {
        chunk = encoded.charAt(index++) - 63;
        result |= (chunk & 0x1f) << shift;
        shift += 5;
      } while (chunk >= 0x20);
      lng += ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);

      points.add(new LatLng(lat / 100000.0, lng / 100000.0));
    }
    return points;
  }

  //------------------------------
  // format address
  //------------------------------

  public static String formatAddress(Address address) {
    String ret = "";
    StringBuilder sb = new StringBuilder(ret);
    if (address != null) {
      for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
        sb.append(address.getAddressLine(i));
        if (i != address.getMaxAddressLineIndex()) {
          sb.append(", ");
        }
      }
    }
    return sb.toString();
  }

  /**
   * Reads coordinates[0] as latitude and [1] as longitude. A latitude of exactly 0, a null current
   * position, or any exception gives "". The distance is cut to whole meters before formatting.
   */
  public static String formatDistanceTo(GeoPoint c, LatLng getCurrent) {

    try {
      if (c.coordinates[0] != 0 && getCurrent != null) {
        double distance = DistanceUtils.computeDistance(new LatLng(c.coordinates[0], c.coordinates[1]), getCurrent);
        return formatDistance((int) (distance));
      }
    } catch (Exception exc) {
    }
    return "";
  }

  //------------------------------
  // format distance
  //------------------------------

  public static String formatDistance(int distanceMeters) {
    // -1 prints "-". Imperial output is chosen only when the factor equals 1.609344 exactly.
    // Results round up: 1000 m gives 3281 ft, 1500 m gives 1 mi (0.93 rounded up), 999 m gives
    // "999 m", and 1001 m gives "2 km".
    String text = "";
    if (distanceMeters == -1)
    {
      text = "-";
    } else if (ShowMapActivity.distanceUnitFactor == 1.609344F) {
      if (distanceMeters < 1500)
      // feet
      {
        text = String.format("%d ft", (int) Math.ceil(distanceMeters / 0.3048));
      } else
      // miles
      {
        text = String.format("%d mi", (int) Math.ceil(distanceMeters * 0.000621371192));
      }
    } else {
      if (distanceMeters < 1000)
      // meters
      {
        text = String.format("%d m", distanceMeters);
      } else
      // kilometers
      {
        text = String.format("%d km", (int) Math.ceil(distanceMeters / 1000.0));
      }
    }

    return text;
  }

  /**
   * Returns Integer.MAX_VALUE, which is above any real distance, when dp is null or the distance
   * call throws.
   */
  public static int distanceMeters(LatLng dp, LatLng cur) {
    if (dp != null) {
      try {
        double distance = DistanceUtils.computeDistance(dp, cur);
        return (int) distance;
      } catch (Exception exc) {
      }
    }
    return Integer.MAX_VALUE;
  }

  /**
   * Rounds through the 8-decimal text of formatCoordinate, so 35.123456789 becomes "35.12345679"
   * and then 35.12345679. The US symbols there keep a dot that the Double parse accepts in any
   * locale.
   */
  public static double roundDouble(double value) {
    String valueString = formatCoordinate(value);
    return new Double(valueString);
  }

  public static String formatCoordinate(double c) {
    java.text.DecimalFormat coordinateFormat = new java.text.DecimalFormat("0.00000000",
        new java.text.DecimalFormatSymbols(Locale.US));
    return coordinateFormat.format(c);
  }

  /**
   * Feeds the file to the digest in 1024-byte blocks until read returns -1. The finally block
   * closes the stream even when reading fails.
   */
  public static String fileMd5(String filePath) throws IOException, NoSuchAlgorithmException {
    InputStream inputStream = new FileInputStream(filePath);
    byte[] buffer = new byte[1024];
    MessageDigest complete = MessageDigest.getInstance("MD5");
    int numRead = 0;
    try {
    do {
      numRead = inputStream.read(buffer);
      if (numRead > 0) {
        complete.update(buffer, 0, numRead);
      }
    } while (numRead != -1);
    } finally {
      inputStream.close();
    }

    byte[] b = complete.digest();
    String result = "";

    // Adding 0x100 forces three hex digits, and dropping the first digit keeps two with a leading
    // zero: byte 0x0a gives "10a", then "0a". The 16 digest bytes make 32 lowercase characters.
    for (int i = 0; i < b.length; i++) {
      result += Integer
          .toString((b[i] & 0xff) + 0x100, 16)
          .substring(1);
    }
    return result;
  }

  /**
   * The preference is stored as text. When it is unset, the default "-1" yields -1; a non-numeric
   * value makes parseInt throw NumberFormatException.
   */
  public static int getNavigationAppPreference(Context context) {
    SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
    String navigationApp = defaultPref.getString("preferenceNaviagationApp", "-1");
    int type = Integer.parseInt(navigationApp);

    return type;
  }

  public static String currentDateTime() {
    Date date = new Date(System.currentTimeMillis());
    DateFormat curFormater = DateFormat.getDateTimeInstance();
    String dateStringCurrent = curFormater.format(date);
    return dateStringCurrent;
  }

  public static String formatTimestamp(long timeinMills) {
    Date date = new Date(timeinMills);
    DateFormat curFormater = DateFormat.getDateTimeInstance();
    String formated = curFormater.format(date);
    return formated;
  }

  /**
   * dateを文字列化
   *
   * @param date
   * @return formated
   */
  public static String formatDateTime(Date date) {
    Date d = date;
    if (date == null)
    // 現在の日時
    {
      d = new Date();
    }
    DateFormat curFormater = DateFormat.getDateTimeInstance();
    String formated = curFormater.format(d);
    return formated;
  }

  /**
   * Same day means the era, year and day of year all match in the default calendar and time zone;
   * then only HH:mm:ss is shown. A null date counts as now, so it always prints as a time.
   */
  public static String formatDateOrTime(Date date) {
    Date d = date;
    if (date == null)
    // 現在の日時
    {
      d = new Date();
    }

    Date currentDate = Calendar.getInstance().getTime();

    if (d == null || currentDate == null) {
      throw new IllegalArgumentException("The dates must not be null");
    }

    Calendar cal1 = Calendar.getInstance();
    cal1.setTime(d);
    Calendar cal2 = Calendar.getInstance();
    cal2.setTime(currentDate);
    boolean sameDay =
        cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
            && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);

    if (sameDay)
    // 当日であれば時刻だけ表示
    {
      return longTimeFormat.format(d);
    } else {
      DateFormat curFormater = DateFormat.getDateTimeInstance();
      String formated = curFormater.format(d);
      return formated;
    }
  }

  public static String formatTime(long timeinMills) {
    Date date = new Date(timeinMills);
    String formated = shortTimeFormat.format(date);
    return formated;
  }

  /**
   * Takes seconds, so the value is multiplied by 1000 before formatting as HH:mm.
   */
  public static String formatTimeSeconds(long timeinSeconds) {
    Date date = new Date(timeinSeconds * 1000);
    String formated = shortTimeFormat.format(date);
    return formated;
  }

  /**
   * * 秒数から 1時間30分 等の表記に変換
   *
   * @param timeinSeconds
   * @return
   */
  public static String formatDuration(long timeinSeconds) {
    // Negative input returns the raw seconds in brackets, for example "(-30)". Otherwise seconds
    // round up to whole minutes and split into hours and remaining minutes: 61 s gives "2 min",
    // 3600 s gives "1 h", 5400 s gives "1 h 30 min", and 0 s gives "0 min".
    if (timeinSeconds < 0)
    // マイナス
    {
      return "(" + timeinSeconds + ")";
    }
    String date;
    long minutes = (long) Math.ceil(timeinSeconds / 60.0);
    if (TimeUnit.MINUTES.toHours(minutes) > 0)
    // 時間の表示が必要
    {
      if (TimeUnit.MINUTES.toMinutes(minutes) - TimeUnit.HOURS.toMinutes(TimeUnit.MINUTES.toHours(minutes)) > 0)
      // 分も表示
      {
        date = String.format(
            "%d h %d min",
            TimeUnit.MINUTES.toHours(minutes),
            TimeUnit.MINUTES.toMinutes(minutes) - TimeUnit.HOURS.toMinutes(TimeUnit.MINUTES.toHours(minutes)));
      } else
      // 時間だけ表示
      {
        date = String.format("%d h", TimeUnit.MINUTES.toHours(minutes));
      }
    } else
    // 分だけで表示
    {
      date = String.format("%d min", TimeUnit.MINUTES.toMinutes(minutes));
    }

    return date;
  }

  /**
   * 秒数から 1時間30分 等の表記に変換
   * プラスマイナスを判定
   * @param timeinSeconds
   * @return
   */
  public static String formatSignedDuration(long timeinSeconds) {
    // The magnitude goes through the same minute rounding and hour split as formatDuration, so -90
    // becomes 90 s, rounds up to 2 minutes and prints "2 min".
    int sign = timeinSeconds < 0 ? -1 : (timeinSeconds == 0 ? 0 : 1);
    long absSeconds = Math.abs(timeinSeconds) ;

    String date;
    long minutes = (long) Math.ceil(absSeconds / 60.0);
    if (TimeUnit.MINUTES.toHours(minutes) > 0)
    // 時間の表示が必要
    {
      if (TimeUnit.MINUTES.toMinutes(minutes) - TimeUnit.HOURS.toMinutes(TimeUnit.MINUTES.toHours(minutes)) > 0)
      // 分も表示
      {
        date = String.format(
            "%d h %d min",
            TimeUnit.MINUTES.toHours(minutes),
            TimeUnit.MINUTES.toMinutes(minutes) - TimeUnit.HOURS.toMinutes(TimeUnit.MINUTES.toHours(minutes)));
      } else
      // 時間だけ表示
      {
        date = String.format("%d h", TimeUnit.MINUTES.toHours(minutes));
      }
    } else
    // 分だけで表示
    {
      date = String.format("%d min", TimeUnit.MINUTES.toMinutes(minutes));
    }

    return date;
  }


}
