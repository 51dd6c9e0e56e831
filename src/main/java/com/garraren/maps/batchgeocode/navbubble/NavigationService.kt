/*
 * Keeps a navigation prompt for the current route stop on screen, either as a floating bubble
 * overlay or as a foreground notification with custom layouts. Each start intent carries a stop
 * id, a map id, an overlay flag and an optional destination. handleIntent stores these, reloads
 * the map's markers and the ordered stop ids, and then updateBubble picks the record to show,
 * renders it and starts navigation to it. The route list, stop ids, map id and overlay flag are
 * shared state that each intent overwrites, so loadRouteStops must run before updateBubble reads
 * them. Receivers registered in onCreate are tracked so that onDestroy can unregister them.
 */
package com.garraren.maps.batchgeocode.navbubble

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.garraren.maps.batchgeocode.R
import com.garraren.maps.batchgeocode.ShowMapActivity

import app.core.DataReceiver
import app.core.FloatingBubble
import app.core.LocationData
import app.core.MapUtils
import app.core.MarkerDatabaseHelper
import app.core.MarkerRecord
import app.core.NavBubbleReceiver
import app.core.PoiDoneReceiver
import app.core.RouteUtils

class NavigationService : Service() {
    private val TAG_CLASS = this::class.java.simpleName


    /**
     * Created in onCreate only on API 26 and later, so it stays null on older versions and the
     * safe calls skip it. It is used only when hasOverlay is true.
     */
    @JvmField var floatingWidget: FloatingBubble? = null

    /**
     * Set from the "hasoverlay" extra of each start intent, defaulting to false. It chooses
     * between the bubble and the notification in updateBubble.
     */
    private var hasOverlay =  false
    /**
     * When this is non-null and updateBubble gets -1, updateBubble builds a finish record at this
     * location.
     */
    private var destinationAddress: LocationData? = null
    /**
     * Every startForeground call uses this same id, so each new notification replaces the previous
     * one.
     */
    val notificationId = 1
    /**
     * Stays -1 until a start intent sets it. loadRouteStops uses it as the p_id filter.
     */
    @JvmField var mapId: Long =-1
    /**
     * Ordered stop ids of the route. A match at index i is shown as stop number i+1.
     */
    @JvmField var poiIds = ArrayList<Int>()
    /**
     * Replaced as a whole by loadRouteStops and searched by findPoi.
     */
    private var routeStops: ArrayList<MarkerRecord> = ArrayList<MarkerRecord>()
    private val registeredReceivers = ArrayList<BroadcastReceiver>()

    /**
     * Returns null, so clients cannot bind. The service runs only through start commands.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    companion object {
        val DEFAULT_ID = 0
    }

    override fun onCreate() {
        super.onCreate()
        val currentAndroidVersion = Build.VERSION.SDK_INT
        if (currentAndroidVersion >= Build.VERSION_CODES.O) {


            // The Elvis operator keeps any bubble that already exists instead of creating a second
            // one.
            floatingWidget = floatingWidget ?: FloatingBubble(application)

            floatingWidget?.onCreate()


            // Receive PoiDoneReceiver
            val poiDoneReceiver: PoiDoneReceiver = PoiDoneReceiver(this)

            val dataReceiver = DataReceiver(this)
            val settingsReceiver = NavBubbleReceiver(this)

            // Each receiver is registered with the local broadcast manager for one in-process
            // action string.
            LocalBroadcastManager.getInstance(this).registerReceiver(
                poiDoneReceiver,
                IntentFilter("action_nav_done_pressed")
            )

            LocalBroadcastManager.getInstance(this).registerReceiver(
                dataReceiver,
                IntentFilter("action_nav_data")
            )

            LocalBroadcastManager.getInstance(this).registerReceiver(
                settingsReceiver,
                IntentFilter("action_nav_setting_overlay_disalbed")
            )
            // Only receivers added here are unregistered in onDestroy. On versions below O the
            // list stays empty.
            registeredReceivers.add(poiDoneReceiver)
            registeredReceivers.add(dataReceiver)
            registeredReceivers.add(settingsReceiver)

        }
    }

    /**
     * Scans routeStops linearly and returns a new record for the first stop with a matching id.
     * Row id, address and position are copied onto it, so callers can change the result without
     * touching routeStops. Returns null when there is no match or the list is empty.
     */
    fun findPoi(poiId: Int): MarkerRecord? {
        for (i in routeStops.indices) {
            if (routeStops[i].id === poiId) {
                val marker = MarkerRecord(routeStops[i].id, routeStops[i].title, routeStops[i].description, 0,"" )
                marker.rowId = routeStops[i].rowId
                marker.setAddress(routeStops[i].address)
                marker.setPosition(routeStops[i].latitude, routeStops[i].longitude)
                return marker
            }
        }
        return null
    }

