package app.core;

import android.app.Dialog;
import android.view.View;

/**
 * Delete button of the directions dialog: closes it, takes the route's line off the map, deletes
 * the figure and reports its id to the screen.
 */
public class DeleteRouteClickListener implements View.OnClickListener {
    public final DirectionsPresenter owner;
    public final Dialog dialog;
    public final FigureRecord item;

    public DeleteRouteClickListener(DirectionsPresenter owner, Dialog dialog, FigureRecord item) {
        this.owner = owner;
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (item.polyline != null) {
            item.polyline.remove();
        }
        owner.routeManager.removeById(owner.activity, owner.routeId, item.id);
        ((DirectionsPresenter.DirectionsCallback) owner.activity).onRouteDeleted(item.id);
    }
}
