/*
 * Writes the route and its locations to an Excel workbook with two sheets. `export` builds both
 * sheets and then writes them to the given path. The first sheet has one row per route waypoint,
 * looked up by id in `MapMarkerStore`. The second has one row per stored marker. `writeHeader`
 * fills row 0 of each sheet with localized column titles, so data rows start at 1. `writeCell`
 * writes one string cell.
 */
package app.core;

import android.content.Context;

import com.garraren.maps.batchgeocode.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;

public class RouteExporter {
    public final Context context;
    public final RouteState route;

    /**
     * String resource ids for the route sheet. Their order matches the column indices 0–4 written
     * in `export`.
     */
    public static final Integer[] stopHeaders = {
            R.string.nr,
            R.string.locations,
            R.string.address,
            R.string.visit_time,
            R.string.whenDone
    };

    /**
     * String resource ids for the locations sheet, columns 0–5.
     */
    public static final Integer[] locationHeaders = {
            R.string.name,
            R.string.address,
            R.string.description,
            R.string.contact_name,
            R.string.phone,
            R.string.email
    };

    public RouteExporter(Context context, RouteState route) {
        this.context = context;
        this.route = route;
    }

    /**
     * Each call creates its own bold Arial font and solid-fill style in the workbook and applies
     * them to every header cell in row 0.
     */
    public final void writeHeader(Integer[] headers, HSSFSheet sheet) {
        Font font = sheet.getWorkbook().createFont();
        font.setFontName("Arial");
        font.setBold(true);
        font.setColor((short) 9);

        CellStyle cellStyle = sheet.getWorkbook().createCellStyle();
        cellStyle.setFont(font);
        cellStyle.setFillForegroundColor((short) 8);
        cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);

        HSSFRow row = sheet.createRow(0);
        for (int col = 0; col < headers.length; col++) {
            String string = context.getResources().getString(headers[col]);
            HSSFCell cell = row.createCell(col);
            cell.setCellValue(string);
            cell.setCellStyle(cellStyle);
        }
    }

    public final void writeCell(HSSFRow row, int col, String string) {
        HSSFCell cell = row.createCell(col);
        cell.setCellValue(string);
    }

    /**
     * Missing markers, timings or contacts leave cells empty or "-" instead of aborting the
     * export. I/O errors propagate to the caller.
     */
    public void export(String path) throws IOException {
        HSSFWorkbook workbook = new HSSFWorkbook();

        // sheet 1: route
        HSSFSheet sheet = workbook.createSheet(context.getResources().getString(R.string.route));
        // header
        writeHeader(stopHeaders, sheet);
        // data
        int nr = 0;
        // Row 0 holds the header.
        int row = 1;
        while (nr < route.waypointIds.size()) {
            // `nr` is incremented first so the printed number is 1-based while the list index is
            // `nr - 1`. The third waypoint is index 2, printed as 3, in row 3.
            nr++;
            HSSFRow hssfRow = sheet.createRow(row++);

            int id = route.waypointIds.get(nr - 1);
            // May be null for an id with no stored marker. The row then holds only its number and
            // the "-" window.
            MarkerRecord marker = MapMarkerStore.getInstance().getMarkerById(id);
            String confirmationTime = "";
            // The done time is filled only for markers marked done; other rows stay empty.
            if (marker != null && marker.timing.isDone) {
                confirmationTime = FormatUtils.formatDateOrTime(marker.timing.doneAt);
            }
            writeCell(hssfRow, 0, Integer.toString(nr));
            if (marker != null) {
                writeCell(hssfRow, 1, marker.getTitle());
                // Address and short info are joined with one space.
                writeCell(hssfRow, 2, marker.getAddress() + " " + marker.getShortInfo());
            }
            String arrivalTime = "-";
            try {
                // The end of the visit is the start plus `serviceTimeMin` minutes at 60000 ms
                // each. A 9:00 start with 15 minutes gives a 9:00 to 9:15 window. A null marker or
                // start time throws here and leaves "-".
                Date departure = new Date(marker.timing.visitStartAt.getTime() + 60000L * marker.timing.serviceTimeMin);
                arrivalTime = String.format(
                        "%s - %s",
                        FormatUtils.formatTime(marker.timing.visitStartAt.getTime()),
                        FormatUtils.formatTime(departure.getTime())
                );
            } catch (Exception ex) {
                // timing not set
            }
            writeCell(hssfRow, 3, arrivalTime);
            writeCell(hssfRow, 4, confirmationTime);
        }

        // sheet 2: locations
        sheet = workbook.createSheet(context.getResources().getString(R.string.locations));
        // header
        writeHeader(locationHeaders, sheet);
        // data
        row = 1;
        // Lists every stored marker, whether or not it is on the route.
        for (MarkerRecord marker : MapMarkerStore.getInstance().getMarkers()) {
            HSSFRow hssfRow = sheet.createRow(row++);
            writeCell(hssfRow, 0, marker.getTitle());
            writeCell(hssfRow, 1, marker.getAddress());
            writeCell(hssfRow, 2, marker.getDescription());
            try {
                // Only the first contact is exported. A missing contact list is caught below,
                // leaving columns 3–5 empty.
                if (marker.contacts.size() > 0) {
                    writeCell(hssfRow, 3, MapUtils.nullToEmpty(marker.contacts.get(0).routeName));
                    writeCell(hssfRow, 4, MapUtils.nullToEmpty(marker.contacts.get(0).routeId));
                    writeCell(hssfRow, 5, MapUtils.nullToEmpty(marker.contacts.get(0).routeNotes));
                }
            } catch (Exception ex) {
                // no contact
            }
        }

        // Opening the path truncates any existing file. The stream is closed by the try, and the
        // workbook is closed even if writing fails.
        try (FileOutputStream outputStream = new FileOutputStream(path)) {
            workbook.write(outputStream);
        } finally {
            workbook.close();
        }
    }
}
