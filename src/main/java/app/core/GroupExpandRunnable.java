/*
 * Expands the group just before the given list position, then smoothly scrolls over 300 ms so that
 * the position sits at the top.
 */
package app.core;

public class GroupExpandRunnable implements Runnable {
    public final RouteViewFragment owner;
    public final int position;

    public GroupExpandRunnable(RouteViewFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        // The group index is position minus one, so position 1 expands group 0.
        owner.listView.expandGroup(position - 1);
        owner.listView.smoothScrollToPositionFromTop(position, 0, 300);
    }
}
