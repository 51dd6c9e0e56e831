/*
 * Screen that lists stops taken from a scanned picture, with a stop count and a done button.
 * onCreate inflates the layout, binds the views through ButterKnife, reads an optional data Uri
 * from the intent extras, fills the list with ten placeholder stops and wires the back and done
 * buttons. onStart shows an import progress dialog and starts ImportTask on a new thread, once per
 * activity instance. The done button shows a geocoding progress dialog and hands GeocodeTask to
 * AsyncTask. scanBitmap submits a bitmap to an executor and passes this activity to its success
 * and error callbacks.
 */
package com.garraren.maps.batchgeocode.textai.multi;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.ShowMapActivity;

import java.util.ArrayList;

import o.DialogListener;
import o.ErrorCallback;
import o.FeatureFlags;
import o.GeocodeTask;
import o.ImageExecutors;
import o.ImageRequest;
import o.ImageRequests;
import o.ImportManager;
import o.ImportTask;
import o.BitmapSource;
import o.SuccessCallback;

import app.core.BillingState;
import app.core.MapMarkerStore;
import app.core.UpgradeDialogFragment;
import common.Stop;

public class MultiAddressScannerResultsActivity extends AppCompatActivity {
    public static final int defaultStopIndex = 0;

    /**
     * Stays null when the launching intent carries no extras.
     */
    public Uri dataUri;

    @Bind(R.id.lvstops)
    public ListView lvStops;

    @Bind(R.id.viewfinder)
    public ImageView preview;

    @Bind(R.id.mslr_stops_no)
    public TextView stopsText;

    @Bind(R.id.iv_btn_back)
    public ImageView backBtn;

    @Bind(R.id.btn_parseDone)
    public MaterialButton parseBtnDone;

    @Bind(R.id.mslr_empty_photo)
    public ImageView emptyPhoto;

    @Bind(R.id.mslr_empty_stops)
    public TextView emptyStops;

    public StopsAdapter stopsAdapter;
    /**
     * Created with the activity, so it exists before onCreate; the same list is handed to the
     * adapter, and updateStopsCount reads its size.
     */
    public ArrayList<Stop> stops = new ArrayList<>();
    private boolean importStarted;

    // Shows the dialog when the stop count would reach the free limit; returns true if it was shown.
    public final boolean showPromoDialog(int nStops) {
        // With this flag set, no dialog is shown and the stop count is not checked.
        if (FeatureFlags.INSTANCE.promoHidden) {
            return false;
        }

        // Example: if maxFreeStops were 10, a count of 8 plus 2 new stops reaches it and shows
        // the dialog.
        if (!BillingState.INSTANCE.isPremium()
                && MapMarkerStore.getInstance().getMarkerCount() + nStops >= ShowMapActivity.geocodeLimit) {
            // If the commit throws IllegalStateException, the exception is ignored and the method
            // still returns true.
            try {
                UpgradeDialogFragment progressDialog = new UpgradeDialogFragment();
                progressDialog.listener = new DialogListener(progressDialog);
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.add(progressDialog, progressDialog.getTag());
                transaction.commit();
            } catch (IllegalStateException e) {
            }
            return true;
        }
        return false;
    }

    public final void initImporter() {
       try {
            // Init failures are reported to Crashlytics and not rethrown, so the caller continues
            // either way.
            ImportManager.INSTANCE.init();
       }catch (Exception e){
           FirebaseCrashlytics.getInstance().recordException(e);
       }
    }

    public final void scanBitmap(Bitmap bitmap) {

        final BitmapSource source = BitmapSource.of(bitmap);
        // The result arrives later on the request's callbacks, not as a return value.
        final ImageRequest request = ImageRequests.on(ImageExecutors.executor)
                .submit(source);

        request.onSuccess(new SuccessCallback(this));
        request.onError(new ErrorCallback(this));
    }

    public final void updateStopsCount() {
        // For example, a stops string of "Stops" and three list entries give "Stops 3".
        String stopsText = String.format("%s %d", getResources().getString(R.string.stops), stops.size());
        this.stopsText.setText(stopsText);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.multi_scan_results);
        // Binding has to come after setContentView, because the binder finds views in the inflated
        // layout, and the bound fields are used just below.
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            dataUri = extras.getParcelable("extra_data_uri");
        }

        // The list starts with ten empty Stop objects before any scan result.
        for (int i=0; i<10; i++) {
            Stop s = new Stop();
            stops.add(s);
        }
        stopsAdapter = new StopsAdapter(this, this, stops);
        // All three callbacks are empty, so edit, delete and note actions from the list change
        // nothing here.
        stopsAdapter.listener = new StopsAdapter.Listener() {
            @Override
            public void onEditStop(int index, Stop stop) {

            }

            @Override
            public void onDeleteStop(int index) {

            }

            @Override
            public void onUpdateNote(int index, Stop stop) {

            }
        };
        lvStops.setAdapter(stopsAdapter);
        backBtn.setOnClickListener(view -> onBackPressed());
        parseBtnDone.setOnClickListener(view -> {
            MultiAddressScannerResultsActivity self = MultiAddressScannerResultsActivity.this;
            try {
                int[] phases = new int[1];
                phases[0] = R.string.processing_file;
                // A failure here is only recorded, and the geocode task still starts below.
                ImportManager.INSTANCE.showProgress(self, R.string.geocoding_in_progress, phases, "app/l5.json");
            }catch (Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            AsyncTask.execute(new GeocodeTask(self));
        });
        // The label starts at 0 even though the list already holds ten entries; updateStopsCount
        // later writes stops.size() instead.
        String stopsText = String.format("%s %d", getResources().getString(R.string.stops), 0);
        this.stopsText.setText(stopsText);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // onStart runs on every return to the foreground, but the progress and import start only
        // once per activity instance.
        if (importStarted) {
            return;
        }
        // The flag is set before the progress call, so a failing dialog is not retried on a later
        // onStart.
        importStarted = true;
        try {
            int[] phases = new int[2];
            phases[0] = R.string.processing_file;
            phases[1] = R.string.analyzing_columns;
            ImportManager.INSTANCE.showProgress(this, R.string.importing_file, phases, "app/l5.json");
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // The import runs on its own new thread, not on the AsyncTask executor used by the done
        // button.
        Thread t = new Thread(new ImportTask( this));
        t.start();
    }
}
