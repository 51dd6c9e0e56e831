package app.core;

import android.widget.Toast;

import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.dataset.DatasetConfigureActivity;

/**
 * Reads every row of the configured data set into a RouteSummary for the map screen: polylines
 * hold the address text to geocode, addresses the titles, instructions the descriptions,
 * maneuvers the short infos, names the group values, distances the latitudes and durations the
 * longitudes (a row adds those two only when both parse). Indexes are file columns, -1 for none;
 * iMeta 0 is "All" and column k is k + 1; iRegion and iGroup past the columns pick
 * countries_array[j] and registry group k (written "10000+k").
 */
public class DatasetProcessRunnable implements Runnable {
    public final DatasetConfigureActivity activity;
    public final boolean upgraded;
    public final int iAddr, iRegion, iCity, iState, iPostcode, iMeta, iTitle, iShortInfo, iLon, iLat, iGroup;

    public DatasetProcessRunnable(DatasetConfigureActivity activity, boolean upgraded, int iAddr, int iRegion, int iCity,
            int iState, int iPostcode, int iMeta, int iTitle, int iShortInfo, int iLon, int iLat, int iGroup) {
        this.activity = activity;
        this.upgraded = upgraded;
        this.iAddr = iAddr;
        this.iRegion = iRegion;
        this.iCity = iCity;
        this.iState = iState;
        this.iPostcode = iPostcode;
        this.iMeta = iMeta;
        this.iTitle = iTitle;
        this.iShortInfo = iShortInfo;
        this.iLon = iLon;
        this.iLat = iLat;
        this.iGroup = iGroup;
    }

    @Override
    public void run() {
        try {
            final RouteSummary summary = new RouteSummary();
            SpreadsheetReader reader = activity.dataReader;
            String[] headers = reader.getHeaders();
            String[] countries = activity.getResources().getStringArray(R.array.countries_array);
            int columnCount = activity.columnCount;
            for (int r = 0; r < reader.getRowCount(); r++) {
                String[] row = reader.getRow(r);
                StringBuilder address = new StringBuilder();
                append(address, cell(row, iAddr));
                append(address, cell(row, iCity));
                append(address, cell(row, iState));
                append(address, cell(row, iPostcode));
                append(address, iRegion >= columnCount ? countries[iRegion - columnCount] : cell(row, iRegion));
                Double latitude = number(cell(row, iLat));
                Double longitude = number(cell(row, iLon));
                boolean located = latitude != null && longitude != null;
                if (address.length() == 0 && !located) {
                    continue;
                }
                String description = cell(row, iMeta - 1);
                if (iMeta == 0) {
                    StringBuilder all = new StringBuilder();
                    for (int j = 0; j < headers.length; j++) {
                        if (cell(row, j).length() > 0) {
                            all.append(headers[j]).append(": ").append(cell(row, j)).append('\n');
                        }
                    }
                    description = all.toString().trim();
                }
                summary.polylines.add(address.toString());
                summary.addresses.add(cell(row, iTitle));
                summary.instructions.add(description);
                summary.maneuvers.add(cell(row, iShortInfo));
                summary.names.add(iGroup >= columnCount ? String.valueOf(10000 + iGroup - columnCount) : cell(row, iGroup));
                if (located) {
                    summary.distances.add(latitude);
                    summary.durations.add(longitude);
                }
            }
            activity.dismissProgress();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DatasetConfigureActivity.finishWithResult(activity, summary);
                }
            });
        } catch (final Exception e) {
            activity.dismissProgress();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "Can't read the data, error:" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public static String cell(String[] row, int column) {
        return column >= 0 && column < row.length && row[column] != null ? row[column].trim() : "";
    }

    public static void append(StringBuilder address, String part) {
        if (part.length() > 0) {
            address.append(address.length() > 0 ? ", " : "").append(part);
        }
    }

    /**
     * The number in a coordinate cell (a decimal comma is read as a point); null when there is none.
     */
    public static Double number(String text) {
        try {
            return Double.valueOf(text.replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
