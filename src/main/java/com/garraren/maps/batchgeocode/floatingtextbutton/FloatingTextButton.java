/*
 * Builds its whole view tree in code in the constructor: a FrameLayout holds a CardView, which
 * holds a horizontal LinearLayout with a hidden ImageView and an all-caps TextView. Styled
 * attributes from the layout then set the title, its colour, the icon and the card colour. A
 * RadiusUpdater is posted to the card. Subclasses change only the card's width, through cardWidth,
 * which the constructor reads once.
 */
package com.garraren.maps.batchgeocode.floatingtextbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.garraren.maps.batchgeocode.R;

import app.core.RadiusUpdater;

/**
 * A floating, pill-shaped button: a card holding an optional left icon and a title, set from the
 * layout by app:floating_title, floating_title_color, floating_left_icon and
 * floating_background_color.
 */
public class FloatingTextButton extends FrameLayout
{
	/** The last card height seen by RadiusUpdater, shared by all buttons. */
	public static int cachedRadius;

	public CardView view;
	public ImageView leftIcon;
	public TextView title;

	public FloatingTextButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Sizes are dp times density. Example at density 3: elevation is 12 px, padding is 36 px
		// top and bottom and 72 px at the sides, and the icon is 72 px square with a 24 px gap
		// before the title.
		float density = context.getResources().getDisplayMetrics().density;
		view = new CardView(context);
		view.setCardElevation(4 * density);
		// Compat padding makes CardView add the same room for its shadow inside its bounds on
		// every platform version.
		view.setUseCompatPadding(true);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		int padding = (int) (12 * density);
		content.setPadding(2 * padding, padding, 2 * padding, padding);
		leftIcon = new ImageView(context);
		// The icon starts hidden and becomes visible only when setLeftIconDrawable gets a non-null
		// drawable.
		leftIcon.setVisibility(View.GONE);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density));
		iconParams.setMarginEnd((int) (8 * density));
		content.addView(leftIcon, iconParams);
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setAllCaps(true);
		content.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		view.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// cardWidth is a virtual call made during construction, so a subclass override runs before
		// the subclass's own fields are initialised and must not depend on them.
		addView(view, new FrameLayout.LayoutParams(cardWidth(), LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatingTextButton);
		title.setText(a.getString(R.styleable.FloatingTextButton_floating_title));
		// If an attribute is missing, the text falls back to black and the card to white; a
		// missing title gives null text.
		setTitleColor(a.getColor(R.styleable.FloatingTextButton_floating_title_color, Color.BLACK));
		setLeftIconDrawable(a.getDrawable(R.styleable.FloatingTextButton_floating_left_icon));
		// This calls the override further down, so the colour goes to the card and the outer
		// FrameLayout gets no background.
		setBackgroundColor(a.getColor(R.styleable.FloatingTextButton_floating_background_color, Color.WHITE));
		a.recycle();
		// Queued to run later on the UI thread instead of now, while the card has not been
		// measured yet.
		view.post(new RadiusUpdater(this));
	}

	/** The card's width: wrapped around the content here. */
	public int cardWidth()
	{
		return LayoutParams.WRAP_CONTENT;
	}

	public void setTitle(String text)
	{
		title.setText(text);
	}

	public void setTitleColor(int color)
	{
		title.setTextColor(color);
	}

	public void setLeftIconDrawable(Drawable drawable)
	{
		leftIcon.setImageDrawable(drawable);
		// GONE rather than INVISIBLE, so a missing icon takes no space and its end margin drops
		// out as well.
		leftIcon.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setBackgroundColor(int color)
	{
		view.setCardBackgroundColor(color);
	}
}
