package app.core;

/**
 * A GPX route (rte).
 */
public class GpxRoute {
}
