package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A route: its name, description and route points.
 */
public class KmlRoute {
    public String name;
    public String description;
    public final List<KmlRoutePoint> points = new ArrayList<>();
}
