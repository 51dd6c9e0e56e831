package app.core;

/**
 * The screen that owns a group list: removes the group at a list position (with its stops) and
 * refreshes the list's adapter.
 */
public interface GroupView {
    void removeGroup(int position, GroupAdapter adapter);
}
