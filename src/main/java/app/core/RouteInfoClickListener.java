package app.core;

import android.content.DialogInterface;

/**
 * OK of the route calculator's information dialog: closes it.
 */
public class RouteInfoClickListener implements DialogInterface.OnClickListener {
    public RouteInfoClickListener(RouteCalculator calculator) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
