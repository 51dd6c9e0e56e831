/*
 * Builds an HTML summary of a saved route and of all map markers, shows it in a WebView, and
 * prints that WebView to an A4 PDF file. onCreate reads the map id from the intent, tallies
 * markers per group, loads the route, assembles the HTML and only then stores the WebView and
 * wires the buttons. The PDF button reaches generatePdf either directly or through the trial
 * dialog, which keeps a usage count in the default shared preferences. A finished PDF opens
 * through a chooser, and cancelling that chooser closes the activity in onActivityResult.
 */
package com.garraren.maps.batchgeocode.print

import android.Manifest.permission
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.print.PrintAttributes
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import app.core.BaseActivity
import app.core.FormatUtils
import app.core.MapMarkerStore
import app.core.MapUtils
import app.core.MarkerGroupRegistry
import app.core.MarkerRecord
import app.core.PdfCallback
import app.core.PdfCallbackAdapter
import app.core.PdfPrinter
import app.core.Preferences
import app.core.RouteState
import com.garraren.maps.batchgeocode.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class PdfGeneratorActivity : BaseActivity() {

    /**
     * Timestamp taken once when the activity object is created; it becomes the bold heading of the
     * HTML.
     */
    private val title: String = FormatUtils.currentDateTime()
    /**
     * Set at the end of onCreate after the HTML is loaded; generatePdf returns early while it is
     * still null.
     */
    private var webView: WebView? = null
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Looks a view up once and serves later calls from a lazily created map; a null result is
     * stored but is not returned from the cache, so that lookup is repeated on the next call.
     */
    private fun findCachedView(resourceId: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>()
        viewCache = cache
        cache[resourceId]?.let { return it }

        val found = findViewById<View>(resourceId)
        cache[resourceId] = found
        return found
    }

    // Appends every part to the builder in order and returns the same builder
    private fun appendAll(builder: StringBuilder, vararg parts: String?): StringBuilder {
        for (part in parts) {
            builder.append(part)
        }
        return builder
    }

    /**
     * Computes the end of the visit as start plus serviceTimeMin minutes in milliseconds, so a
     * 09:00 start with 15 minutes adds 900000 ms and yields the two formatted times joined by " -
     * ".
     */
    fun formatVisitWindow(poi: MarkerRecord): String {
        // Any failure, such as null timing, yields "-" for the table cell instead of an exception.
        return try {
            val endms = poi.timing!!.visitStartAt.time + (poi.timing!!.serviceTimeMin * 60000L)
            val end = Date(endms)
            String.format("%s - %s", FormatUtils.formatTime(poi.timing!!.visitStartAt.time), FormatUtils.formatTime(end.time))
        } catch (e: Exception) {
            "-"
        }
    }
    /**
     * Writes the preview to a PDF in the app's external files folder; it needs the WebView set by
     * onCreate and returns without output when called before that.
     */
    fun generatePdf() {
        // Only API 23 to 28 need the runtime write permission here; the request uses code 65, and
        // onRequestPermissionsResult calls this method again once it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
            checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(permission.WRITE_EXTERNAL_STORAGE), 65)
            return
        }
        
        val webView = webView ?: return
        // Generate PDF filename
        val loc = FormatUtils.currencyLocales
        // Names the file by the current local time with pattern yyyy-MM-dd_HHmmss, so exports made
        // in different seconds get different names.
        val simple = SimpleDateFormat("yyyy-MM-dd_HHmmss")
        val dateTimeAsString = simple.format(Date(System.currentTimeMillis()))
        val filename = "$dateTimeAsString.pdf"
        // App-specific external storage; it is null when that storage is unavailable, in which
        // case only an error toast is shown.
        val background = applicationContext.getExternalFilesDir(null)
        if (background == null) {
            Toast.makeText(applicationContext, resources.getString(R.string.pdf_error), Toast.LENGTH_SHORT).show()
        } else {
            // Creates the folder when it is missing; if that fails, the toast also shows the path.
            if (!background.exists() && !background.mkdirs()) {
                Toast.makeText(applicationContext, resources.getString(R.string.pdf_error) + "\n" + background.absolutePath, Toast.LENGTH_SHORT).show()
            } else {
                val file = File(background, filename)
                
                // Create progress dialog
                val progressDialog = ProgressDialog(this)
                progressDialog.setMessage(resources.getString(R.string.please_wait))
                progressDialog.show()
                
                // Define callback for PDF generation result
                val callback = object : PdfCallback {
                    // Opens the saved file through a FileProvider content URI; the authority
                    // string must match a provider declared in the manifest, or getUriForFile
                    // throws.
                    override fun onPdfSaved(path: String) {
                        progressDialog.dismiss()
                        val pdfFile = File(path)
                        val intent = Intent(Intent.ACTION_VIEW).apply {
                            val fileUri = FileProvider.getUriForFile(this@PdfGeneratorActivity, "com.garraren.maps.batchgeocode.fileproviders", pdfFile)
                            setDataAndType(fileUri, "application/pdf")
                            // Lets the chosen viewer read the URI without holding a storage
                            // permission of its own.
                            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        }
                        val chooserTitle = "Open File"
                        val chooserIntent = Intent.createChooser(intent, chooserTitle)
                        
                        try {
                            // Request code 26 is checked in onActivityResult, where a cancelled
                            // chooser finishes the activity; with no viewer app the exception is
                            // only logged.
                            startActivityForResult(chooserIntent, 26)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                    
                    override fun onPdfFailed() {
                        progressDialog.dismiss()
                    }
                }
                
                // Check permission before printing
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                    checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(arrayOf(permission.WRITE_EXTERNAL_STORAGE), 101)
                    callback.onPdfFailed()
                } else {
                    val jobName = getString(R.string.app_name) + " Document"
                    // A4 page, 600 by 600 dpi resolution and no minimum margins for the PDF.
                    val attributes = PrintAttributes.Builder()
                        .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                        .setResolution(PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                        .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                        .build()
                    
                    val printer = PdfPrinter(attributes)
                    // The adapter renders whatever HTML the WebView currently holds; the callback
                    // is passed to the printer wrapped in PdfCallbackAdapter.
                    val printAdapter = webView.createPrintDocumentAdapter(jobName)
                    printer.print(printAdapter, file, filename, PdfCallbackAdapter(callback))
                }
            }
        }
    }
    /**
     * Offers buying, cancelling, or one of ten free uses counted under the preference key prefp1c.
     */
    fun showTrialDialog() {
        val inflater = LayoutInflater.from(this)
        val builder = AlertDialog.Builder(this)
        builder.setView(inflater.inflate(R.layout.inapp_dialog_premiumfeature, null))
        // Buying returns result code 1001 to the caller and closes this screen.
        builder.setPositiveButton(resources.getString(R.string.trial_buy_message_btn_buy)) { _, _ -> 
            setResult(1001, Intent())
            finish()
        }
        builder.setNeutralButton(R.string.button_cancel, NoOpDialogClickListener)

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        val usageCount = sharedPref.getInt("prefp1c", 0)
        // Remaining uses are 10 minus the stored count, clamped at 0; with a count of 3 the button
        // shows 7.
        val trialRemaining = if (usageCount < 10) 10 - usageCount else 0
        // The count is read again on click before it is incremented, and commit writes
        // synchronously, so the new value is stored before generatePdf runs. Once ten uses are
        // spent, this button behaves like the buy button.
        builder.setNegativeButton(String.format(resources.getString(R.string.use_trial_k), trialRemaining)) { _, _ ->
            if (usageCount < 10) {
                val prefs = PreferenceManager.getDefaultSharedPreferences(this)
                val newCount = prefs.getInt("prefp1c", 0) + 1
                val editor = prefs.edit()
                editor.putInt("prefp1c", newCount)
                editor.commit()
                generatePdf()
            } else {
                setResult(1001, Intent())
                finish()
            }
        }
        
        val alertDialog = builder.create()
        // The custom message views exist only after show(), so they are filled in right after it.
        alertDialog.show()
        (alertDialog.findViewById<View?>(R.id.inapp_premium_message1) as TextView).setText(R.string.trial_buy_message_1_pdf)
        (alertDialog.findViewById<View?>(R.id.inapp_premium_message2) as TextView).setText(R.string.trial_buy_message2_pdf)
    }
    /**
     * Closes the activity when the PDF viewer chooser started with code 26 comes back cancelled.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 26 && resultCode == RESULT_CANCELED) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Route id from the caller; -1 when the extra is missing.
        val mapId = intent.getLongExtra("MAP_ID", -1L)
        setContentView(R.layout.activity_pdfpreview)
        val webView = findViewById<WebView>(R.id.webview)!!
        webView.webViewClient = PdfWebViewClient()
        // Every group's status is reset to 0 and then increased once per marker, so it ends up as
        // that group's marker count, which the groups table shows. A marker whose groupId has no
        // group throws here.
        for ((key, value) in MarkerGroupRegistry.INSTANCE.groups) {
            value.status = 0
        }
        for (marker in MapMarkerStore.getInstance().getMarkers()) {
            MarkerGroupRegistry.INSTANCE.groups[marker.groupId]!!.status++
        }

        val route = RouteState()
        // Fills route with the waypoint ids for this map id, then with its totals and update time.
        MapUtils.loadRoutePoiIds(this, mapId, route)
        MapUtils.loadRouteData(this, mapId, route)
        var routeDistState = FormatUtils.formatDistance(route.totalCount)
        val routeTravelTime = FormatUtils.formatDuration(route.doneCount.toLong())
        var wpLocations = route.waypointIds.size
        // Starts at the number of stops and drops one for each stop whose marker exists and is
        // marked done, so 5 stops with 2 done leave 3.
        var wpTodo = route.waypointIds.size
        for (poiId in route.waypointIds) {
            val poi = MapMarkerStore.getInstance().getMarkerById(poiId)
            if (poi != null && poi.timing != null && poi.timing!!.isDone) {
                wpTodo--
            }
        }
        val totalMarkers = MapMarkerStore.getInstance().getTotalCount()
        // Average visit time in minutes, stored in preferences as a string; a missing or
        // non-numeric value keeps the default of 2.
        var visitInt = 2
        try {
            visitInt = Preferences.getString(this, "preferenceVisitTimeMinutes", 2.toString()).toInt()
        } catch (e: Exception) {
        }

        // Adds visitInt times 60 per stop to doneCount, so doneCount 3600 with 5 stops and 2
        // minutes gives 3600 + 600 = 4200.
        val routeTotalTime = FormatUtils.formatDuration((route.doneCount + wpLocations * visitInt * 60).toLong())
        var updateStartString = FormatUtils.formatTime(route.updatedAt.time)

        // The document is plain HTML assembled in one StringBuilder: header facts first, then a
        // style block, the route table when stops exist, then the locations table and the groups
        // table.
        val htmlBuilder = StringBuilder("<html><body><b style=\"font-size:18px;\">")
        appendAll(htmlBuilder, title, "</font></b><br/>")
        appendAll(htmlBuilder, "<small>Batch Geocode Route Planner</small><br/><br/>")
        appendAll(htmlBuilder, "<b>")
        htmlBuilder.append(resources.getString(R.string.total_time_with_visit_time))
        htmlBuilder.append("</b> ")
        htmlBuilder.append(routeTotalTime)
        htmlBuilder.append("<br/>")
        htmlBuilder.append("<b>")
        htmlBuilder.append(resources.getString(R.string.average_visit_time_in_minutes))
        htmlBuilder.append(":</b> ")
        htmlBuilder.append(visitInt)
        htmlBuilder.append(" min<br/>")
        htmlBuilder.append("<b>")
        htmlBuilder.append(resources.getString(R.string.travel_time))
        htmlBuilder.append("</b> ")
        htmlBuilder.append(routeTravelTime)
        htmlBuilder.append("<br/>")
        htmlBuilder.append("<b>")
        htmlBuilder.append(resources.getString(R.string.travel_distance))
        appendAll(htmlBuilder, "</b> ", routeDistState, "<br/>")
        appendAll(htmlBuilder, "<b>")
        htmlBuilder.append(resources.getString(R.string.stops))
        htmlBuilder.append(":</b> ")
        htmlBuilder.append(wpLocations)
        htmlBuilder.append("<br/>")
        htmlBuilder.append("<b>")
        htmlBuilder.append(resources.getString(R.string.stops))
        htmlBuilder.append(" to do:</b> ")
        htmlBuilder.append(wpTodo)
        htmlBuilder.append("<br/>")
        htmlBuilder.append("<b>")
        htmlBuilder.append(resources.getString(R.string.locations))
        htmlBuilder.append(":</b> ")
        htmlBuilder.append(totalMarkers)
        htmlBuilder.append("<br/>")
        appendAll(htmlBuilder, "<b>")
        htmlBuilder.append(resources.getString(R.string.start_time))
        appendAll(htmlBuilder, "</b> ", updateStartString, "<br/> <br/>")

        // CSS for the tables: collapsed black borders, 15px cell padding, shaded odd rows and blue
        // header cells with white text.
        appendAll(htmlBuilder, "<table class=Border>")
        appendAll(htmlBuilder, "<style>", "table, th, td {", "border: 1px solid black;", "border-collapse: collapse;")
        appendAll(htmlBuilder, "}", "th, td {", "padding: 15px;", "}")
        appendAll(htmlBuilder, "td.Border {", "border:none;", "width:60%;", "padding:8px;")
        appendAll(htmlBuilder, "}", "table.Border {", "border:none;", "}")
        appendAll(htmlBuilder, "tr:nth-child(odd) {background-color: #F9F9F9;}")
        appendAll(htmlBuilder, "th {", "text-align: left;", "background-color: #397be5;")
        appendAll(htmlBuilder, "color: #ffffff;", "}", "</style>")

        if (route.waypointIds.isNotEmpty()) {
            htmlBuilder.append("<br/><b>").append(resources.getString(R.string.route)).append(":</b><br/>")
            appendAll(htmlBuilder, "<table style=\"width:100%\">")
            appendAll(htmlBuilder, "<tr>")
            appendAll(htmlBuilder, "<th>").append(resources.getString(R.string.nr)).append("</th>")
            appendAll(htmlBuilder, "<th>").append(resources.getString(R.string.locations)).append("</th>")
            appendAll(htmlBuilder, "<th>").append(resources.getString(R.string.address)).append("</th>")
            appendAll(htmlBuilder, "<th>").append(resources.getString(R.string.visit_time)).append("</th>")
            appendAll(htmlBuilder, "<th>").append(resources.getString(R.string.whenDone)).append("</th>")
            appendAll(htmlBuilder, "</tr>")

            val presentWaypoints = route.waypointIds.size
            // Each row sits in its own try, so a stop whose marker or timing is missing is
            // dropped. The numbers still follow route position, so a skipped third stop shows as
            // 1, 2, 4.
            for (index in 0 until presentWaypoints) {
                try {
                    val poiId2 = route.waypointIds[index]
                    val poi = MapMarkerStore.getInstance().getMarkerById(poiId2)!!
                    // The done column shows the formatted doneAt only for finished stops and stays
                    // empty otherwise.
                    val done = if (poi.timing!!.isDone) FormatUtils.formatDateOrTime(poi.timing!!.doneAt) else ""

                    htmlBuilder.append("<tr>")
                    htmlBuilder.append("<td>").append(index + 1).append("</td>")
                    htmlBuilder.append("<td>").append(poi.getTitle()).append("</td>")
                    htmlBuilder.append("<td>").append(poi.getAddress()).append("<br>").append(poi.getShortInfo()).append("</td>")
                    htmlBuilder.append("<td>").append(formatVisitWindow(poi)).append("</td>")
                    htmlBuilder.append("<td>").append(done).append("</td>")
                    htmlBuilder.append("</tr>")
                } catch (e: Exception) {
                }
            }
            htmlBuilder.append("</table><br/><br/>")
        }

        htmlBuilder.append("<b>").append(resources.getString(R.string.locations)).append(":</b><br/>")
        appendAll(htmlBuilder, "<table style=\"width:100%\">")
        appendAll(htmlBuilder, "<tr>")
        // Empty header over the pin icon column.
        appendAll(htmlBuilder, "<th>", "</th>")
        appendAll(htmlBuilder, "<th>").append(resources.getString(R.string.name)).append("</th>")
        appendAll(htmlBuilder, "<th>").append(resources.getString(R.string.address)).append("</th>")
        appendAll(htmlBuilder, "<th>").append(resources.getString(R.string.description)).append("</th>")
        appendAll(htmlBuilder, "</tr>")

        for (marker in MapMarkerStore.getInstance().getMarkers()) {
            // The pin image is chosen by using the group's count as an index into GROUP_ICON_NAMES
            // and is loaded from the app's assets.
            val iconIndex = MarkerGroupRegistry.INSTANCE.groups[marker.groupId]!!.count
            val poiImg = "<img src=\"file:///android_asset/pins/" + MarkerGroupRegistry.GROUP_ICON_NAMES[iconIndex] + "\" width=\"20\" height=\"20\" />"
            htmlBuilder.append("<tr>")
            htmlBuilder.append("<td>").append(poiImg).append("</td>")
            htmlBuilder.append("<td>").append(marker.getTitle()).append("</td>")
            htmlBuilder.append("<td>").append(marker.getAddress()).append("</td>")
            htmlBuilder.append("<td>").append(marker.getDescription()).append("</td>")
            htmlBuilder.append("</tr>")
        }

        appendAll(htmlBuilder, "</table><br/><br/>")
        htmlBuilder.append("<b>").append(resources.getString(R.string.groups)).append(":</b><br/>")
        appendAll(htmlBuilder, "<table style=\"width:100%\">")
        appendAll(htmlBuilder, "<tr>")
        appendAll(htmlBuilder, "<th>", "</th>")
        appendAll(htmlBuilder, "<th>").append(resources.getString(R.string.name)).append("</th>")
        appendAll(htmlBuilder, "<th>").append(resources.getString(R.string.description)).append("</th>")
        appendAll(htmlBuilder, "</tr>")

        // Groups table: each icon is followed in brackets by the marker tally computed at the top
        // of onCreate.
        for (group in MarkerGroupRegistry.INSTANCE.getGroups()) {
            val groupIconIndex = MarkerGroupRegistry.INSTANCE.groups[group.position]!!.count
            val poiImg = "<img src=\"file:///android_asset/pins/" + MarkerGroupRegistry.GROUP_ICON_NAMES[groupIconIndex] + "\" width=\"20\" height=\"20\" />"
            htmlBuilder.append("<tr>")
            htmlBuilder.append("<td>").append(poiImg).append(" (")
            .append(group.status).append(")")
            .append("</td>")
            htmlBuilder.append("<td>").append(group.name).append("</td>")
            htmlBuilder.append("<td>").append(group.address).append("</td>")
            htmlBuilder.append("</tr>")
        }

        appendAll(htmlBuilder, "</table></body></html>")
        // Loads the HTML into the preview; this WebView content is what generatePdf later prints.
        webView.loadDataWithBaseURL(null, htmlBuilder.toString(), "text/HTML", "UTF-8", null)
        // Stored only now, so generatePdf cannot print before the page has been requested.
        this.webView = webView
        val pdfButton = findCachedView(R.id.pdf_button) as Button
        // Action 0 handles the PDF button and action 1 the back button in PdfButtonClickListener.
        pdfButton.setOnClickListener(PdfButtonClickListener(0, this))
        val backButton = findCachedView(R.id.pdf_back) as ImageButton
        backButton.setOnClickListener(PdfButtonClickListener(1, this))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {
        // For request code 65, a granted first result retries the export; a denial or an empty
        // result does nothing.
        if (requestCode == 65) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                generatePdf()
            }
        }
    }

    public override fun onStart() {
        super.onStart()
    }

    companion object {
        const val NO_RESULT = 0
    }
}
