/*
 * Receives the outcome of a geocode lookup started from a MarkerEditDialog. Either path first
 * dismisses the dialog's progress spinner, then shows an error alert or fills the address field.
 */
package app.core;

import android.location.Address;

import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.marker.MarkerEditDialog;

public class AddressLookupCallback implements ResultListener {
    public final MarkerEditDialog dialog;

    public AddressLookupCallback(MarkerEditDialog markerEditDialog) {
        this.dialog = markerEditDialog;
    }

    @Override
    public void onError(String str) {
        this.dialog.progressDialog.dismiss();
        DialogHelper.INSTANCE.showAlert(this.dialog.getContext(), this.dialog.getContext().getResources().getString(R.string.error), str);
    }

    @Override
    public void onSuccess(GeocodeResult geocodeResult) {
        this.dialog.progressDialog.dismiss();
        // A null result leaves both the field and hasChanges untouched.
        if (geocodeResult != null) {
            Address address = geocodeResult.address;
            StringBuilder sb = new StringBuilder("");
            // Joins the address lines with ", ", e.g. lines "1 Main St" and "Springfield" give "1
            // Main St, Springfield"; with no lines the max index is -1 and the text becomes empty.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                sb.append(address.getAddressLine(i));
                if (i != address.getMaxAddressLineIndex()) {
                    sb.append(", ");
                }
            }
            this.dialog.hasChanges = true;
            this.dialog.address.setText(sb.toString());
        }
    }
}