    fun handleIntent(intent: Intent) {

        val poiid = intent.getIntExtra("poiid", -1)
        // Returns early without touching any state, so a -1 stop id from a start intent never
        // reaches updateBubble.
        if (poiid == -1) {
            return
        }
        // A missing extra gives -1. The query then matches only rows whose p_id is "-1".
        mapId = intent.getLongExtra("MAP_ID", -1)
        hasOverlay = intent.getBooleanExtra("hasoverlay", false)
        if (intent != null && intent.extras != null){
            destinationAddress = intent.extras!!.getParcelable<LocationData>("ADDRESS")
        }

        //update the marker list
        loadRouteStops()
        // Runs after loadRouteStops so that findPoi and the stop-number lookup see this map's
        // data.
        updateBubble(poiid)
    }

    /**
     * Picks one of three records. A real id is resolved through findPoi and numbered by its
     * position in poiIds; for example, with poiIds [12, 7, 30] and poiid 7 the stop number is 2.
     * An id of -1 with a destination gives a finish record with id 88999999 at the destination.
     * Any other case, including 88999999 itself, gives a finish record with id 88998899.
     */
    fun updateBubble(poiid: Int) {

            var poiRecord: MarkerRecord?  = null
            var currentStopNumber: Int = -1


           // If the id is not in poiIds, currentStopNumber stays -1 and is shown as "-".
           if (poiid!= -1 && poiid!= 88999999){

               //get POI
               poiRecord =  findPoi(poiid)

               //find stop number

               for(i in 0..poiIds.size-1) {
                   if (poiIds.get(i)== poiid) {
                       currentStopNumber = i+1
                       break
                   }
               }

           }else if (poiid== -1&& destinationAddress!=null){
               poiRecord =  MarkerRecord(88999999)
               poiRecord!!.title = this.resources.getString(R.string.finish)
               poiRecord!!.setPosition(destinationAddress!!.location.latitude,
                   destinationAddress!!.location.longitude)
               poiRecord!!.setAddress(destinationAddress!!.label)


           }else{
               // This record gets a title but no position or address.
               poiRecord =  MarkerRecord(88998899)
               poiRecord!!.title = this.resources.getString(R.string.finish)

           }



        var currentAndroidVersion = Build.VERSION.SDK_INT
        // The bubble or notification is shown only on API 26 and later. The navigation call below
        // runs on every version.
        if (currentAndroidVersion >= Build.VERSION_CODES.O) {

            if (hasOverlay) {
                floatingWidget?.showUpdate(
                    this,
                    poiRecord,
                    currentStopNumber
                )

            } else {
                // apply custom notification view
                // Apply the layouts to the notification

                val builder = NotificationCompat.Builder(
                    this,
                    "nav_messages_main"
                )


                // The small and big layouts are filled the same way. The big one also serves as
                // the heads-up view.
                val customNotificationLayout =
                    RemoteViews(packageName, R.layout.nav_activity_bubble_small)




                val customNotificationBigLayout =
                    RemoteViews(packageName, R.layout.nav_activity_bubble)

                // Populate the row content
                fillRemoteViews(
                    customNotificationLayout,
                    poiRecord,
                    currentStopNumber
                )
                fillRemoteViews(
                    customNotificationBigLayout,
                    poiRecord,
                    currentStopNumber
                )
                builder.setContentTitle("Batch Geocode")
                    .setSmallIcon(R.drawable.ic_action_location_on_marker_amz)
                    .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomContentView(customNotificationLayout)
                    .setCustomBigContentView(customNotificationBigLayout)
                    .setCustomHeadsUpContentView(customNotificationBigLayout)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setDefaults(Notification.DEFAULT_ALL)
                val notification = builder.build()

                // On API 24 and later, the previous foreground notification is removed before the
                // new one is posted under the same id.
                if (currentAndroidVersion>= Build.VERSION_CODES.N) {
                    stopForeground(true)
                }
                startForeground(notificationId, notification)


            }
        }

        //goto stop
        if (poiRecord != null) {
            // Runs for every record chosen above, including both finish records.
            MapUtils.navigateTo(
                application,
                poiRecord,
                poiRecord.getPosition(),
                false,
                true
            )
        }
    }


