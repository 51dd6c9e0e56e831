/*
 * TaskItem subclass that adds route date, id, name and notes text; both constructors pass straight
 * through to TaskItem.
 */
package app.core;

public class RouteStopData extends TaskItem {
    public String routeDate;
    public String routeId;
    public String routeName;
    public String routeNotes;

    public RouteStopData(int i) {
        super(i);
    }

    public RouteStopData(String str, int i) {
        super(str, i);
    }
}
