/*
 * Bottom-sheet dialog that asks the user to rate the app and records the answer in default
 * SharedPreferences. "Not now" sets the next ask time to one day ahead and sets can_rate2 to 2 and
 * can_rate to 4. The Play button opens the store listing, sets the next ask time to 365 days
 * ahead, and sets some can_rate flags to -1 depending on rating. Each button logs an ask_rating
 * analytics event before dismissing.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.floatingtextbutton.FloatingTextButton;

import java.util.Calendar;
import java.util.Date;

public class AskForRatingFragment extends DialogFragmentBase {

    public static final int NO_RATING = 0;
    /**
     * Stays -1 until assigned. Its value goes into the analytics event, and a value of 1 changes
     * which flags the Play button clears.
     */
    public int rating = -1;

    public FloatingTextButton notNowButton;
    public FloatingTextButton openPlayButton;

    /**
     * Sends the rating and "ok" or "no" to Firebase Analytics. Any exception is only recorded to
     * Crashlytics, so a logging failure never stops the click handler from dismissing the dialog.
     */
    public static void logRatingEvent(AskForRatingFragment fragment, boolean openPlay) {
        try{
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(fragment.getActivity());
            Bundle bundle = new Bundle();
            bundle.putString("rating", String.valueOf(fragment.rating));
            if(openPlay) bundle.putString("rating_res", "ok");
            else bundle.putString("rating_res", "no");
            mFirebaseAnalytics.logEvent("ask_rating",bundle);
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment applies the style only if it is set before the dialog is created, which
        // is why it is set in onCreate and not later.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        // Not attached here; the fragment machinery attaches the returned view itself.
        final View v = inflater.inflate(R.layout.ask_for_rating_fragment_bottom_sheet_dialog, container, false /* attachToRoot */);

        notNowButton = (FloatingTextButton) v.findViewById(R.id.rr_btn_not_now);
        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentActivity activity = getActivity();
                // ask again in one day
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(System.currentTimeMillis()));
                // Calendar.DATE rolls across month and year ends, so the last day of a month
                // becomes the first day of the next.
                calendar.add(Calendar.DATE, 1);
                long dateToAsk = calendar.getTimeInMillis();

                SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                prefs.putLong("AskForRatingsV3_DateToAsk", dateToAsk);
                // commit writes synchronously, so the date is on disk before the dialog closes.
                prefs.commit();

                // A second editor on the same preferences, committed on its own.
                SharedPreferences.Editor notif = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                notif.putInt("can_rate2", 2);
                notif.putInt("can_rate", 4);
                notif.commit();

                logRatingEvent(AskForRatingFragment.this, false);
                AskForRatingFragment.this.dismiss();
            }
        });

        openPlayButton = (FloatingTextButton) v.findViewById(R.id.rr_btn_open_google_play);
        openPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openGooglePlay();

                FragmentActivity activity = getActivity();
                // Copied before the preference edits, so the branch below uses the rating as it
                // was when the button was pressed.
                int ratingSaved = rating;

                // ask again in one year
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(System.currentTimeMillis()));
                // Adds 365 days rather than one calendar year, so a span that crosses a leap day
                // lands one calendar day earlier than the same date.
                calendar.add(Calendar.DATE, 365);
                long dateToAsk = calendar.getTimeInMillis();

                SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                prefs.putLong("AskForRatingsV3_DateToAsk", dateToAsk);

                SharedPreferences.Editor notif = PreferenceManager.getDefaultSharedPreferences(activity).edit();

                // A rating of 1 clears only can_rate3; any other value, including the default -1,
                // clears can_rate2 and can_rate instead.
                if (ratingSaved == 1) notif.putInt("can_rate3", -1);
                else {
                    notif.putInt("can_rate2", -1);
                    notif.putInt("can_rate", -1);
                }
                // Both editors are committed only after all puts, so each write lands in a single
                // commit.
                prefs.commit();
                notif.commit();

                logRatingEvent(AskForRatingFragment.this, true);
                AskForRatingFragment.this.dismiss();
            }
        });

        // Sets the enter and exit animation style of the dialog window.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        return v;
    }

   /**
    * Tries the market: scheme first, which the store app handles. If no activity can handle it,
    * ActivityNotFoundException switches to the web listing URL, which a browser can open. The
    * fallback call itself is not caught.
    */
   private void openGooglePlay() {
       String myPackage = getActivity().getPackageName();
       try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + myPackage)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + myPackage)));
        }
    }

}