    /**
     * Reads every Marker row whose p_id equals mapId and reads columns by index, so the projection
     * order must match the getter indices. It then replaces routeStops and reloads poiIds for the
     * same map.
     */
    fun loadRouteStops() {
        val dbHelper: SQLiteOpenHelper = MarkerDatabaseHelper.getInstance(this)
        val db = dbHelper.readableDatabase
        val routeStops: ArrayList<MarkerRecord> = ArrayList<MarkerRecord>()
        val cursor: Cursor = db.query(
            "Marker",
            arrayOf<String>(
                "_id",
                "p_id",
                "poi_id",
                "info_title",
                "info_desc",
                "lat",
                "lon",
                "gid",
                "address",
                "priority",
                "updated_at",
                "route_done_at",
                "route_number",
                "route_isDone"
            ),
            "p_id = ?", arrayOf<String>(mapId.toString()),
            null,
            null,
            null
        )
        try {
        // With an empty cursor, moveToFirst fails and isAfterLast is true, so the loop does not
        // run and the list ends up empty.
        cursor.moveToFirst()

        while (!cursor.isAfterLast) {
            val routeStop = MarkerRecord()
            routeStop.rowId= ( cursor.getLong(0))
            routeStop.parentId = ( cursor.getLong(1))
            routeStop.id = ( cursor.getInt(2))
            routeStop.title = ( cursor.getString(3))
            routeStop.description = ( cursor.getString(4))
            // Coordinates are stored as text. A null or non-numeric value throws here; the finally
            // block still closes the cursor, and routeStops keeps its old contents.
            routeStop.latitude = ( cursor.getString(5).toDouble())
            routeStop.longitude = ( cursor.getString(6).toDouble())
            routeStop.groupId = (cursor.getInt(7))
            // Negative group ids are clamped to zero, so -3 becomes 0.
            if (routeStop.groupId < 0) {
                routeStop.groupId = 0
            }
            routeStop.address = ( cursor.getString(8))
            cursor.getInt(9)
            routeStop.updatedAt= ( MapUtils.parseIsoDate(cursor.getString(10)))
            routeStop.timing.doneAt= ( MapUtils.parseIsoDate(cursor.getString(11)))
            // Index 13 is route_isDone, and only the value 1 counts as done. Column 12 is not
            // read.
            routeStop.timing.isDone= ( cursor.getInt(13) == 1)


            routeStops.add(routeStop)
            cursor.moveToNext()
        }
        } finally {
        cursor.close()
        }

        // The field is assigned only after the whole cursor is read, so a failed read leaves the
        // old list in place.
        this.routeStops = routeStops


        //get all marker ids of route in order
        poiIds = RouteUtils.queryPoiIds(this, mapId)
    }

