package app.core;

/**
 * The map being edited (Project row).
 */
public class ProjectInfo {
    // _id; -1 while not stored.
    public long id = -1;
    public String name = "";
    public String description = "";
    public boolean isImport;
    // The map this one was copied from by "save as"; -1 = none.
    public long sourceId = -1;
}
