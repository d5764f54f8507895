/*
 * Shows ShareMedia rows as a single-choice list, where each row has text, a radio image and, for
 * videos, a thumbnail loaded from a YouTube address derived from the URL. The selected index lives
 * in the static Constant.CUR_POSITION, so any other code reading that field shares it, and it
 * outlives this adapter. getView paints the radio on or off from that index, and a row click
 * writes it.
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
import com.lormerix.library.common.Constant;
import com.lormerix.library.imageloader.ImageLoaderLazy;

import java.util.ArrayList;

public class ShareMediaAdapter extends ArrayAdapter<ShareMedia> {

	private Context context;
	private int resId;
	private ArrayList<ShareMedia> shareList;
	private LayoutInflater inflater;
	private TextView txt;
	private ImageView imgVideoThumb,rbtn,imgVideoThumbPlaceholder;
	private ImageLoaderLazy imageDownloader;
	private GoToApplication myApp;

	@SuppressWarnings("unchecked")
	public ShareMediaAdapter(Context context, int resId,ArrayList<ShareMedia> alshareList) {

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

		View v = this.inflater.inflate(resId, null);
		txt = (TextView) v.findViewById(R.id.txtWebText);
		imgVideoThumb = (ImageView) v.findViewById(R.id.imgVideoThumb);
		rbtn = (ImageView) v.findViewById(R.id.rbtn);
		imgVideoThumbPlaceholder = (ImageView) v.findViewById(R.id.imgVideoThumbPlaceholder);
		txt.setText(shareList.get(position).getText());
		myApp.setTypeFace(txt, myApp.boschRegular);
		v.setTag(position);

		// The video id is the text after the last slash, so a URL ending in /abc123 requests the
		// thumbnail for abc123.
		if(shareList.get(position).isVideo()){
			imgVideoThumb.setVisibility(View.VISIBLE);
			imgVideoThumbPlaceholder.setVisibility(View.VISIBLE);
			String str = shareList.get(position).getUrl().trim();
			String strdata = "";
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


		// Comparing against the static index on every bind is what gives rows rebuilt by a refresh
		// the right radio image.
		if(Constant.CUR_POSITION == position){
			rbtn.setImageResource(R.drawable.radio_but_on);
		}else{
			rbtn.setImageResource(R.drawable.radio_but_off);
		}

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The loop requests a refresh once for every other index. With three rows, a click
				// on row 1 stores 1 and calls notifyDataSetChanged twice, and the rebuilt rows
				// then take their radio images from the new index. A one-row list never reaches
				// the else branch, so it requests no refresh.
				for(int i=0;i<shareList.size();i++)
				{

					if(i == position){

						if(position != Constant.CUR_POSITION){

							Constant.CUR_POSITION = position;
							rbtn.setImageResource(R.drawable.radio_but_on);

						}

					}else
					{
						notifyDataSetChanged();
					}

				}
			}
		});
		return v;
	}
}
