/*
 * Imports a shared route from the server into the local project store and opens it on the map.
 * importRoute fetches the route JSON with HttpRequest and parses it with ApiClient's Gson. It then
 * rebuilds the project through ProjectRepository and posts ShowRouteRunnable to the UI thread
 * through the callback's activity. showMessage and dismissProgress also hop to the UI thread
 * through the stored activity, and they report any failure to post to Crashlytics instead of
 * throwing.
 */
package app.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garraren.maps.batchgeocode.App;
import com.garraren.maps.batchgeocode.R;
import com.google.gson.JsonSyntaxException;

import java.util.Objects;

public class RouteImportHelper {

    public final Context context;
    public final String routeId;
    public Activity activity;
    public ProgressDialog progressDialog;

    public RouteImportHelper(Activity activity, String routeId) {
        this.activity = activity;
        this.context = activity.getBaseContext();
        this.routeId = routeId;
    }

    /**
     * Every failure, whether unparsable JSON, a nonzero err or an exception in a repository step,
     * surfaces as the same ExportException2 with code 100.
     */
    public static void importRoute(RouteImportHelper importer, OptionalCallback callback) throws ExportException2 {
        ApiClient client = ApiClient.INSTANCE;
        String routeId = importer.routeId;
        Objects.requireNonNull(client);
        HttpRequest req = HttpRequest.get(routeId);
        req.header(ApiClient.shortConstant, "1");
        RouteResponse routeResponse = null;
        try {
            // A JsonSyntaxException leaves routeResponse null, which the next check turns into
            // ExportException2.
            routeResponse = client.gson.fromJson(req.body(), RouteResponse.class);
        } catch (JsonSyntaxException e) {
        }
        if (routeResponse == null || routeResponse.err != 0) throw new ExportException2(App.appContext.getString(R.string.cant_import_route) + " (code:100)");
        boolean success = routeResponse.err == 0;
        if (success) {
            ProjectRepository repository = new ProjectRepository(importer.context);
            // Steps run in order between start and finish. An exception in any step skips the
            // remaining steps, including finish, and ends in ExportException2.
            try {
                repository.reset();
                repository.addGroups(routeResponse.groups);
                repository.addMarkers(routeResponse.locations, routeResponse.version);
                repository.setProjectInfo(routeResponse.routeData, routeResponse.version);
                repository.updateRouteOrder(routeResponse.locations);
                repository.saveToDatabase();
            } catch (Exception e) {
                throw new ExportException2(App.appContext.getString(R.string.cant_import_route) + " (code:100)");
            }
            // An id of -1 skips opening the map, and no exception is raised for it.
            long projectId = repository.projectInfo.id;
            if (projectId != -1L) {
                // The callback must be a ShowMapListener; any other OptionalCallback fails here
                // with ClassCastException.
                ShowMapListener smListener = (ShowMapListener) callback;
                smListener.activity.runOnUiThread(
                    new ShowRouteRunnable(smListener, projectId)
                );
            }
        }
    }

    public static void showMessage(RouteImportHelper importer, String message) {
        try {
            importer.activity.runOnUiThread(new ShowMessageRunnable(importer, message));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The showing check runs on the UI thread, and a null progressDialog, for example before one
     * is assigned, is tolerated.
     */
    public void dismissProgress() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
