package common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * One segment of the group sheets' button rows.
 */
public class SegmentButton extends AppCompatRadioButton {
    public SegmentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
