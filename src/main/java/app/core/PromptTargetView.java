/*
 * Snapshot state that holds the view a prompt anchors to, plus two text values passed to the
 * superclass.
 */
package app.core;

import android.view.View;

public class PromptTargetView extends SnapshotState {
    public final View anchorView;

    public PromptTargetView(View view, CharSequence charSequence, CharSequence charSequence2) {
        super(charSequence, charSequence2);
        // Rejecting null here means anchorView is never null.
        if (view == null) {
            throw new IllegalArgumentException("Given null view to target");
        }else {
            this.anchorView = view;
        }
    }
}
