/*
 * Turns a CSV, XLS or XLSX file held in memory into rows of trimmed cell strings. The constructor
 * only finds the sheet names, plus the sheet parts and shared strings for XLSX. No rows exist
 * until setActiveSheet or load runs, and getHeaders, getRowCount and getRow read what the last
 * load left. Each load parses the stored bytes again, and XLSX reopens the zip once per part.
 * While activeSheet is -1, the workbook loaders read the first sheet.
 */
package app.core;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads the rows of a data set: CSV (comma, semicolon or tab separated), XLS (POI HSSF) or XLSX
 * (the sheet XML inside the zip). The format follows the name's extension. Row 0 is the header.
 */
public class SpreadsheetReader {
    /**
     * This is the lower-cased name, so the extension checks match ".XLSX" as well as ".xlsx".
     */
    public final String name;
    /**
     * The whole file is kept in memory; every load re-parses it from these bytes.
     */
    public final byte[] data;
    public String[] sheetNames;
    // -1 until a sheet is chosen for a workbook with several sheets.
    public int activeSheet;
    /**
     * Each load assigns a new list, so a reference taken earlier keeps the previous sheet's rows.
     */
    public ArrayList<String[]> rows = new ArrayList<>();

    // XLSX: part names of the sheets in workbook order, and the shared strings.
    public ArrayList<String> sheetParts = new ArrayList<>();
    /**
     * A cell with t="s" holds an index into this list.
     */
    public ArrayList<String> sharedStrings = new ArrayList<>();

    public SpreadsheetReader(String name, byte[] data) throws IOException {
        this.name = name.toLowerCase();
        this.data = data;
        if (this.name.endsWith(".xls")) {
            HSSFWorkbook workbook = new HSSFWorkbook(new ByteArrayInputStream(data));
            sheetNames = new String[workbook.getNumberOfSheets()];
            for (int i = 0; i < sheetNames.length; i++) {
                sheetNames[i] = workbook.getSheetName(i);
            }
            workbook.close();
        } else if (this.name.endsWith(".xlsx")) {
            readWorkbookParts();
        } else {
            // A CSV has a single sheet, named with the name as passed, in its original case.
            sheetNames = new String[]{name};
        }
        // A single sheet selects itself; zero or several sheets leave -1 until a sheet is chosen.
        activeSheet = sheetNames.length == 1 ? 0 : -1;
    }

    public static SpreadsheetReader open(InputStream in, String name) throws IOException {
        // The whole stream is copied into memory. This overload leaves closing the stream to the
        // caller.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new SpreadsheetReader(name, out.toByteArray());
    }

