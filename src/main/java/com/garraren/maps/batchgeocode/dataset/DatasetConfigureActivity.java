/*
 * Lets the user map the columns of a CSV or Excel dataset onto address, location, label and
 * grouping fields before batch processing. The dataset can arrive as a file path, as a content URI
 * with a MIME type, or as pasted text. While no reader exists, onStart queues
 * DatasetConfigureRunnable. openInput opens a SpreadsheetReader from whichever source is set, and
 * populateSpinners fills each spinner from the headers, preselecting columns with the find*Column
 * matchers. Excel input goes through openWorkbook, which may first ask for a sheet. Pressing done
 * turns spinner positions into column indices and queues DatasetProcessRunnable, and
 * finishWithResult returns the file name while leaving the route summary in ExportState.
 */
package com.garraren.maps.batchgeocode.dataset;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garraren.maps.batchgeocode.App;
import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.floatingtextbutton.FloatingTextButton;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.core.BaseActivity;
import app.core.BillingState;
import app.core.DatasetConfigureRunnable;
import app.core.DatasetProcessRunnable;
import app.core.ExportState;
import app.core.ItemState;
import app.core.MapUtils;
import app.core.MarkerGroupRegistry;
import app.core.PackageVerifier;
import app.core.RouteSummary;
import app.core.SheetCancelListener;
import app.core.SheetSelectListener;
import app.core.SpreadsheetReader;

/**
 * Its fields are public and are read or written by the ViewBinder and by the static
 * finishWithResult.
 */
public class DatasetConfigureActivity extends BaseActivity {
  /**
   * Set by populateSpinners from PackageVerifier.isTrustedPackage on the label it is given.
   * Nothing else in this class reads it.
   */
  public boolean isCsv = false;

  @Bind(R.id.spinnerRegion) public Spinner spinnerRegion;
  @Bind(R.id.spinnerAddress) public Spinner spinnerAddress;
  @Bind(R.id.spinnerCity) public Spinner spinnerCity;
  @Bind(R.id.spinnerState) public Spinner spinnerState;
  @Bind(R.id.spinnerPostcode) public Spinner spinnerPostcode;
  @Bind(R.id.spinnerTitleInfo) public Spinner spinnerTitleInfo;
  @Bind(R.id.spinnerMetaInfo) public Spinner spinnerMetaInfo;
  @Bind(R.id.spinnerGroup) public Spinner spinnerGroupBy;
  @Bind(R.id.spinnerShortInfo) public Spinner spinnerShortInfo;
  @Bind(R.id.spinnerLatitude) public Spinner spinnerLatitude;
  @Bind(R.id.spinnerLongitude) public Spinner spinnerLongitude;
  @Bind(R.id.toolabar_back) public ImageView backButton;
  @Bind(R.id.btn_configure_col_done) public FloatingTextButton doneButton;

  /**
   * These are filled from the launching intent in onCreate. openInput tries dataFile first, then
   * pasted text, then dataUri together with dataUriType.
   */
  public Uri dataUri;
  public String dataUriType = null;
  public String dataFile;
  public String pastedData = null;
  /**
   * Set when openWorkbook cannot create a reader. Nothing in this class clears it again.
   */
  public boolean openFailed = false;

  /**
   * Stays null until a source is opened. onStart uses null here to decide whether to queue
   * loading, so an opened reader survives a stop/start without being read again.
   */
  public SpreadsheetReader dataReader = null;
  /**
   * Number of header columns, not counting the None, All or International entry that
   * populateSpinners puts at position 0 of each list.
   */
  public int columnCount = 0;

