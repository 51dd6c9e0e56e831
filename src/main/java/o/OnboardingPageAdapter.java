/*
 * RecyclerView adapter over a fixed list of OnboardingPage items: onCreateViewHolder inflates one
 * page layout and caches its three views in a PageHolder, and onBindViewHolder copies the page at
 * the given position into them.
 */
package o;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garraren.maps.batchgeocode.R;

import java.util.List;

/**
 * ViewPager2 pages of the onboarding screen: image, title and description.
 */
public class OnboardingPageAdapter extends RecyclerView.Adapter<OnboardingPageAdapter.PageHolder> {
    public final List<OnboardingPage> pages;

    public OnboardingPageAdapter(List<OnboardingPage> pages) {
        this.pages = pages;
    }

    /**
     * Looks the views up once per inflated page, so rebinding skips findViewById.
     */
    public static class PageHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView title;
        public final TextView description;

        public PageHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imageOnboarding);
            title = view.findViewById(R.id.textTitle);
            description = view.findViewById(R.id.textDescription);
        }
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the view itself; the parent
        // still supplies the layout params.
        return new PageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_onboarding_page, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        OnboardingPage page = pages.get(position);
        // image is a drawable resource id passed to setImageResource, while title and description
        // are plain strings.
        holder.image.setImageResource(page.image);
        holder.title.setText(page.title);
        holder.description.setText(page.description);
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }
}
