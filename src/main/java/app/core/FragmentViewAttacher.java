/*
 * Callback that, when rendered, replaces the contents of a FrameLayout with the view made by the
 * fragment delegate's onCreateView, using the inflater, parent and saved state captured at
 * construction.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class FragmentViewAttacher implements FragmentHost.Callback {

    public final LayoutInflater inflater;
    public final ViewGroup parent;
    public final Bundle savedState;
    public final FragmentHost fragment;
    public final FrameLayout container;


    public FragmentViewAttacher(
        FragmentHost fragment, FrameLayout container,
            LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
        this.fragment = fragment;
        this.container = container;
        this.inflater = inflater;
        this.parent = parent;
        this.savedState = savedState;
    }

    @Override
    public final int getState() {
        // Constant value; every instance reports the same 2.
        return 2;
    }

    @Override
    public final void render(FragmentLifecycleEvent event) {
        // Clearing first keeps repeated render calls from stacking views in the container.
        container.removeAllViews();
        container.addView(FragmentHost.getDelegate(fragment).onCreateView(
                inflater, parent, savedState));
    }


}