  /**
   * Returns the Region spinner position to preselect. columnNames carries None at index 0, so a
   * header found at index i is also at spinner position i. Pass one looks for a name equal to a
   * column_country_validation entry, ignoring case. Pass two lowercases each name and checks
   * whether it contains an entry as stored, so an entry with capitals can only match in pass one.
   * With no match it looks up the device country's English name in countries_array: with 3 headers
   * (length 4) and that country at index 2, it returns 4+2=6, its place in the Region list.
   * Otherwise it returns 0, International.
   */
  public final int findRegionColumn(String[] columnNames) {
    String[] columnValidationNames = getResources().getStringArray(
            R.array.column_country_validation);

    if (columnNames.length > 0) {
      final int count = columnNames.length;
      for (int i=0; i<count; i++) {
        for (int j=0; j<columnValidationNames.length; j++) {
          if (columnNames[i].equalsIgnoreCase(columnValidationNames[j])) {
            return i;
          }
        }
      }

      for (int i=0; i<count; i++) {
        String token = columnNames[i].toLowerCase();
        for (int j=0; j<columnValidationNames.length; j++) {
          if (token.contains(columnValidationNames[j])) {
            return i;
          }
        }
      }
    }

    // Fall back to the device's country, listed after the columns
    int i = columnNames.length;
    // This must be the same array, in the same order, that populateSpinners appends after the
    // headers, or the computed position lands on a different country.
    String regions[] = getResources().getStringArray(R.array.countries_array);
    String currentLocale = getResources().getConfiguration().locale.getDisplayCountry(Locale.ENGLISH);

    // i and j advance together, so i always holds the current country's spinner position.
    for (int j=0; j<regions.length; j++, i++) {
      if (regions[j].equals(currentLocale)) {
        return i;
      }
    }

    return 0;
  }

  /**
   * Uses the same two passes as findRegionColumn, against column_address_validation. An exact
   * case-insensitive name beats any substring match, and within a pass the lowest position wins.
   * Returns 0, None, when nothing matches.
   */
  public final int findAddressColumn(String[] columnNames) {
    String[] columnValidationNames = getResources().getStringArray(
            R.array.column_address_validation);

    if (columnNames.length > 0) {
      final int count = columnNames.length;
      for (int i=0; i<count; i++) {
        for (int j=0; j<columnValidationNames.length; j++) {
          if (columnNames[i].equalsIgnoreCase(columnValidationNames[j])) {
            return i;
          }
        }
      }

      for (int i=0; i<count; i++) {
        String token = columnNames[i].toLowerCase();
        for (int j=0; j<columnValidationNames.length; j++) {
          if (token.contains(columnValidationNames[j])) {
            return i;
          }
        }
      }
    }

    return 0;
  }

  /**
   * Two-pass match against column_city_validation, returning 0 (None) on no match. For example,
   * with headers [None, Name, Town/City] and an entry "city", pass one fails and pass two finds
   * "town/city" at position 2.
   */
  public final int findCityColumn(String[] columnNames) {
    String[] columnValidationNames = getResources().getStringArray(
            R.array.column_city_validation);

    if (columnNames.length > 0) {
      final int count = columnNames.length;
      for (int i=0; i<count; i++) {
        for (int j=0; j<columnValidationNames.length; j++) {
          if (columnNames[i].equalsIgnoreCase(columnValidationNames[j])) {
            return i;
          }
        }
      }

      for (int i=0; i<count; i++) {
        String token = columnNames[i].toLowerCase();
        for (int j=0; j<columnValidationNames.length; j++) {
          if (token.contains(columnValidationNames[j])) {
            return i;
          }
        }
      }
    }

    return 0;
  }

  /**
   * Two-pass match against column_state_validation; 0 selects None.
   */
  public final int findStateColumn(String[] columnNames) {
    String[] columnValidationNames = getResources().getStringArray(
            R.array.column_state_validation);

    if (columnNames.length > 0) {
      final int count = columnNames.length;
      for (int i=0; i<count; i++) {
        for (int j=0; j<columnValidationNames.length; j++) {
          if (columnNames[i].equalsIgnoreCase(columnValidationNames[j])) {
            return i;
          }
        }
      }

      for (int i=0; i<count; i++) {
        String token = columnNames[i].toLowerCase();
        for (int j=0; j<columnValidationNames.length; j++) {
          if (token.contains(columnValidationNames[j])) {
            return i;
          }
        }
      }
    }

    return 0;
  }

  /**
   * Two-pass match against column_postcode_validation; 0 selects None.
   */
  public final int findPostcodeColumn(String[] columnNames) {
    String[] columnValidationNames = getResources().getStringArray(
            R.array.column_postcode_validation);

    if (columnNames.length > 0) {
      final int count = columnNames.length;
      for (int i=0; i<count; i++) {
        for (int j=0; j<columnValidationNames.length; j++) {
          if (columnNames[i].equalsIgnoreCase(columnValidationNames[j])) {
            return i;
          }
        }
      }

      for (int i=0; i<count; i++) {
        String token = columnNames[i].toLowerCase();
        for (int j=0; j<columnValidationNames.length; j++) {
          if (token.contains(columnValidationNames[j])) {
            return i;
          }
        }
      }
    }

    return 0;
  }

