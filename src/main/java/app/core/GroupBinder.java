package app.core;

/**
 * Ties a group list's adapter to the screen that removes groups for it; the adapter's delete
 * button calls view.removeGroup.
 */
public class GroupBinder implements GroupAdapter.GroupActionListener {
    public final GroupView view;
    public final GroupAdapter adapter;

    public GroupBinder(GroupView view, GroupAdapter adapter) {
        this.view = view;
        this.adapter = adapter;
    }
}
