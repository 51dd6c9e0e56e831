/*
 * Static helpers for route data: decoding a "lat,lng;lat,lng" string into LatLng points, and
 * loading the poi_id values of one route from the Route table.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class RouteUtils {
    public static ArrayList<LatLng> parseLatLngList(String encodedString){
        ArrayList<LatLng> list = new ArrayList<LatLng>(0);
        // Null or empty input gives an empty list. Entries without exactly two comma parts are
        // skipped, and a non-numeric part throws NumberFormatException. For example,
        // "1.5,2.5;bad;3,4" gives two points.
        if(encodedString!=null && encodedString.length()>0) {
            String[] points = encodedString.split(";");
            for(int i=0; i<points.length; i++) {
                String[] point = points[i].split(",");
                if(point.length==2) {
                    LatLng location = new LatLng(Double.parseDouble(point[0]), Double.parseDouble(point[1]));
                    list.add(location);
                }
            }
        }
        return list;
    }

    static public ArrayList<Integer> queryPoiIds(Context context, long ptId){
        ArrayList<Integer> pIds = new ArrayList<>();
        MarkerDatabaseHelper dbHelper = MarkerDatabaseHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Selects poi_id for rows whose p_id equals ptId, with the id bound as a string argument;
        // rows come back in the database's default order.
        Cursor c = db.query("Route", new String[]{"poi_id"}, "p_id = ?", new String[]{String.valueOf(ptId)}, null, null, null);
        // isAfterLast is true for an empty cursor, so no rows means the loop never runs and an
        // empty list is returned.
        c.moveToFirst();
        while(!c.isAfterLast()){
            pIds.add(c.getInt(0));
            c.moveToNext();
        }
        c.close();
        return pIds;
    }
}
