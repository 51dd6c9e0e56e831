package app.core;

/**
 * Interface which allows to know when a MenuItem that has an action view has expanded or collapsed it
 */
@Deprecated
public interface ActionViewListener {
    /**
     * Called when the action view associated with this menu item was expanded.
     */
    void onActionViewExpanded();

    /**
     * Called when the action view associated with this menu item was collapsed.
     */
    void onActionViewCollapsed();
}
