/*
 * Lists every saved route under Today, Upcoming and Recent headers and returns the chosen route's
 * number to the caller through the activity result. onCreate loads the routes and compares each
 * route's end date, or its start date when there is no end date, with today to pick its group. It
 * builds a mixed list of HeaderItem and ScheduleEntry objects, which the adapter and the click
 * handler share by index. Choosing a route ends the activity with RESULT_OK and a MAPID extra.
 */
package com.garraren.maps.batchgeocode.mymaps;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.garraren.maps.batchgeocode.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import common.HeaderItem;
import common.ListItem;
import common.MapListAdapter;

import app.core.MapUtils;
import app.core.ScheduleEntry;
import app.core.SerializableHolder;

public class MapListActivity2 extends AppCompatActivity
{
    public ListView countryList;
    public  ArrayList<ScheduleEntry> routes;
    /**
     * Holds headers and routes in display order. Positions from the ListView index straight into
     * it.
     */
    public ArrayList<ListItem> items;
    public MapListAdapter adapter;

    public MapListActivity2 ()
    {
        this.items = new ArrayList<> ();
    }

    /**
     * When the adapter reports a selection, the result is RESULT_OK with MAPID -1. Otherwise the
     * activity finishes without calling setResult.
     */
    public void onBackPressed ()
    {
        if (this.adapter.selected)
        {
            // returning the selected result
            Intent intent = new Intent();
            PendingIntent pendingResult = intent.getParcelableExtra("pending_result");
            // Lets return the value as a integer
            intent.putExtra("MAPID", -1);
            setResult(RESULT_OK, intent);
            this.finish ();
        }
        else this.finish ();
    }

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        this.setContentView (R.layout.map_list2);
        Intent intent = getIntent();
        // A missing smapdata extra turns selection on in the adapter. When the extra is present,
        // the holder is passed to the adapter instead.
        SerializableHolder sMapId = (SerializableHolder)intent.getSerializableExtra ("smapdata");
        boolean enableSelect = false;
        if (sMapId == null)
            enableSelect = true;
        this.routes = MapUtils.loadAllProjects (this);
        this.countryList = (ListView)findViewById (R.id.lvCountry);

        Date today = new Date ();
        boolean todayIncluded = false;
        boolean upcomingIncludes = false;
        boolean recentIncludes = false;
        for (int i = 0; i < this.routes.size (); ++i)
        {
            Date current = routes.get (i).endDate;
            if (current == null) current = routes.get (i).startDate;

            // A route with neither an end date nor a start date aborts onCreate with this
            // exception.
            if (current == null)
                throw new IllegalArgumentException ("The dates must not be null");
            Calendar todayCalendar = Calendar.getInstance ();
            todayCalendar.setTime (today);
            Calendar currentCalendar = Calendar.getInstance ();
            currentCalendar.setTime (current);
            int yearsBetween = todayCalendar.get (Calendar.YEAR) - currentCalendar.get (Calendar.YEAR);
            // This starts as the difference in day of year and is corrected below by whole years.
            long daysBetween = todayCalendar.get (Calendar.DAY_OF_YEAR) - currentCalendar.get (Calendar.DAY_OF_YEAR);
            // The loop starts from the earlier year and adds the length of each year in between
            // with the sign of yearsBetween, so leap years count 366 days. For example, today as
            // day 2 and a route ending on day 364 of the previous, non-leap year give yearsBetween
            // 1 and 2 - 364 = -362, then -362 + 365 = 3, so the route is recent.
            Calendar yearCalendar = (Calendar) (yearsBetween >= 0 ? currentCalendar : todayCalendar).clone ();
            for (int y = 0; y < Math.abs (yearsBetween); ++y, yearCalendar.add (Calendar.YEAR, 1))
                daysBetween += Integer.signum (yearsBetween) * yearCalendar.getActualMaximum (Calendar.DAY_OF_YEAR);

            // Each header is added once, before the first route of its group. Later routes follow
            // in load order, so the grouping depends on the order from MapUtils.loadAllProjects.
            if (daysBetween == 0)
            {
                if (!todayIncluded)
                {
                    todayIncluded = true;
                    Resources resources = getResources ();
                    items.add (new HeaderItem (resources.getString (R.string.today)));
                }
            }
            else if (daysBetween < 0)
            {
                // A negative count means the date lies after today.
                if (!upcomingIncludes)
                {
                    upcomingIncludes = true;
                    Resources resources = getResources ();
                    items.add (new HeaderItem (resources.getString (R.string.upcoming_routes)));
                }
            }
            else if (daysBetween > 0)
            {
                // A positive count means the date has already passed.
                if (!recentIncludes)
                {
                    recentIncludes = true;
                    Resources resources = getResources ();
                    items.add (new HeaderItem (resources.getString (R.string.recent_routes)));
                }
            }
            // Every route is added right after its group check, whether or not a header was just
            // inserted.
            items.add (routes.get (i));
        }

        this.adapter = new MapListAdapter (this, items, sMapId, enableSelect);
        this.countryList.setAdapter (adapter);
        this.countryList.setOnItemClickListener (new AdapterView.OnItemClickListener ()
        {
            @Override
            public void onItemClick (AdapterView<?> adapterView, View view, int i, long l)
            {
                // items mixes HeaderItem and ScheduleEntry entries in adapter order, and taps on
                // headers are ignored.
                if (MapListActivity2.this.items.get (i) instanceof ScheduleEntry)
                {
                    // vNumber is the value the caller receives as MAPID.
                    int ID = ((ScheduleEntry)items.get (i)).vNumber;

                    // returning the selected result
                    Intent intent = new Intent();
                    PendingIntent pendingResult = intent.getParcelableExtra("pending_result");
                    // Lets return the value as a integer
                    intent.putExtra("MAPID", ID);
                    setResult(RESULT_OK, intent);
                    MapListActivity2.this.finish ();
                }
            }
        });
        this.findViewById (R.id.iv_back).setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                // The back icon closes without setting a result, unlike the back key when a
                // selection exists.
                MapListActivity2.this.finish ();
            }
        });
    }
}
