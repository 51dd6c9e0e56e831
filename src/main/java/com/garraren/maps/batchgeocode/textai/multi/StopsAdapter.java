/*
 * Binds a caller-owned list of Stop rows into the shared search_list_row layout: the address is
 * the title, the note sits below it, and the distance is cleared. The delete icon removes its row
 * from that same list, redraws the list and reports the index. A row tap opens
 * BottomFragmentScannedStopEdit with a StopEditHandler built from this adapter and the row's
 * position, then reports the edit. Because the caller owns items, its own changes to the list show
 * after notifyDataSetChanged.
 */
package com.garraren.maps.batchgeocode.textai.multi;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.dialogs.BottomFragmentScannedStopEdit;

import java.util.ArrayList;

import common.Stop;
import common.StopEditHandler;

/**
 * Rows of the scanned addresses: a tap opens the address in the scanned stop edit sheet, the
 * delete icon drops the row. listener is told of both.
 */
public class StopsAdapter extends ArrayAdapter<Stop> {

    /**
     * Callbacks to the hosting screen. Each one receives the row index that was current when the
     * row was bound.
     */
    public interface Listener {
        void onEditStop(int index, Stop stop);

        void onDeleteStop(int index);

        void onUpdateNote(int index, Stop stop);
    }

    public final Context context;
    public final Activity activity;
    public final ArrayList<Stop> items;
    public Listener listener;

    public StopsAdapter(Context context, Activity activity, ArrayList<Stop> items) {
        super(context, R.layout.search_list_row, items);
        this.context = context;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.search_list_row, parent, false);
        }
        // Both click listeners are set again on every bind, because a recycled row view would
        // otherwise keep the position of the row it showed before.
        final Stop stop = items.get(position);
        ((TextView) view.findViewById(R.id.slr_title)).setText(stop.address == null ? "" : stop.address);
        ((TextView) view.findViewById(R.id.slr_desc)).setText(stop.note == null ? "" : stop.note);
        ((TextView) view.findViewById(R.id.slr_distance)).setText("");
        ImageView delete = (ImageView) view.findViewById(R.id.slr_imgIcon);
        delete.setImageResource(R.drawable.ic_shape_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This removes by index, using the position captured at bind time. Example:
                // deleting row 2 of 5 moves rows 3 and 4 down to 2 and 3, and the redraw rebinds
                // them with their new indexes. The listener is told only after the stop has left
                // items.
                items.remove(position);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onDeleteStop(position);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditSheet(position, stop);
            }
        });
        return view;
    }

    /**
     * The tag keeps a second tap from stacking another sheet; a commit after the state was saved
     * is dropped.
     */
    public final void showEditSheet(int position, Stop stop) {
        try {
            // The activity passed to the constructor has to be a FragmentActivity for this cast to
            // succeed.
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            String tag = "tag_bsfsse";
            if (fm.findFragmentByTag(tag) == null) {
                BottomFragmentScannedStopEdit sheet = new BottomFragmentScannedStopEdit();
                sheet.currentAddress = stop.address;
                sheet.listener = new StopEditHandler(this, position);
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(sheet, tag);
                ft.commit();
            }
        } catch (IllegalStateException e) {
        }
        // onEditStop is called whether or not a sheet was added, including when one was already
        // open or the commit threw.
        if (listener != null) {
            listener.onEditStop(position, stop);
        }
    }
}
