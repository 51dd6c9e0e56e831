/*
 * Starting screen that opens the system document picker for spreadsheet or CSV files. It then
 * sends the chosen file to DatasetConfigureActivity. Results come back through onActivityResult.
 * Code 101 is the picker and 25 is the configure screen. The shared ExportState singleton decides
 * whether to leave this screen after configuration.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.dataset.DatasetConfigureActivity;
import com.garraren.maps.batchgeocode.floatingtextbutton.FloatingTextButton;

import java.io.File;

public class BrowserStartFragment extends Fragment {
    public static final int DEFAULT_REQUEST_CODE = 0;
    public FloatingTextButton openButton;

    public BrowserStartFragment() {
        getClass().getName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ExportState exportState = ExportState.INSTANCE;
        super.onActivityResult(requestCode, resultCode, data);
        // 25 is the request code used for DatasetConfigureActivity.
        if (requestCode == 25 && resultCode == Activity.RESULT_OK) {
            data.getExtras();
            // Configuration ends by backing out of the host activity only when it produced a route
            // summary. Otherwise the user stays on this screen.
            if (exportState.routeSummary != null) {
                getActivity().onBackPressed();
                return;
            }
            return;
        }
        // 101 matches the request code the open button uses to launch the picker.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            // Multiple selection is allowed, so the picker may return ClipData instead of a single
            // data URI. Only the first item is used.
            if (uri == null && data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                uri = data.getClipData().getItemAt(0).getUri();
            }
            if (uri == null) {
                return;
            }
            Context context = getContext();
            // Content URIs give their extension from the resolver's MIME type. Other URIs take it
            // from the path, so a file ending in ".csv" yields "csv".
            String extensionFromMimeType = uri.getScheme().equals("content") ? MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri)) : MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
            Intent intent = new Intent(getActivity(), DatasetConfigureActivity.class);
            intent.putExtra("extra_data_uri", uri);
            intent.putExtra("extra_data_uri_type", extensionFromMimeType);
            // The summary is cleared before launching so a value left by an earlier run cannot
            // make the result at code 25 back out early.
            exportState.routeSummary = null;
            startActivityForResult(intent, 25);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.browser_start, container, false);
        this.openButton = (FloatingTextButton) rootView.findViewById(R.id.btn_open_browser);
        this.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = BrowserStartFragment.this;
                // The picker opens at this app's external downloads directory.
                Uri uri = Uri.fromFile(fragment.getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String[] mimeTypes = {"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/vnd.ms-excel", "text/csv"};
                intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                // The wildcard type together with the MIME_TYPES extra limits selection to the
                // three spreadsheet and CSV types listed above.
                intent.setType("*/*");
                intent.putExtra("android.intent.extra.MIME_TYPES", mimeTypes);
                intent.putExtra("android.provider.extra.INITIAL_URI", uri);
                fragment.startActivityForResult(intent, 101);
            }
        });
        return rootView;
    }
}
