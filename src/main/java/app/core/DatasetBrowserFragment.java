/*
 * Shows a browsable file list limited to directories and to files ending in .csv, .xls, .xlsx,
 * .kml or .gpx. It starts from a BatchGeocode folder in the app's external files directory, or
 * from the external storage root when that folder is missing. Tapping a directory reloads the list
 * through loadDirectory, which refills the entries list the adapter displays, and tapping a file
 * hands it to fileSelected. Spreadsheets open a configuration screen for a result, while .kml and
 * .gpx files are stored on the host DatasetFilesActivity before going back; both paths first clear
 * the shared ExportState route summary.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.dataset.DatasetConfigureActivity;
import com.garraren.maps.batchgeocode.dataset.DatasetFilesActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class DatasetBrowserFragment extends Fragment {
    private String TAG = this.getClass().getName();
    /**
     * Shared with the adapter; loadDirectory refills it in place so the adapter keeps showing the
     * same list object.
     */
    public ArrayList<TextState> entries = new ArrayList();
    private ArrayList<String> directoryEntries = new ArrayList();
    private ArrayList<String> el10nContent = new ArrayList();
    private ArrayList<String> el10nResourceFiles = new ArrayList();
    public DatasetListAdapter adapter;
    public File rootDir;
    public File currentDir;
    public ListView listView;
    public static final int START_INDEX = 0;
    public String[] extensions = new String[]{};
    /**
     * Read from the isSampleMode argument; when true no '..' entry is added, so the list offers no
     * way up from the starting folder.
     */
    public boolean sampleMode=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.file_browser, container, false);
        if(getArguments()!=null && getArguments().containsKey("isSampleMode")){
            sampleMode=getArguments().getBoolean("isSampleMode");
        }
        String rootPath;
        // Any exception while building the path falls back to the external storage root.
        try {
            rootPath=getActivity().getExternalFilesDir(null)+ File.separator+"BatchGeocode";
            File path = new File(rootPath);
            if(path.exists()) {
                rootPath = getActivity().getExternalFilesDir(null) + File.separator + "BatchGeocode";
            } else {
                rootPath = Environment.getExternalStorageDirectory().getPath();
            }
        } catch (Exception e) {
            rootPath = Environment.getExternalStorageDirectory().getPath();
        }

        rootDir = new File(rootPath);

        adapter = new DatasetListAdapter(getContext(), R.layout.dataset_row, entries);
        listView = v.findViewById(R.id.files);
        listView.setAdapter(adapter);
        listView.setClickable(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                // Names are resolved against currentDir, so positions must match the list built by
                // the last loadDirectory call.
                TextState it = entries.get(position);
                File newDir=getFile(it.text);
                if(newDir.isFile()) {
                    fileSelected(newDir.getAbsolutePath());
                } else {
                    loadDirectory(newDir);
                }
            }
        });
        // Falls back to the storage root if rootDir does not exist.
        File startDir = (rootDir != null && !rootDir.exists()) ? Environment.getExternalStorageDirectory() : rootDir;
        String launchExtensions= ".csv,.xls,.xlsx,.kml,.gpx,";
        // Splitting with a trailing comma still yields five suffixes, since String.split drops
        // trailing empty strings.
        extensions= launchExtensions.split(",");

        loadDirectory(startDir);
        return v;
    }

    public void fileSelected(String locateFile) {
        ExportState gpd = ExportState.INSTANCE;
        if (locateFile != null) {
            // Matching is case-insensitive, so DATA.CSV counts as CSV.
            boolean isCSV=locateFile.toLowerCase().endsWith(".csv");
            boolean isXLS=locateFile.toLowerCase().endsWith(".xls") || locateFile.toLowerCase().endsWith(".xlsx");
            boolean isGPX=locateFile.toLowerCase().endsWith(".kml") || locateFile.toLowerCase().endsWith(".gpx");
            if(isCSV || isXLS){
                Intent confIntent = new Intent(getActivity(), DatasetConfigureActivity.class);
                confIntent.putExtra("extra_data", locateFile);
                gpd.routeSummary = null;
                // Request code 25 ties the reply back to onActivityResult.
                startActivityForResult(confIntent, 25);
            }
            else if(isGPX){
                DatasetFilesActivity mainFilesActivity = (DatasetFilesActivity) getActivity();
                gpd.routeSummary = null;
                // The chosen path is passed through a field on the host activity, so this fragment
                // must be hosted by DatasetFilesActivity or the cast fails.
                mainFilesActivity.dataFile = locateFile;
                getActivity().onBackPressed();
            }
        } else {
            Toast.makeText(getContext(), "Can't open " + locateFile, Toast.LENGTH_SHORT).show();
        }
    }

    public final void loadDirectory(File dir) {
        this.currentDir = dir;
        ArrayList<TextState> tmp = new ArrayList<>();
        // A null or missing directory leaves the list empty, because entries is still cleared
        // below.
        if ((dir != null) && (dir.exists())) {
            if((!sampleMode && dir.getParentFile()!=null)) {
                TextState upDir = new TextState();
                // enabled marks plain files, so the parent entry is disabled just like
                // directories.
                upDir.enabled = false;
                upDir.text = "..";
                tmp.add(upDir);
            }
            String[] list = dir.list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    File fullName = new File(dir, name);
                    // Unreadable entries are hidden even when their extension matches.
                    if (!fullName.canRead()) return false;
                    boolean validExtension = false;
                    if (name != null)
                        for (int i = START_INDEX; i < extensions.length; i++) {
                            if (name.toLowerCase().endsWith(extensions[i])) {
                                validExtension=true;
                                break;
                            }
                        }
                    // Directories pass whatever their name, so the user can browse into them.
                    return validExtension || fullName.isDirectory();
                }
            });
            if (list != null) {
                for (String s : list) {
                    TextState newItem = new TextState();
                    newItem.enabled = (new File(dir + "/" + s)).isFile();
                    newItem.text = s;
                    tmp.add(newItem);
                }
            }
        }
        this.entries.clear();
        this.entries.addAll(tmp);
        // The adapter must be told about the in-place change or the list keeps showing stale rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 25) {
            // Closes the browser only when the configuration screen reported success and a route
            // summary is now set; fileSelected cleared it beforehand, so one left from earlier
            // cannot trigger this.
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                // Go back once a pending result has been set.
                if (ExportState.INSTANCE.routeSummary != null) {
                    getActivity().onBackPressed();
                }
            }
        }
    }

    protected File getFile(String fileName) {
        File file = new File(currentDir, fileName);
        // '..' maps to the parent directory rather than to a child named '..'.
        if (fileName.equals(".."))
            file = currentDir.getParentFile();
        return file;
    }
}
