/*
 * Vertical scroll view with two modes, chosen by whichever setter ran last. setImageVIew makes it
 * press one image while the bottom is within 5 pixels of the last child's bottom. setImageView
 * makes it hide a bottom arrow there and a top arrow at scroll position 0. scroll() smooth-scrolls
 * to a stored position index.
 */
package com.lormerix.library.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

public class SubCategoryScrollView extends ScrollView
{

	private ImageView image;
	private ImageView imgBottom;
	private ImageView imgTop;
	/**
	 * Set through setPos before scroll() is called, and multiplied there by the last child's
	 * measured height.
	 */
	private int pos;
	private boolean isTechData;

	public SubCategoryScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public SubCategoryScrollView(Context context)
	{
		super(context);
	}

	public SubCategoryScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{

		View view = getChildAt(getChildCount() - 1);
		int diff = (view.getBottom() - (getHeight() + getScrollY()));

		if (!isTechData)
		{
			if (diff >= 0 && diff <= 5)
			{
				image.setPressed(true);
			}
			else
			{
				image.setPressed(false);
			}
		}
		else
		{
			if (diff >= 0 && diff <= 5)
			{
				imgBottom.setVisibility(View.GONE);
			}
			else
			{
				imgBottom.setVisibility(View.VISIBLE);
			}

			if (t == 0)
			{
				imgTop.setVisibility(View.GONE);
			}
			else
			{
				imgTop.setVisibility(View.VISIBLE);
			}
		}

		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void setImageVIew(ImageView image)
	{
		isTechData = false;
		this.image = image;
	}

	public void scroll()
	{
		post(new Runnable()
		{
			public void run()
			{
				// Posted so the child has been measured. Example: a pos of 2 and a measured height
				// of 300 scroll to y 600.
				int height = getChildAt(getChildCount() - 1).getMeasuredHeight();
				AndroidLog.e("postion Scrooling", "pos==" + pos + "height==" + height);
				smoothScrollTo(0, pos * height);
			}
		});
	}

	public void setPos(int pos)
	{
		AndroidLog.e("postion Scrooling", "pos==" + pos);
		this.pos = pos;
	}

	public void setImageView(ImageView imgTop, ImageView imgBottom)
	{
		isTechData = true;
		this.imgTop = imgTop;
		this.imgBottom = imgBottom;
	}
}
