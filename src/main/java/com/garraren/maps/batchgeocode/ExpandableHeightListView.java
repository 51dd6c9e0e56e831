package com.garraren.maps.batchgeocode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A ListView that, once expanded, takes the full height of its rows, for use inside a ScrollView.
 */
public class ExpandableHeightListView extends ListView
{
	public boolean expanded;

	public ExpandableHeightListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (!expanded)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// The largest height a measure spec can carry, so every row is laid out.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null)
		{
			params.height = getMeasuredHeight();
		}
	}
}
