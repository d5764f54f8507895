/*
 * Horizontal scroll view that toggles two arrow images as it scrolls. The next image is hidden
 * once the last child's right edge is within 5 pixels of the visible right edge, and the previous
 * image is hidden at scroll position 0. setImageVIew must be called, and a child added, before the
 * first scroll event.
 */
package com.lormerix.library.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

public class MainCategoryScrollView extends HorizontalScrollView
{

	private ImageView imgPrevious;
	private ImageView imgNext;

	public MainCategoryScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public MainCategoryScrollView(Context context)
	{
		super(context);
	}

	public MainCategoryScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{

		View view = getChildAt(getChildCount() - 1);
		// Example: a child right edge of 1000, a width of 400 and a scrollX of 598 give a diff of
		// 2, which hides next.
		int diff = (view.getRight() - (getWidth() + getScrollX()));

		if (diff >= 0 && diff <= 5)
		{
			imgNext.setVisibility(View.GONE);
		}
		else
		{
			imgNext.setVisibility(View.VISIBLE);
		}

		if (l == 0)
		{
			imgPrevious.setVisibility(View.GONE);
		}
		else
		{
			imgPrevious.setVisibility(View.VISIBLE);
		}

		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void setImageVIew(ImageView next, ImageView previous)
	{
		this.imgNext = next;
		this.imgPrevious = previous;
	}
}
