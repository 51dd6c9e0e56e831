package app.core;

/**
 * A shared route as the route server returns it: the saved RoutePlan plus err (0 = found).
 */
public class RouteResponse extends RoutePlan {
    public int err;
}
