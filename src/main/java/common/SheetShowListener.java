package common;

import com.garraren.maps.batchgeocode.dialogs.BottomFragmentEditRoute;

/**
 * The route create/edit sheet's show listener: the sheet opens fully expanded.
 */
public class SheetShowListener extends DialogShowListener {
    public final BottomFragmentEditRoute sheet;

    public SheetShowListener(BottomFragmentEditRoute sheet) {
        super(0);
        this.sheet = sheet;
    }
}
