package app.core;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base of the app's bottom-sheet dialog fragments.
 */
public class DialogFragmentBase extends BottomSheetDialogFragment {
}
