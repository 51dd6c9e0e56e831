/*
 * Holds a route's title, description, date, start and end times, status and stops; the stops start
 * as an empty list rather than null.
 */
package app.core;

import java.util.ArrayList;

public class RouteSettings {
    public ArrayList<MapShape> stops = new ArrayList<>();

    public String date;
    public String description;
    public String title;
    public String endTime;
    public String startTime;

    public String status;

    public RouteSettings() {}
}
