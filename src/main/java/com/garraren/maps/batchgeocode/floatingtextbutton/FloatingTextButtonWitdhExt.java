/*
 * The same button as FloatingTextButton, except that cardWidth returns MATCH_PARENT, so the card
 * stretches across the button's full width instead of wrapping its content.
 */
package com.garraren.maps.batchgeocode.floatingtextbutton;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A FloatingTextButton whose card fills the button's width.
 */
public class FloatingTextButtonWitdhExt extends FloatingTextButton
{
	public FloatingTextButtonWitdhExt(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public int cardWidth()
	{
		return LayoutParams.MATCH_PARENT;
	}
}
