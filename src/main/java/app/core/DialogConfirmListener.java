/*
 * Handles the confirm click of a dialog tied to a FigureRecord: the dialog is always dismissed,
 * and a type 5 record with extra data may open directions in the browser.
 */
package app.core;

import android.app.Dialog;
import android.view.View;

import java.util.Objects;
import com.google.gson.Gson;

public class DialogConfirmListener implements View.OnClickListener {

    public final Dialog dialog;
    public final DirectionsPresenter owner;
    public final FigureRecord request;

    public DialogConfirmListener(DirectionsPresenter owner, Dialog dialog, FigureRecord figureRecord) {
        this.owner = owner;
        this.dialog = dialog;
        this.request = figureRecord;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        DirectionsPresenter owner = this.owner;
        FigureRecord request = this.request;
        Objects.requireNonNull(owner);
        if (request.type == 5 && request.additionalData != null) {
            try {
                // Any exception from parsing or opening is swallowed; a null parse result or an
                // empty stop list opens nothing.
                RouteSettings data = new Gson().fromJson(request.additionalData, RouteSettings.class);
                if (data != null && data.stops.size() > 0) {
                    MapUtils.openDirectionsInBrowser(owner.activity, data);
                }
            } catch (Exception e) {
            }
        }
    }
}
