package com.bosch.gotoapp.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bosch.gotoapp.R;

/**
 * A single help page whose image is taken from helpImgesArray at this fragment's page number.
 */
public class ScreenSlidePageFragment extends Fragment {

	/**
	 * The argument key for the page number this fragment represents.
	 */
	public static final String ARG_PAGE = "page";
	/**
	 * The argument key for the help image array shown by this fragment.
	 */
	private static final String ARG_IMAGES = "images";
	/**
	 * The fragment's page number, which is set to the argument value for {@link #ARG_PAGE}.
	 */
	private int mPageNumber;
	
	private ImageView ivPicture;
	SharedPreferences preferences = null;
	ViewGroup rootView=null;
	Context ctx;
	private int [] helpImgesArray;

	public ScreenSlidePageFragment(){
		//Require for inflating fragment
	}
	public ScreenSlidePageFragment(Context context){
		ctx=context;
		
	}
	/**
	 * This constructor sets the image array. When built through create(), the arguments also carry it.
	 */
	public ScreenSlidePageFragment(Context context,int[] all_images){
		ctx=context;
		helpImgesArray=all_images;
		
	}

	/**
	 * Factory method for this fragment class. Constructs a new fragment for the given page number.
	 */
	public ScreenSlidePageFragment create(int pageNumber) {
		// This is an instance method, so the new page gets the same context and image array as the
		// fragment it is called on.
		ScreenSlidePageFragment fragment = new ScreenSlidePageFragment(ctx,helpImgesArray);
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageNumber);
		args.putIntArray(ARG_IMAGES, helpImgesArray);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Arguments exist only when the fragment was built through create(), which a page needs
		// before it is shown.
		mPageNumber = getArguments().getInt(ARG_PAGE);
		if (helpImgesArray == null) {
			helpImgesArray = getArguments().getIntArray(ARG_IMAGES);
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout containing the help image, only once per fragment.
		if(rootView==null){
			rootView = (ViewGroup) inflater
			.inflate(R.layout.sidemenu_help_row, container, false);
		ivPicture=(ImageView)rootView.findViewById(R.id.imgHelp);
	
		// mPageNumber must be a valid index into helpImgesArray. Example: page 0 shows the first
		// image.
		ivPicture.setBackgroundResource(helpImgesArray[mPageNumber]);
		
			}
		
		
		return rootView;
	}

	/**
	 * Returns the page number represented by this fragment object.
	 */
	public int getPageNumber() {
		return mPageNumber;
	}

}