    /**
     * Fills one notification layout. It sets the stop number, the title, address and note texts,
     * and the actions of the stops and Done buttons.
     */
    fun fillRemoteViews(
        customNotificationLayout: RemoteViews,
        poiRecord: MarkerRecord?,
        stopNumber: Int
    ) {
        if (stopNumber != -1) {
            customNotificationLayout.setTextViewText(
                R.id.rvbubble_number,
                "" + stopNumber
            )
        } else {
            customNotificationLayout.setTextViewText(
                R.id.rvbubble_number,
                "-"
            )
        }
        // The default label is Done. It is replaced with the finish text below for the 88998899
        // record.
        customNotificationLayout.setTextViewText(
            R.id.rvbubble_btn_nav_done,
            this.getResources().getString(R.string.Done)
        )

        if (poiRecord != null) {
            customNotificationLayout.setTextViewText(
                R.id.rvbubble_title,
                poiRecord.getTitle()
            )
            customNotificationLayout.setTextViewText(
                R.id.rvbubble_address,
                poiRecord.getAddress()
            )
            customNotificationLayout.setTextViewText(
                R.id.rvbubble_note,
                poiRecord.getDescription()
            )

            if (poiRecord.id == 88998899) {
                customNotificationLayout.setTextViewText(
                    R.id.rvbubble_btn_nav_done,this.getResources().getString(R.string.finish)
                )

            }
        } else {
            // A null record, which happens when findPoi finds nothing, shows "-" in all three text
            // fields.
            customNotificationLayout.setTextViewText(
                R.id.rvbubble_title,
                "-"
            )
            customNotificationLayout.setTextViewText(
                R.id.rvbubble_address,
                "-"
            )
            customNotificationLayout.setTextViewText(
                R.id.rvbubble_note,
                "-"
            )
        }



        // The stops button opens ShowMapActivity with the show-stops action.
        val intentStops = Intent(this, ShowMapActivity::class.java)
        intentStops.setAction("action_show_stops")
        val pendingIntentActionStops: PendingIntent = PendingIntent.getActivity(
            this, 9123340,
            intentStops,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        customNotificationLayout.setOnClickPendingIntent(
            R.id.rvbubble_btn_nav_stops,
            pendingIntentActionStops
        )


        // Stays -1 for a null record, so the Done button then broadcasts -1.
        var pid = -1
        if (poiRecord != null) {
            pid = poiRecord.id
        }


        // For any record other than 88998899, Done sends a broadcast to ReplyReceiver with the
        // stop id. Because the request code and intent stay the same, FLAG_UPDATE_CURRENT replaces
        // the extra on the existing PendingIntent, so the button always carries the latest id.
        if (pid != 88998899) {

            // Add an intent handled by the ReplyReceiver class
            val pendingIntentAction4 =
                PendingIntent.getBroadcast(
                    this, 556677,
                    Intent(
                        this,
                        ReplyReceiver::class.java
                    ).putExtra("poiid", pid),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            customNotificationLayout.setOnClickPendingIntent(
                R.id.rvbubble_btn_nav_done,
                pendingIntentAction4
            )

        } else {

            // This intent uses the same request code as the stops button but a different action,
            // so Android treats them as separate PendingIntents.
            val intentViewOnline = Intent(this, ShowMapActivity::class.java)
            intentViewOnline.setAction("action_show_stops_route_finished")
            val pendingIntentActionViewStops: PendingIntent = PendingIntent.getActivity(
                this, 9123340,
                intentViewOnline,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            customNotificationLayout.setOnClickPendingIntent(
                R.id.rvbubble_btn_nav_done,
                pendingIntentActionViewStops
            )
        }

    }


    /**
     * The intent parameter is non-null. START_NOT_STICKY means the system does not restart the
     * service with a null intent after killing it.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

       handleIntent(intent)

        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters each receiver that onCreate registered. The list is then cleared so the
        // receivers are not kept after destruction.
        for (receiver in registeredReceivers) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        }
        registeredReceivers.clear()

    }

}