  /**
   * Two-pass match against column_title_validation; 0 selects None.
   */
  public final int findTitleColumn(String[] columnNames) {
    String[] columnValidationNames = getResources().getStringArray(
            R.array.column_title_validation);

    if (columnNames.length > 0) {
      final int count = columnNames.length;
      for (int i=0; i<count; i++) {
        for (int j=0; j<columnValidationNames.length; j++) {
          if (columnNames[i].equalsIgnoreCase(columnValidationNames[j])) {
            return i;
          }
        }
      }

      for (int i=0; i<count; i++) {
        String token = columnNames[i].toLowerCase();
        for (int j=0; j<columnValidationNames.length; j++) {
          if (token.contains(columnValidationNames[j])) {
            return i;
          }
        }
      }
    }

    return 0;
  }

  /**
   * Two-pass match against column_group_validation. The Group list starts with the same
   * None-prefixed headers, so positions agree. Marker group names listed after the headers are
   * never preselected.
   */
  public final int findGroupColumn(String[] columnNames) {
    String[] columnValidationNames = getResources().getStringArray(
            R.array.column_group_validation);

    if (columnNames.length > 0) {
      final int count = columnNames.length;
      for (int i=0; i<count; i++) {
        for (int j=0; j<columnValidationNames.length; j++) {
          if (columnNames[i].equalsIgnoreCase(columnValidationNames[j])) {
            return i;
          }
        }
      }

      for (int i=0; i<count; i++) {
        String token = columnNames[i].toLowerCase();
        for (int j=0; j<columnValidationNames.length; j++) {
          if (token.contains(columnValidationNames[j])) {
            return i;
          }
        }
      }
    }

    return 0;
  }

    /**
     * Two-pass match against column_short_info_validation; 0 selects None.
     */
    public final int findShortInfoColumn(String[] columnNames) {
      String[] columnValidationNames = getResources().getStringArray(
              R.array.column_short_info_validation);

      if (columnNames.length > 0) {
        final int count = columnNames.length;
        for (int i=0; i<count; i++) {
          for (int j=0; j<columnValidationNames.length; j++) {
            if (columnNames[i].equalsIgnoreCase(columnValidationNames[j])) {
              return i;
            }
          }
        }

        for (int i=0; i<count; i++) {
          String token = columnNames[i].toLowerCase();
          for (int j=0; j<columnValidationNames.length; j++) {
            if (token.contains(columnValidationNames[j])) {
              return i;
            }
          }
        }
      }

      return 0;
    }

    /**
     * Two-pass match against column_lat_validation; 0 selects None.
     */
    public final int findLatitudeColumn(String[] columnNames) {
      String[] columnValidationNames = getResources().getStringArray(
              R.array.column_lat_validation);

      if (columnNames.length > 0) {
        final int count = columnNames.length;
        for (int i=0; i<count; i++) {
          for (int j=0; j<columnValidationNames.length; j++) {
            if (columnNames[i].equalsIgnoreCase(columnValidationNames[j])) {
              return i;
            }
          }
        }

        for (int i=0; i<count; i++) {
          String token = columnNames[i].toLowerCase();
          for (int j=0; j<columnValidationNames.length; j++) {
            if (token.contains(columnValidationNames[j])) {
              return i;
            }
          }
        }
      }

      return 0;
    }

    /**
     * Two-pass match against column_lon_validation; 0 selects None.
     */
    public final int findLongitudeColumn(String[] columnNames) {
      String[] columnValidationNames = getResources().getStringArray(
              R.array.column_lon_validation);

      if (columnNames.length > 0) {
        final int count = columnNames.length;
        for (int i=0; i<count; i++) {
          for (int j=0; j<columnValidationNames.length; j++) {
            if (columnNames[i].equalsIgnoreCase(columnValidationNames[j])) {
              return i;
            }
          }
        }

        for (int i=0; i<count; i++) {
          String token = columnNames[i].toLowerCase();
          for (int j=0; j<columnValidationNames.length; j++) {
            if (token.contains(columnValidationNames[j])) {
              return i;
            }
          }
        }
      }

      return 0;
    }

