/*
 * Tells a listener when horizontal scrolling has stopped. startScrollerTask records getScrollX and
 * checks it again every newCheck milliseconds. An unchanged value fires onScrollStopped once; a
 * changed value is recorded and the check is rescheduled.
 */
package com.bosch.gotoapp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class InfiniteCustomeGallary extends Gallery   
{
	private OnScrollStoppedListener onScrollStoppedListener;

	private Runnable scrollerTask;  
	private int initialPosition;  

	/**
	 * Polling delay in milliseconds.
	 */
	private int newCheck = 100;  
	private static final String TAG = "MyScrollView";  

	public InfiniteCustomeGallary(Context context, AttributeSet attrs)
	{  
		super(context, attrs); 
		scrollerTask = new Runnable()
		
		{  
			public void run() 
			{  

				int newPosition = getScrollX();  
				// The listener is optional; with none set, a stop simply ends the polling.
				if(initialPosition - newPosition == 0)
				{
					//has stopped
					if(onScrollStoppedListener!=null)
					{ 	
						onScrollStoppedListener.onScrollStopped();  
					}
				}
				else
				{  
					initialPosition = getScrollX();  
					InfiniteCustomeGallary.this.postDelayed(scrollerTask, newCheck);  
				}
			}
		}; 
	}  


	public interface OnScrollStoppedListener
	{
		void onScrollStopped();
	}


	public void setOnScrollStoppedListener(InfiniteCustomeGallary.OnScrollStoppedListener listener)
	{  
		onScrollStoppedListener = listener; 
	}  

	public void startScrollerTask()
	{
		initialPosition = getScrollX();  
		InfiniteCustomeGallary.this.postDelayed(scrollerTask, newCheck);  

	}


}
