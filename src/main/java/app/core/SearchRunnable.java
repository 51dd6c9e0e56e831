package app.core;

import android.view.View;

import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.search.SearchActivity;

/**
 * The delayed type-ahead search: filters the results list by the text typed so far and hides the
 * progress row when the results are in.
 */
public class SearchRunnable implements Runnable {
    public final SearchActivity activity;

    public SearchRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.searchAdapter.getFilter().filter(activity.searchInput.getText().toString(), new android.widget.Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                View progress = activity.findViewById(R.id.ll_row_search_list_spinner);
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
            }
        });
    }
}