    /**
     * Finishes without calling setResult, so the caller gets Android's default RESULT_CANCELED and
     * no extras.
     */
    @Override
  public void onBackPressed() {
    finish();
  }


  /**
   * Reads the input source and wires the two buttons; loading itself starts in onStart. Without
   * extras every source stays null, and openInput ends in the "Can't open this file" toast.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.geocode_dialog2);
    // Must run before the listeners are set below, since backButton and doneButton stay null until
    // bind.
    ButterKnife.bind(this);

    Bundle extras = getIntent().getExtras();
    if(extras != null) {
      dataFile = extras.getString("extra_data");
      dataUri = getIntent().getParcelableExtra("extra_data_uri");
      dataUriType = getIntent().getStringExtra("extra_data_uri_type");
      pastedData = getIntent().getStringExtra("extra_data_copy_paste");
    }

    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });

    doneButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Subtracts one because populateSpinners puts None at position 0. None gives -1, and
        // header k, shown at position k+1, gives k.
        int iAddr = spinnerAddress.getSelectedItemPosition() - 1;
        // On the Region list, position 0 is International and gives -1. Positions after the
        // headers give columnCount plus the countries_array index: with 3 headers, the country at
        // index 2 sits at position 6 and gives 5.
        int iRegion = spinnerRegion.getSelectedItemPosition() - 1;
        int iCity = spinnerCity.getSelectedItemPosition() - 1;
        int iState = spinnerState.getSelectedItemPosition() - 1;
        int iPostcode = spinnerPostcode.getSelectedItemPosition() - 1;
        // All, at position 0, gives 0, and header k gives k+1, one above the scale of the other
        // indices.
        int iMeta = spinnerMetaInfo.getSelectedItemPosition()-0; // Compensating for ALL added to list
        int iTitle = spinnerTitleInfo.getSelectedItemPosition() - 1;
        int iShortInfo = spinnerShortInfo.getSelectedItemPosition() - 1;
        int iLon = spinnerLongitude.getSelectedItemPosition() - 1;
        int iLat = spinnerLatitude.getSelectedItemPosition() - 1;
        // Values of columnCount or more pick a registered marker group: with 3 headers, position 4
        // is the first group and gives 3.
        int iGroup = spinnerGroupBy.getSelectedItemPosition() - 1;

        // The billing state is sampled at the moment done is pressed and passed to the processing
        // task.
        boolean upgraded = BillingState.INSTANCE.isEnabled();

        // The progress dialog appears on the UI thread first. The task then waits on AsyncTask's
        // serial executor behind any configure task still queued.
        showProgress(); AsyncTask.execute(new DatasetProcessRunnable(
                DatasetConfigureActivity.this, upgraded,
                iAddr, iRegion, iCity, iState,
                iPostcode, iMeta, iTitle, iShortInfo,
                iLon, iLat, iGroup));
      }
    });

  }

  @Override public void onStart() {
    super.onStart();
    // This is queued on a start with no reader opened yet, and shares the serial executor with
    // processing.
    if (dataReader == null) {
      showProgress(); AsyncTask.execute(new DatasetConfigureRunnable(this));
    }
  }

  /**
   * Opens dataReader from the first usable source. A dataFile ending in .csv, .xls or .xlsx (any
   * case) reads from path; otherwise pasted text is used; otherwise a content URI is chosen by the
   * ending of its MIME type. All UI work is posted with runOnUiThread, so this can run on a worker
   * thread. IOExceptions from the CSV branches propagate to the caller, and a dataFile with any
   * other extension leaves dataReader as it was.
   */
  public final void openInput(String path, Uri dataUri, String dataUriType, String pasted) throws IOException {

    if(dataFile != null) {
      // The extension is tested on the dataFile field, but the reader opens the path argument.
      if(dataFile.toLowerCase().endsWith(".csv")){
        dataReader = MapUtils.openSpreadsheetReaderForPath(path);
        // The progress dialog is dismissed first, then the posted populateSpinners loads the
        // headers on the UI thread.
        dismissProgress();
        runOnUiThread(new Runnable() { @Override public void run() { populateSpinners(dataFile); } });
      } else if(dataFile.toLowerCase().endsWith(".xls") || dataFile.toLowerCase().endsWith(".xlsx")){
        openWorkbook(path, null);  // dismisses progress
      }
    } else if (pasted != null)  {
      // String.getBytes() uses the platform default charset. file.csv is passed as the name and
      // also becomes the label in populateSpinners' toasts.
      InputStream rawData = new ByteArrayInputStream(pasted.getBytes());
      try {
        dataReader = MapUtils.openSpreadsheetReader(rawData, "file.csv");
        dismissProgress();
        runOnUiThread(new Runnable() { @Override public void run() { populateSpinners("file.csv"); } });
      } finally {
        rawData.close();
      }
    } else if(dataUri == null || dataUriType == null) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(getBaseContext(), "Can't open this file", Toast.LENGTH_SHORT).show();
        }
      });
    } else if(dataUriType.endsWith("csv")) {
      InputStream rawData = getContentResolver().openInputStream(dataUri);
      if(rawData != null)  {
        try {
          dataReader = MapUtils.openSpreadsheetReader(rawData, "file.csv");
          dismissProgress();
          runOnUiThread(new Runnable() { @Override public void run() { populateSpinners("file.csv"); } });
        } finally {
          rawData.close();
        }
      }
    } else if(dataUriType.endsWith("vnd.ms-excel")
            || dataUriType.endsWith("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
            || dataUriType.endsWith("xls")
            || dataUriType.endsWith("xlsx")) {
      InputStream rawData = getContentResolver().openInputStream(dataUri);
      if(rawData != null)  {
        try {
          // The fixed name's extension carries the format into openWorkbook and
          // MapUtils.openSpreadsheetReader, and the name also labels openWorkbook's toasts.
          String checkForPath = "";
          if(dataUriType.endsWith("vnd.ms-excel") || dataUriType.endsWith("xls")) {
            checkForPath = "file.xls";
          } else if(dataUriType.endsWith("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                  || dataUriType.endsWith("xlsx")){
            checkForPath = "file.xlsx";
          }
          openWorkbook(checkForPath, rawData);  // dismisses progress
        } finally {
          rawData.close();
        }
      }
    }
  }


  /**
   * Loads the headers and fills every spinner, taking default selections from the find*Column
   * methods. A null header array returns early and leaves the spinners as they were. An
   * IOException or any other Throwable is shown, with path, in a toast posted to the UI thread.
   */
  public final void populateSpinners(final String path) {
    isCsv = PackageVerifier.isTrustedPackage(path);

    try {
      // load() runs on the UI thread, since every caller in this class reaches populateSpinners
      // through a runOnUiThread runnable.
      dataReader.load();
      String[] columnNames = dataReader.getHeaders();
      if(columnNames == null) return;

      // The header count, taken before the None entry is added.
      columnCount = columnNames.length;

      //Add None option to the beginning of the array

      String[] updatedColumnList = new String[columnNames.length + 1];

      // Shifts the headers right by one: [Street, City] becomes [None, Street, City], so position
      // k+1 holds header k.
      System.arraycopy(columnNames, 0, updatedColumnList, 1, columnNames.length);

      updatedColumnList[0] = getResources().getString(R.string.column_none);
      columnNames = updatedColumnList;

      //Add All option to the beginning of the meta info list
      String[] update = new String[columnCount + 1];
      // Copies the headers after the new All entry, giving [All, Street, City].
      System.arraycopy(updatedColumnList, 1, update, 1, columnCount);

      update[0] = getResources().getString(R.string.column_all);
      String[] metaSelection = update;


      //Add International option to the beginning of the array
      String[] regions = getResources().getStringArray(R.array.countries_array);
      // Length is columnCount+1+regions.length: International, then the headers, then every
      // country. findRegionColumn's fallback counts on this layout.
      String[] newRegions = new String[updatedColumnList.length + regions.length];

      System.arraycopy(updatedColumnList, 1, newRegions, 1, columnCount);
      newRegions[0] = getResources().getString(R.string.column_international);

      System.arraycopy(regions, 0, newRegions, columnCount + 1, regions.length);

      String currentLocale = getResources().getConfiguration().locale.getDisplayCountry(Locale.ENGLISH);

      ArrayAdapter<String> adapter0 = new ArrayAdapter<String>(this,
              android.R.layout.simple_spinner_item, newRegions);
      adapter0.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spinnerRegion.setAdapter(adapter0);
      // Receives the None-prefixed list; its header positions match this list, and 0 here means
      // International.
      spinnerRegion.setSelection(findRegionColumn(columnNames));

      ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
              android.R.layout.simple_spinner_item, columnNames);
      adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spinnerAddress.setAdapter(adapter1);
      spinnerAddress.setSelection(findAddressColumn(columnNames));

      ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
              android.R.layout.simple_spinner_item, columnNames);
      adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spinnerCity.setAdapter(adapter2);
      spinnerCity.setSelection(findCityColumn(columnNames));

      ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,
              android.R.layout.simple_spinner_item, columnNames);
      adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spinnerState.setAdapter(adapter3);
      spinnerState.setSelection(findStateColumn(columnNames));

      ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(this,
              android.R.layout.simple_spinner_item, columnNames);
      adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spinnerPostcode.setAdapter(adapter4);
      spinnerPostcode.setSelection(findPostcodeColumn(columnNames));

      ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(this,
              android.R.layout.simple_spinner_item, columnNames);
      adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spinnerTitleInfo.setAdapter(adapter5);
      spinnerTitleInfo.setSelection(findTitleColumn(columnNames));

      ArrayAdapter<String> adapter6 = new ArrayAdapter<String>(this,
              android.R.layout.simple_spinner_item, metaSelection);
      adapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      // No selection is set, so the spinner stays on position 0, All.
      spinnerMetaInfo.setAdapter(adapter6);

      // Holds the headers with None, followed by each group name registered in MarkerGroupRegistry
      // at the time of this call.
      List<String> merged = new ArrayList<String>();
      merged.addAll(Arrays.asList(columnNames));
      MarkerGroupRegistry markerGroupRegistry = MarkerGroupRegistry.INSTANCE;
      for (ItemState markerGroup : markerGroupRegistry.getGroups()) {
        merged.add(markerGroup.name);
      }
      String[] mergedArray = merged.toArray(new String[merged.size()]);
      ArrayAdapter<String> adapter7 = new ArrayAdapter<String>(this,
              android.R.layout.simple_spinner_item, mergedArray);
      adapter7.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spinnerGroupBy.setAdapter(adapter7);
      // findGroupColumn sees only columnNames, so it can only ever pick None or a header.
      spinnerGroupBy.setSelection(findGroupColumn(columnNames));

        ArrayAdapter<String> adapter8 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, columnNames);
        adapter8.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerShortInfo.setAdapter(adapter8);
        spinnerShortInfo.setSelection(findShortInfoColumn(columnNames));

        ArrayAdapter<String> adapter9 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, columnNames);
        adapter9.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLatitude.setAdapter(adapter9);
        spinnerLatitude.setSelection(findLatitudeColumn(columnNames));

        ArrayAdapter<String> adapter10 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, columnNames);
        adapter10.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLongitude.setAdapter(adapter10);
        spinnerLongitude.setSelection(findLongitudeColumn(columnNames));

    } catch(IOException ioe) {
      runOnUiThread(new Runnable() {
        @Override public void run() {
          Toast.makeText(getBaseContext(), "Can't read/open " + path, Toast.LENGTH_LONG).show();
        }
      });
    } catch(Throwable t) {
      // A final copy that the anonymous Runnable can capture.
      final Throwable tf = t;
      runOnUiThread(new Runnable() {
        @Override public void run() {
          Toast.makeText(getBaseContext(), "Can't open this file " + path + ", error:" + tf.getMessage(), Toast.LENGTH_LONG).show();
        }
      });
    }
  }

  /**
   * Opens dataReader from the file at path, or from the given stream with path naming the format.
   * Then, on the UI thread, it either asks for a sheet or fills the spinners. Any exception while
   * opening leaves dataReader null and sets openFailed, and the progress dialog is dismissed in
   * every case.
   */
  public final void openWorkbook(final String path, InputStream file) {
    try {
      // Cleared first, so a failed open leaves null and the posted step shows only the failure
      // toast.
      dataReader = null;
      if(file == null) {
        dataReader = MapUtils.openSpreadsheetReaderForPath(path);
      } else {
        dataReader = MapUtils.openSpreadsheetReader(file, path);
      }
    } catch(NullPointerException npe) {
        openFailed = true;
    } catch(FileNotFoundException fnf) {
        openFailed = true;
    } catch(IOException ioe) {
        openFailed = true;
    } catch(Exception t) {
      openFailed = true;
    } finally {
      dismissProgress();
    }


    runOnUiThread(new Runnable() {
      @Override public void run() {
        if(openFailed)
            Toast.makeText(getBaseContext(), "Can't open " + path, Toast.LENGTH_SHORT).show();

        if(dataReader != null) {
            try {
                int activeStart = dataReader.getActiveSheet();
                // When getActiveSheet gives -1, a dialog lists getSheetNames with the first one
                // preselected. Any other value is set as the active sheet and the spinners are
                // filled straight away.
                if (activeStart == -1) {

                    String[] sheets = dataReader.getSheetNames();

                    // Not cancelable, so back and outside taps do not close it; it ends only
                    // through SheetSelectListener or SheetCancelListener.
                    AlertDialog selectDialog = new AlertDialog.Builder(DatasetConfigureActivity.this)
                            .setCancelable(false)
                            .setTitle(R.string.choose_sheet)
                            .setSingleChoiceItems(sheets, 0, new SheetSelectListener(DatasetConfigureActivity.this))
                            .setNegativeButton(android.R.string.cancel, new SheetCancelListener(DatasetConfigureActivity.this))
                            .create();
                    selectDialog.show();
                } else {
                    dataReader.setActiveSheet(activeStart);
                    // Passes dataFile rather than path as the label.
                    populateSpinners(dataFile);
                }
            } catch (NullPointerException npe){
                Toast.makeText(DatasetConfigureActivity.this.getBaseContext(), "Can't open (error:npe) " + path, Toast.LENGTH_SHORT).show();
            } catch (FileNotFoundException fnf) {
                Toast.makeText(DatasetConfigureActivity.this.getBaseContext(), "Can't open (error:fne) " + path, Toast.LENGTH_SHORT).show();
            } catch(IOException ioe) {
                Toast.makeText(DatasetConfigureActivity.this.getBaseContext(), "Can't read/open " + path, Toast.LENGTH_SHORT).show();
            } catch(Exception t) {
                Toast.makeText(DatasetConfigureActivity.this.getBaseContext(), "Can't open " + path, Toast.LENGTH_SHORT).show();
            }
        }


      }
    });
  }


  public ProgressDialog progressDialog;
  /**
   * Creates the indeterminate dialog once and shows the same instance again later. It touches
   * views, so it must run on the UI thread, as it does from onStart and the done click.
   */
  public void showProgress() {
    if(progressDialog == null) {
      progressDialog = ProgressDialog.show(this, App.appContext.getString(R.string.please_wait), "", true);
    } else {
      progressDialog.show();
    }
  }


  /**
   * Callable from worker threads, since the dismiss is posted to the UI thread. It runs only if
   * the dialog exists and is showing, and any exception, such as one from a window already gone,
   * is swallowed.
   */
  public void dismissProgress() {
    try {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch(Exception e){}
          }
        });

    } catch(Exception e){}
  }

  /**
   * Takes the activity as a parameter, so a background task holding it can call this. The result
   * intent carries only extra_data_file; the RouteSummary goes into the ExportState singleton for
   * the receiver to read from there.
   */
  public static void finishWithResult(DatasetConfigureActivity instance, RouteSummary routeSummary)
  {
    Intent intent = new Intent();
    PendingIntent pendingResultIntent = intent.getParcelableExtra("pending_result");
    if (instance.dataFile == null) {
      // A null dataFile, as with pasted or URI input, becomes "-.-", so the extra is never null.
      instance.dataFile = "-.-";
    }
    intent.putExtra("extra_data_file", instance.dataFile);
    ExportState exportState = ExportState.INSTANCE;
    exportState.routeSummary = routeSummary;

    instance.setResult(RESULT_OK, intent);
    instance.finish();
  }

}
