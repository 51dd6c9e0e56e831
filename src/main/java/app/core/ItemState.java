/*
 * Mutable record for one list item. Both constructors set status to 0 and id to -1, and
 * isDefault() is true only when type is 0.
 */
package app.core;

public class ItemState {
    public long id;
    public int position;
    public String name;
    public String address;
    public String description;
    public int count;
    public int status;
    public int type;

    public ItemState(int i, String n, String a, int c, String d, int mt) {
        id = -1;
        this.position = i;
        this.name = n;
        this.address = a;
        this.count = c;
        this.description = d;
        this.type = mt;

        this.status = 0;
    }

    public boolean isDefault() { return type == 0; }

    /**
     * Only the position is set; name, address and description stay null, and count and type stay
     * 0.
     */
    public ItemState(int i) {
        this.position = i;
        this.status = 0;

        id = -1;
    }
}
