/*
 * Work moves through a chain of calls. onCreate registers the camera launcher, and onViewCreated
 * starts it. The photo goes to readText, which submits it to ImageRequests on
 * ImageExecutors.executor. A returned string is geocoded on a new thread. postResult then moves
 * back to the UI thread, and sendResult posts the bundle to the parent fragment manager. Every
 * failure or cancel along the way also reaches sendResult, with no address, so the listener always
 * gets an answer while the fragment is attached.
 */
package common;

import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import o.BitmapSource;
import o.ImageExecutors;
import o.ImageRequest;
import o.ImageRequests;

/**
 * The single-address scanner: takes a photo, reads its text, geocodes it and posts the result
 * "ra_16112021_asdfwerwer" with the found android.location.Address under "ADDRESS" (none when the
 * photo was cancelled or nothing was found).
 */
public class ReadTextFragment extends Fragment {
    public ActivityResultLauncher<Void> camera;

    public static ReadTextFragment newInstance() {
        return new ReadTextFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launcher is registered in onCreate because AndroidX requires registration before the
        // fragment is started. A null bitmap means the user backed out of the camera.
        camera = registerForActivityResult(new ActivityResultContracts.TakePicturePreview(), new ActivityResultCallback<Bitmap>() {
            @Override
            public void onActivityResult(Bitmap photo) {
                if (photo == null) {
                    sendResult(null);
                } else {
                    readText(photo);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The only view is a spinner shown while the camera, text reading and geocoding run.
        return new ProgressBar(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The camera is launched only on first creation. After recreation, for example on
        // rotation, the registered callback still receives the pending photo, so launching again
        // would open a second camera.
        if (savedInstanceState == null) {
            try {
                // launch throws when no activity can take the picture; then an empty result is
                // posted at once.
                camera.launch(null);
            } catch (Exception e) {
                // no camera app
                FirebaseCrashlytics.getInstance().recordException(e);
                sendResult(null);
            }
        }
    }

    public final void readText(Bitmap photo) {
        ImageRequest request = ImageRequests.on(ImageExecutors.executor).submit(BitmapSource.of(photo));
        request.onSuccess(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(final String text) {
                // The lookup runs on a new thread because Geocoder.getFromLocationName blocks on
                // network I/O and must stay off the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        geocode(text);
                    }
                }).start();
            }
        });
        request.onError(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                // Goes through postResult, so the empty result is delivered on the UI thread and
                // is dropped if the fragment has lost its activity.
                postResult(null);
            }
        });
    }

    /**
     * Off the UI thread: the text's lines read as one address.
     */
    public final void geocode(String text) {
        Address address = null;
        // Each line break, with the whitespace around it, becomes a comma. For example "  12 Main
        // St \n Springfield " becomes "12 Main St, Springfield".
        String query = text.trim().replaceAll("\\s*\\n\\s*", ", ");
        FragmentActivity activity = getActivity();
        // With no activity (the fragment is detached) or blank text, no lookup is made and a null
        // address is passed on.
        if (activity != null && query.length() > 0) {
            try {
                // Only the best match is asked for. Exceptions, such as an IOException when the
                // geocoding service is unreachable, are recorded and treated as not found.
                List<Address> found = new Geocoder(activity).getFromLocationName(query, 1);
                if (found != null && !found.isEmpty()) {
                    address = found.get(0);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        postResult(address);
    }

    public final void postResult(final Address address) {
        FragmentActivity activity = getActivity();
        // When the fragment is no longer attached, the result is dropped without notice.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendResult(address);
                }
            });
        }
    }

    public final void sendResult(Address address) {
        // This runs on the UI thread, where the fragment may have been removed while the work ran;
        // getParentFragmentManager would throw for a fragment that is not attached.
        if (!isAdded()) {
            return;
        }
        Bundle result = new Bundle();
        // A bundle without ADDRESS tells the listener that nothing was found or the photo was
        // cancelled.
        if (address != null) {
            result.putParcelable("ADDRESS", address);
        }
        getParentFragmentManager().setFragmentResult("ra_16112021_asdfwerwer", result);
    }
}
