package common;

import com.garraren.maps.batchgeocode.dialogs.BottomFragmentScannedStopEdit;
import com.garraren.maps.batchgeocode.textai.multi.StopsAdapter;

/**
 * The scanned stop edit sheet's listener: the sheet writes the edited address into the adapter's
 * row at position.
 */
public class StopEditHandler implements BottomFragmentScannedStopEdit.StopEditListener {
    public final StopsAdapter adapter;
    public final int position;

    public StopEditHandler(StopsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
