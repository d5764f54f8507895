/*
 * Shows a list of ShareMedia rows, each with its text in the application's regular typeface. Video
 * entries also get a thumbnail, which the lazy image loader fetches from a YouTube thumbnail
 * address built from the entry's URL. The constructor creates one loader that every row shares.
 * getView builds each row from scratch and always hides the radio image, so rows only display data
 * and carry no selection.
 */
package com.bosch.gotoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.gotoapp.GoToApplication;
import com.bosch.gotoapp.R;
import com.lormerix.library.bean.ShareMedia;
import com.lormerix.library.imageloader.ImageLoaderLazy;

import java.util.ArrayList;

public class MoreMediaandVideoadapter extends ArrayAdapter<ShareMedia> {

	private Context context;
	private int resId;
	private ArrayList<ShareMedia> shareList;
	private LayoutInflater inflater;
	private TextView txt;
	private ImageView imgVideoThumb,rbtn,imgVideoThumbPlaceholder;
	private ImageLoaderLazy imageDownloader;
	private GoToApplication myApp;

	@SuppressWarnings("unchecked")
	public MoreMediaandVideoadapter(Context context, int resId,ArrayList<ShareMedia> alshareList) {

		super(context, resId,alshareList);
		this.context = context;
		this.resId = resId;
		this.shareList = alshareList;
		this.inflater = LayoutInflater.from(this.context);
		imageDownloader = new ImageLoaderLazy(this.context,true,GoToApplication.EXPANSIONVERSION);
		this.myApp=GoToApplication.getInstance();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is not reused, so the view fields
		// always point at the most recently built row, whose tag is its position.
		View v = this.inflater.inflate(resId, null);
		txt = (TextView) v.findViewById(R.id.txtWebText);
		imgVideoThumb = (ImageView) v.findViewById(R.id.imgVideoThumb);
		rbtn = (ImageView) v.findViewById(R.id.rbtn);
		imgVideoThumbPlaceholder = (ImageView) v.findViewById(R.id.imgVideoThumbPlaceholder);
		txt.setText(shareList.get(position).getText());
		myApp.setTypeFace(txt, myApp.boschRegular);
		v.setTag(position);

		if(shareList.get(position).isVideo()){
			imgVideoThumb.setVisibility(View.VISIBLE);
			imgVideoThumbPlaceholder.setVisibility(View.VISIBLE);
			String str = shareList.get(position).getUrl().trim();
			String strdata = "";
			// The video id is the text after the last slash, so a trimmed URL ending in /abc123
			// gives abc123. A URL with no slash leaves the id part of the thumbnail address empty.
			if(str.contains("/"))
			{
				int lastindex = str.lastIndexOf("/");
				strdata = str.substring(lastindex+1,str.length());
			}
			String strurl = "http://img.youtube.com/vi/"+strdata+"/default.jpg";
			imageDownloader.DisplayImage(strurl.trim(), imgVideoThumb, GoToApplication.EXPANSIONVERSION);
		} else{
			imgVideoThumb.setVisibility(View.GONE);
			imgVideoThumbPlaceholder.setVisibility(View.GONE);
		}
		rbtn.setVisibility(View.GONE);
		return v;
	}
}
