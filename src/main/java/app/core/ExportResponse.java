package app.core;

/**
 * Reply of the route server to a saved map: the link to it, or err (1002 = too large).
 */
public class ExportResponse {
    public String url;
    public int err;
}
