/*
 * Process-wide application object. On startup it records itself in a static field, installs a
 * Picasso singleton, loads three typefaces from assets and configures the shared Universal Image
 * Loader. Other code reaches it through getInstance, applies the public typeface fields with the
 * setTypeFace helpers, and stores a category-to-subcategories map on it for sharing between
 * screens.
 */
package com.bosch.gotoapp;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

import androidx.multidex.MultiDexApplication;

import com.lormerix.library.bean.Category;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class GoToApplication extends MultiDexApplication{
	public static final int EXPANSIONVERSION = 35;
	public Typeface boschBold, boschLight, boschRegular;
	private HashMap<Category, ArrayList<Category>> hashmapCategoryList;
	static GoToApplication app;
	
	/**
	 * After onCreate this returns the system-created instance. Called earlier, it constructs a
	 * bare object with no context, typefaces or map.
	 */
	public static GoToApplication getInstance() {

		if (app == null) {
			app = new GoToApplication();
		}
		return app;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		Picasso.setSingletonInstance(new Picasso.Builder(this).build()); // This line should be added only once at the time of
																	  // application initialization as Picasso is a singleton class
		boschLight=Typeface.createFromAsset(getAssets(),"fonts/BoschSans-Light.ttf");
		boschRegular=Typeface.createFromAsset(getAssets(),"fonts/BoschSans-Regular.ttf");
		boschBold=Typeface.createFromAsset(getAssets(),"fonts/BoschSans-Bold.ttf");
		

		initImageLoader(getApplicationContext());
	}
	
	public void setTypeFace(TextView textName, Typeface name){
		textName.setTypeface(name);
	}
	
	public void setTypeFace(Button button, Typeface name){
		button.setTypeface(name);
	}
	
	/**
	 * Threads run at priority 3 (NORM_PRIORITY 5 minus 2) and the memory cache keeps one size per
	 * image. Disc files are named by MD5 of the URL, and LIFO order loads the most recent request
	 * first. This must run before any ImageLoader.getInstance().displayImage call.
	 */
	public static void initImageLoader(Context context) {
		Md5FileNameGenerator md5 = new Md5FileNameGenerator();
		QueueProcessingType queueProcessType = QueueProcessingType.LIFO;
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(md5)
				.tasksProcessingOrder(queueProcessType).writeDebugLogs() // Remove for release app
				.build();
		ImageLoader.getInstance().init(config);

	}

	/**
	 * Null until setHashmapCategoryList is called.
	 */
	public HashMap<Category, ArrayList<Category>> getHashmapCategoryList() {
		return hashmapCategoryList;
	}

	public void setHashmapCategoryList(
			HashMap<Category, ArrayList<Category>> hashmapCategoryList) {
		this.hashmapCategoryList = hashmapCategoryList;
	}
}
