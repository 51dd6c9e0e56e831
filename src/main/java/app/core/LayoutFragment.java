/*
 * Fragment that inflates whichever layout resource id it is given. newInstance stores the id in
 * the arguments bundle. onCreate reads it back into layoutResId before onCreateView inflates it,
 * so the id survives the framework recreating the fragment.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class LayoutFragment extends Fragment {
    private static final String ARG_LAYOUT_ID = "layoutResId";
    public int layoutResId;

    public static LayoutFragment newInstance(int layoutResId) {
        LayoutFragment fragment = new LayoutFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT_ID, layoutResId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the argument, for example when the fragment is constructed directly rather than
        // through newInstance, layoutResId stays 0.
        if (getArguments() != null && getArguments().containsKey(ARG_LAYOUT_ID)) {
            layoutResId = getArguments().getInt(ARG_LAYOUT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutResId, container, false);
    }
}
