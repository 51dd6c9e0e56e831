/*
 * Base class for route calculation. calculate checks the waypoint count: under two points it shows
 * an info dialog, above 200 it offers to split the route, and otherwise it hands the route to the
 * subclass's drawRoute. findNearestRoute sorts candidate marker ids by distance from the start
 * point and runs a recursive binary search, one routing request per step, then reports NO_ROUTE
 * with a marker id or ZERO_RESULTS to the host. The host is cast to ShowMapActivity and the
 * context to FragmentActivity. context, origin, host and candidates are set from outside before
 * use.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garraren.maps.batchgeocode.App;
import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.ShowMapActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class RouteCalculator {

    /**
     * Counts searchNearest steps in one search; findNearestRoute resets it, and a step fails once
     * the count passes the marker count or 200.
     */
    public int attempts;
    /**
     * Marker ids that findNearestRoute copies before sorting, so this list keeps its own order.
     */
    public ArrayList<Integer> candidates = new ArrayList<>(); // pId only
    public LocationData origin;
    /**
     * Set by showProgress and closed by dismissProgress; a failure to dismiss, for example when no
     * dialog was ever shown, is logged rather than thrown.
     */
    public ProgressDialogFragment progressDialog;
    /**
     * When false, the progress fragment is flagged as a route calculation.
     */
    public boolean isRoundTrip;
    public RouteState currentRoute;
    public Context context;
    public RouteCalculatorHost host;
    public RouteCalculator(){
        attempts=0;
    }

    // binary search for the last marker prefix that still yields a route
    public final int searchNearest(LatLng locO, List<Integer> markers, int i, int j) throws Exception {
        // Passing either limit throws; findNearestRoute logs the exception and treats the search
        // as finding nothing.
        attempts++;
        if(attempts>markers.size() || attempts>200)
            throw new Exception("No found");
        // An empty range returns the negative value -i-1, which findNearestRoute treats as not
        // found. A one-element range returns that index without sending a request.
        if(i>j) return -i-1;
        if((j-i)==0) return j;
        // Each step tests the origin plus markers i..m. Example with 4 markers: (0,3) gives m=1
        // and tests markers 0 and 1. On success it moves to (2,3), where m=2 tests marker 2 alone.
        // If that fails it moves to (2,2) and returns 2.
        int m = (i+j)/2;
        boolean result = false;
        try {
            // Blocks the calling thread for 3 seconds before every request.
            Thread.sleep(3000);
            String url = buildRouteUrl(locO, markers, i, m);
            // Only a response code of exactly "Ok" counts as success; a failed request or any
            // other code narrows the search to the lower half.
            if (ApiClient.INSTANCE.lookupInfo(url).code.equals("Ok")) {
                result = true;
            }
        }
        catch (Exception ex00){
            FirebaseCrashlytics.getInstance().recordException(ex00);
        }
        if(!result)
            return searchNearest(locO, markers, i, m);
        else
            return searchNearest(locO, markers, m+1, j);
    }
    /**
     * Builds "lon,lat" pairs joined by ';', with the origin first and then markers i..j, ending in
     * "?overview=false"; for example "lonO,latO;lon1,lat1?overview=false" for one marker.
     */
    public final String buildRouteUrl(LatLng origin, List<Integer> waypointIds, int i, int j){
        String url = "";
        url += FormatUtils.formatCoordinate(origin.longitude);
        url += ",";
        url += FormatUtils.formatCoordinate(origin.latitude);
        url += ";";
        for(int k=i; k<=j; ++k) {
            // Indices past the end of the list are skipped.
            if(k<waypointIds.size()) {
                Integer pId = waypointIds.get(k);
                MarkerRecord marker = MapMarkerStore.getInstance().getMarkerById(pId);
                url += FormatUtils.formatCoordinate(marker.getPosition().longitude);
                url += ",";
                url += FormatUtils.formatCoordinate(marker.getPosition().latitude);
                if(k<j) url+=";";
            }
        }
        url += "?overview=false";
        return url;
    }
    public void dismissProgress(){
        try {
            progressDialog.dismissAllowingStateLoss();
        }
        catch (Exception ex){
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
    /**
     * Stores the route and resets its lastResult to origin, then branches on the count. For
     * example, 1 waypoint shows the info dialog, 250 shows the split offer, and 50 goes to
     * drawRoute.
     */
    public void calculate(RouteState pt) {
        currentRoute = pt;
        pt.lastResult = origin;
        int itemCount = pt.waypointIds.size();
        // check special cases
        if (itemCount < 2) { // no points, 1 point
            String errmsg = App.appContext.getResources().getString(R.string.info_navigation_0);
            AlertDialog.Builder dlg = new AlertDialog.Builder(context);
            dlg.setMessage(errmsg)
                    .setTitle(App.appContext.getString(R.string.info))
                    .setPositiveButton(android.R.string.ok, new RouteInfoClickListener(this));
            AlertDialog dialog = dlg.create();
            dialog.show();
        } else if(itemCount > 200) {
            String errmsg = App.appContext.getResources().getString(R.string.info_navigation_120);
            showTooManyDialog(errmsg, pt);
        } else {
            drawRoute(pt);
        }
    }
    /**
     * Starts from the route's startPlace when it is set, reading coordinates[0] as the latitude
     * and [1] as the longitude; otherwise it starts from origin's location.
     */
    public void findNearestRoute(){
        ArrayList<Integer> markers = new ArrayList<>(candidates);
        LatLng locO;
        if (currentRoute.startPlace != null) {
            locO = new LatLng(currentRoute.startPlace.coordinates[0], currentRoute.startPlace.coordinates[1]);
        }
        else {
            locO = new LatLng(origin.location.latitude, origin.location.longitude);
        }
        // Sorting with DistanceComparator2 from the start point makes the search run from nearest
        // to farthest.
        java.util.Collections.sort(markers, new DistanceComparator2(locO));
        attempts = 0;
        int index = -1;
        try {
            // An empty candidate list already passes the attempt limit on the first step, so it
            // throws, the exception is logged, and the result is ZERO_RESULTS.
            int i = searchNearest(locO, markers, 0, markers.size() - 1);
            // A valid index is mapped back to its marker id; a negative or out-of-range result
            // leaves index at -1.
            if(i>=0 && i<markers.size())
                index = markers.get(i);
        }
        catch (Exception ex){
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        // The progress dialog is closed before the result is reported, whichever way the search
        // ended.
        dismissProgress();
        if(index!=-1) {
            ((ShowMapActivity)host).onRouteError(null, "NO_ROUTE",index);
        } else {
            ((ShowMapActivity)host).onRouteError(null, "ZERO_RESULTS",-1);
        }
    }
    /**
     * Creates a progress fragment sized by route length: up to 50 points gives maxProgress 100, 51
     * to 100 gives 120, and more gives 140; for example, 75 points gives 120.
     */
    public void showProgress(int routeSize){
        try {
            new ProgressDialogFragment();
            boolean action = !isRoundTrip;
            Bundle args = new Bundle();
            ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
            progressDialogFragment.setArguments(args);
            progressDialogFragment.progressStep = routeSize;
            progressDialogFragment.isRouteCalculation = action;
            if(routeSize<=50) progressDialogFragment.maxProgress = 100;
            else if(routeSize<=100) progressDialogFragment.maxProgress = 120;
            else progressDialogFragment.maxProgress = 140;
            progressDialogFragment.setCancelable(false);
            // getDialog is normally null before the fragment is shown, so setCancelable(false) on
            // the fragment is what stops cancelling.
            if(progressDialogFragment.getDialog() != null){
                progressDialogFragment.getDialog().setCancelable(false);
            }
            progressDialog = progressDialogFragment;
            // Added under the tag "pbad". commit is asynchronous, so the dialog is not yet showing
            // when this returns, and any failure here, such as a context that is not a
            // FragmentActivity, is only logged.
            androidx.fragment.app.FragmentTransaction fragmentTransaction = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(progressDialog, "pbad");
            fragmentTransaction.commit();
        }
        catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
    /**
     * The positive button, whose text is filled with the 200 limit, queues the overflow on the
     * host and draws the route. The negative button calls mergePending on the route and then
     * dismisses.
     */
    public void showTooManyDialog(String errmsg, RouteState pt){
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        int nMax = 200;
        String dlgMsg = String.format(App.appContext.getResources().getString(R.string.process_first_ss), nMax);
        dlg.setMessage(errmsg)
                .setTitle(App.appContext.getResources().getString(R.string.info))
                .setPositiveButton(
                        dlgMsg,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int idx) {
                                dialog.dismiss();
                                ArrayList<Integer> rest = new ArrayList<>();
                                // Example: with 230 waypoints, indexes 200 to 229 (30 ids) are
                                // queued, and pt itself is passed to drawRoute unchanged.
                                for(int i = 200; i< pt.waypointIds.size(); i++) {
                                    rest.add(pt.waypointIds.get(i));
                                }
                                ((ShowMapActivity)host).setPendingWaypoints(rest);
                                drawRoute(pt);
                            }
                        })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int idx) {
                        pt.mergePending();
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = dlg.create();
        dialog.show();
    }

    /**
     * Implementation-specific code
     * @param pt route model object
     */
    public abstract void drawRoute(RouteState pt);

    /**
     * Declares no methods; findNearestRoute and the split dialog cast the host to ShowMapActivity.
     */
    public interface RouteCalculatorHost {
    }
}
