package app.core;

import android.content.DialogInterface;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * The map info dialog's "update map" button: opens the save dialog for the current map.
 */
public class UpdateMapClickListener implements DialogInterface.OnClickListener {
    public final MapActivityBinding binding;

    public UpdateMapClickListener(MapActivityBinding binding) {
        this.binding = binding;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ShowMapActivity.updateRouteView(binding.activity);
    }
}
