/*
 * On click, dismisses the dialog first and then reports the record's id to the presenter's
 * activity through onRouteEdited. That activity must implement DirectionsCallback, or the cast
 * throws ClassCastException.
 */
package app.core;

import android.app.Dialog;
import android.view.View;

public class DialogDismissClickListener implements View.OnClickListener {
	public final Dialog dialog;
	public final DirectionsPresenter owner;
	public final FigureRecord item;

	public DialogDismissClickListener(DirectionsPresenter what, Dialog which , FigureRecord tmp) {
		this.owner = what;
		this.dialog = which;
		this.item = tmp;
	}

	@Override
	public void onClick(View view) {
		this.dialog.dismiss();
		int id = this.item.id;
		((DirectionsPresenter.DirectionsCallback) this.owner.activity).onRouteEdited(id);
	}
}
