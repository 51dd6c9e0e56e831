/*
 * Defines the window and lifecycle operations an activity hands to a delegate, with concrete
 * subclasses doing the work. Only attachBaseContext2 and the night-mode pair have bodies here, and
 * they change nothing. A shared static set of weak references tracks delegates and is changed here
 * only while holding lock.
 */
package app.core;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.view.ActionMode;
import androidx.collection.ArraySet;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public abstract class AppCompatDelegate {
    public static final Object lock = new Object();

    /**
     * Weak references let a listed delegate still be garbage collected; cleared entries are pruned
     * by removeActiveDelegate.
     */
    public static final ArraySet<WeakReference<AppCompatDelegate>> activeDelegates = new ArraySet(0);

    public abstract ActionBar getSupportActionBar();

    public abstract ActionBarDrawerToggle.Delegate getDrawerToggleDelegate();

    public abstract void addContentView(View view, ViewGroup.LayoutParams layoutParams);

    public abstract <T extends View> T findViewById(int i);

    public abstract MenuInflater getMenuInflater();

    public abstract void onConfigurationChanged(Configuration configuration);

    public abstract void onCreate(Bundle bundle);

    public abstract void onDestroy();

    public abstract void onPostCreate(Bundle bundle);

    public abstract void onPostResume();

    public abstract void onSaveInstanceState(Bundle bundle);

    public abstract void onStart();

    public abstract void onStop();

    public abstract boolean requestWindowFeature(int i);

    public abstract void setContentView(int i);

    public abstract void setContentView(View view);

    public abstract void setContentView(View view, ViewGroup.LayoutParams layoutParams);

    public abstract void setSupportActionBar(Toolbar toolbar);

    public abstract void setTitle(CharSequence charSequence);

    public abstract void onPause();

    public abstract void onResume();

    public abstract ActionMode startSupportActionMode(ActionMode.Callback callback);


    /**
     * Returns the given context unchanged, so a subclass that needs no wrapping can leave it
     * alone.
     */
    public Context attachBaseContext2(Context context) {
        return context;
    }

    /**
     * Reports the fixed value -100, and setLocalNightMode ignores its argument, so without an
     * override the setting never changes.
     */
    public int getLocalNightMode() {
        return -100;
    }

    public void setLocalNightMode(int i) {
    }

    // Drops the given delegate and any entries whose referent has been collected
    public static void removeActiveDelegate(AppCompatDelegate appCompatDelegate) {
        synchronized (lock) {
            // Removal goes through the iterator so the set is never modified behind an active
            // iteration.
            Iterator<WeakReference<AppCompatDelegate>> it = activeDelegates.iterator();
            while (it.hasNext()) {
                AppCompatDelegate appCompatDelegate2 = it.next().get();
                // A live entry for another delegate is kept; a match or a cleared reference falls
                // through to removal.
                if (appCompatDelegate2 != appCompatDelegate && appCompatDelegate2 != null) {
                    continue;
                }
                it.remove();
            }
        }
    }

}
