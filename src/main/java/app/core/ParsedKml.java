package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed GPX document: waypoints, tracks and routes in file order.
 */
public class ParsedKml {
    public final List<KmlPlacemark> placemarks = new ArrayList<>();
    public final List<KmlFolder> folders = new ArrayList<>();
    public final List<KmlRoute> routes = new ArrayList<>();
}
