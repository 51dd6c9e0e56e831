package app.core;

import android.content.DialogInterface;

/**
 * OK of the directions set-up dialog: asks for the route from the chosen start to the chosen end.
 */
public class DirectionsConfirmListener implements DialogInterface.OnClickListener {
    public final DirectionsPresenter presenter;

    public DirectionsConfirmListener(DirectionsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        presenter.requestRoute(new WaypointSelection());
    }
}
