package app.core;

/**
 * What markers and figures share: the store key, the database row and the three texts.
 */
public abstract class MapItem {
    // Poi id for markers, figure id for figures; the key of MapMarkerStore.
    public int id;
    // _id of the row; -1 while not stored.
    public long rowId = -1;
    public String title;
    public String description;
    public String shortInfo;

    public MapItem(int id, String title, String description, String shortInfo) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.shortInfo = shortInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getShortInfo() {
        return shortInfo;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
