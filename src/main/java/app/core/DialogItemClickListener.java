/*
 * Item-click listener for an alert dialog list. It calls `builder.n.onClick` with `dialog.b` and
 * the clicked position, then dismisses `dialog.b` unless `builder.r` is true.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertController;

public class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final AlertController dialog;
    public final AlertController.AlertParams builder;

    public DialogItemClickListener(AlertController.AlertParams alertBuilder, AlertController dialog) {
        this.builder = alertBuilder;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The callback runs before any dismiss, so `dialog.b` is still showing while it runs.
        builder.n.onClick(dialog.b, position);
        if (!builder.r) {
            dialog.b.dismiss();
        }
    }
}
