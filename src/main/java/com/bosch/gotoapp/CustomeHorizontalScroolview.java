package com.bosch.gotoapp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports when scrolling has come to rest, as InfiniteCustomeGallary
 * does for its Gallery.
 */
public class CustomeHorizontalScroolview extends HorizontalScrollView
{
	private OnScrollStoppedListener onScrollStoppedListener;

	private Runnable scrollerTask;
	private int initialPosition;

	private int newCheck = 100;

	public CustomeHorizontalScroolview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Every newCheck ms, getScrollX is compared with the last reading: unchanged notifies the
		// listener once, otherwise the reading is kept and checked again.
		scrollerTask = new Runnable()
		{
			public void run()
			{
				int newPosition = getScrollX();
				if (initialPosition - newPosition == 0)
				{
					if (onScrollStoppedListener != null)
					{
						onScrollStoppedListener.onScrollStopped();
					}
				}
				else
				{
					initialPosition = getScrollX();
					CustomeHorizontalScroolview.this.postDelayed(scrollerTask, newCheck);
				}
			}
		};
	}

	public interface OnScrollStoppedListener
	{
		void onScrollStopped();
	}

	public void setOnScrollStoppedListener(CustomeHorizontalScroolview.OnScrollStoppedListener listener)
	{
		onScrollStoppedListener = listener;
	}

	public void startScrollerTask()
	{
		initialPosition = getScrollX();
		CustomeHorizontalScroolview.this.postDelayed(scrollerTask, newCheck);
	}
}