    public static SpreadsheetReader open(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            // The path also serves as the name, so the file's own extension picks the format.
            return open(in, path);
        } finally {
            // The stream is closed even when reading or parsing throws.
            in.close();
        }
    }

    public int getActiveSheet() {
        return activeSheet;
    }

    /**
     * Chooses the sheet and reads its rows.
     */
    public void setActiveSheet(int index) throws IOException {
        // The index is set before load, so the loaders read the new sheet. If load throws,
        // activeSheet keeps the new index and rows holds only what was read before the failure.
        activeSheet = index;
        load();
    }

    public String[] getSheetNames() {
        return sheetNames;
    }

    /**
     * Reads the rows of the active sheet; every row is padded to the header's width.
     */
    public void load() throws IOException {
        rows = new ArrayList<>();
        if (name.endsWith(".xls")) {
            loadXls();
        } else if (name.endsWith(".xlsx")) {
            loadXlsx();
        } else {
            loadCsv();
        }
        // Only short rows are padded, and longer rows keep their extra cells. For example, with a
        // 3-cell header, ["a"] becomes ["a","",""].
        if (rows.size() > 0) {
            int width = rows.get(0).length;
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).length < width) {
                    String[] row = new String[width];
                    String[] cells = rows.get(i);
                    for (int j = 0; j < width; j++) {
                        row[j] = j < cells.length ? cells[j] : "";
                    }
                    rows.set(i, row);
                }
            }
        }
    }

    /**
     * The header row; null when the sheet is empty.
     */
    public String[] getHeaders() {
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Number of rows after the header.
     */
    public int getRowCount() {
        // An empty sheet and a header-only sheet both give 0.
        return Math.max(0, rows.size() - 1);
    }

    public String[] getRow(int index) {
        // Index 0 is the first data row. An index at or past getRowCount makes the list throw
        // IndexOutOfBoundsException.
        return rows.get(index + 1);
    }

    public void loadCsv() {
        String text = new String(data, StandardCharsets.UTF_8);
        // The byte-order mark is removed so the first header cell does not start with it.
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        int lineEnd = text.indexOf('\n');
        String first = lineEnd < 0 ? text : text.substring(0, lineEnd);
        char separator = ',';
        // The separator is chosen from the first line only: a tab wins if present, otherwise a
        // semicolon wins if it yields more fields than a comma. For example, "a;b;c" gives 3
        // against 1, so ';' is used, while "a,b;c" ties at 2 and keeps ','. Separators inside
        // quotes count in this test too.
        if (first.indexOf('\t') >= 0) {
            separator = '\t';
        } else if (first.split(";", -1).length > first.split(",", -1).length) {
            separator = ';';
        }
        ArrayList<String> row = new ArrayList<>();
        StringBuilder cell = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted) {
                // Inside quotes a doubled quote is one literal quote. Separators and line breaks
                // are kept there, so a quoted cell can span lines.
                if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
                    cell.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    cell.append(c);
                }
            } else if (c == '"') {
                // A quote opens quoting anywhere in a cell and is not itself kept. For example,
                // ab"c,d"e reads as the single cell abc,de.
                quoted = true;
            } else if (c == separator) {
                // Trimming happens after unquoting, so spaces just inside quotes at a cell's ends
                // are removed too.
                row.add(cell.toString().trim());
                cell.setLength(0);
            } else if (c == '\n' || c == '\r') {
                // \r\n counts as one break, and a lone \r also ends a row.
                if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                    i++;
                }
                endCsvRow(row, cell);
                row = new ArrayList<>();
            } else {
                cell.append(c);
            }
        }
        // This flushes a last line that has no line break. When the text ends with a break, this
        // yields one empty cell, which endCsvRow drops.
        endCsvRow(row, cell);
    }

    public void endCsvRow(ArrayList<String> row, StringBuilder cell) {
        row.add(cell.toString().trim());
        cell.setLength(0);
        // blank lines are skipped
        if (row.size() > 1 || row.get(0).length() > 0) {
            // A line of only separators, such as ",,", has several empty cells and is kept.
            rows.add(row.toArray(new String[0]));
        }
    }

    public void loadXls() throws IOException {
        HSSFWorkbook workbook = new HSSFWorkbook(new ByteArrayInputStream(data));
        // -1 (no sheet chosen) reads the first sheet.
        Sheet sheet = workbook.getSheetAt(Math.max(activeSheet, 0));
        DataFormatter formatter = new DataFormatter();
        // The row iterator yields only rows stored in the file, so rows absent from the file leave
        // no gap.
        for (Row row : sheet) {
            // getLastCellNum is one past the last cell and -1 for a row without cells, hence the
            // clamp to 0. An empty row then becomes a zero-length array that load pads.
            String[] cells = new String[Math.max(row.getLastCellNum(), 0)];
            for (int j = 0; j < cells.length; j++) {
                Cell cell = row.getCell(j);
                // DataFormatter returns the cell as it is displayed, so numbers and dates arrive
                // as formatted text. Missing cells inside the row become "".
                cells[j] = cell == null ? "" : formatter.formatCellValue(cell).trim();
            }
            rows.add(cells);
        }
        workbook.close();
    }

    /**
     * Finds the sheet names (xl/workbook.xml), their parts (xl/_rels/workbook.xml.rels) and the
     * shared strings.
     */
    public void readWorkbookParts() throws IOException {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> relIds = new ArrayList<>();
        Map<String, String> targets = new HashMap<>();
        try {
            XmlPullParser parser = parsePart("xl/workbook.xml");
            while (parser != null && parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("sheet")) {
                    names.add(parser.getAttributeValue(null, "name"));
                    // The id attribute is namespace-prefixed (r:id), so it is matched by its local
                    // name.
                    relIds.add(attribute(parser, "id"));
                }
            }
            parser = parsePart("xl/_rels/workbook.xml.rels");
            while (parser != null && parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("Relationship")) {
                    String target = parser.getAttributeValue(null, "Target");
                    // Targets relative to xl/ get that prefix, and absolute ones lose the leading
                    // slash, to match zip entry names. For example, "worksheets/sheet1.xml"
                    // becomes "xl/worksheets/sheet1.xml".
                    targets.put(parser.getAttributeValue(null, "Id"), target.startsWith("/") ? target.substring(1) : "xl/" + target);
                }
            }
            parser = parsePart("xl/sharedStrings.xml");
            StringBuilder text = null;
            while (parser != null && parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("si")) {
                    text = new StringBuilder();
                } else if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("t") && text != null) {
                    // A rich-text string has several t runs in one si element; they are joined
                    // into one string.
                    text.append(parser.nextText());
                } else if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals("si")) {
                    // Strings are appended in si order, so a string's position in the list is the
                    // number that cells refer to.
                    sharedStrings.add(text.toString());
                    text = null;
                }
            }
        } catch (XmlPullParserException e) {
            // Parse errors surface as IOException, like the other reading failures.
            throw new IOException(e);
        }
        for (int i = 0; i < names.size(); i++) {
            String part = targets.get(relIds.get(i));
            // Without a matching relationship, the part is guessed by position: the third sheet
            // becomes xl/worksheets/sheet3.xml.
            sheetParts.add(part != null ? part : "xl/worksheets/sheet" + (i + 1) + ".xml");
        }
        sheetNames = names.toArray(new String[0]);
    }

    public void loadXlsx() throws IOException {
        try {
            // -1 means the first sheet is read.
            XmlPullParser parser = parsePart(sheetParts.get(Math.max(activeSheet, 0)));
            ArrayList<String> row = null;
            String type = null;
            int column = 0;
            while (parser != null && parser.next() != XmlPullParser.END_DOCUMENT) {
                int event = parser.getEventType();
                String tag = parser.getName();
                if (event == XmlPullParser.START_TAG && tag.equals("row")) {
                    row = new ArrayList<>();
                } else if (event == XmlPullParser.START_TAG && tag.equals("c")) {
                    type = parser.getAttributeValue(null, "t");
                    String ref = parser.getAttributeValue(null, "r");
                    // The column comes from the r reference, so empty cells missing from the XML
                    // keep their place. Without r, the cell takes the next position.
                    column = ref != null ? columnIndex(ref) : row.size();
                } else if (event == XmlPullParser.START_TAG && (tag.equals("v") || tag.equals("t")) && row != null) {
                    String value = parser.nextText();
                    if ("s".equals(type)) {
                        // The value is a shared-string index: v "3" becomes sharedStrings.get(3).
                        value = sharedStrings.get(Integer.parseInt(value.trim()));
                    }
                    // Gaps are filled with "": cells at A1 and C1 give ["x","","y"].
                    while (row.size() < column) {
                        row.add("");
                    }
                    if (row.size() == column) {
                        row.add(value.trim());
                    } else {
                        // A further v or t for the same column is appended to that column's text.
                        row.set(column, row.get(column) + value.trim());
                    }
                } else if (event == XmlPullParser.END_TAG && tag.equals("row")) {
                    // Rows are stored as read; load pads short rows to the header's width
                    // afterwards.
                    rows.add(row.toArray(new String[0]));
                    row = null;
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
    }

    /**
     * "BC12" gives 54 (A = 0).
     */
    public static int columnIndex(String ref) {
        int index = 0;
        for (int i = 0; i < ref.length() && Character.isLetter(ref.charAt(i)); i++) {
            // Letters are read as base-26 digits with A = 1, stopping at the first non-letter.
            // "AA" gives 1*26+1 = 27, and minus 1 that is column 26.
            index = index * 26 + (Character.toUpperCase(ref.charAt(i)) - 'A' + 1);
        }
        return index - 1;
    }

    public static String attribute(XmlPullParser parser, String localName) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String attributeName = parser.getAttributeName(i);
            // Both the plain name and any prefixed form match, so "id" finds "r:id" whatever the
            // prefix.
            if (attributeName.equals(localName) || attributeName.endsWith(":" + localName)) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }

    /**
     * A parser over one part of the XLSX zip; null when the part is missing.
     */
    public XmlPullParser parsePart(String part) throws IOException, XmlPullParserException {
        // Each call scans the zip from its start until the part is found.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            if (entry.getName().equals(part)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = zip.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                // The zip is closed once the entry is copied; the parser reads from the copy.
                zip.close();
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                // Parts are read as UTF-8.
                parser.setInput(new ByteArrayInputStream(out.toByteArray()), "UTF-8");
                return parser;
            }
        }
        zip.close();
        return null;
    }
}
