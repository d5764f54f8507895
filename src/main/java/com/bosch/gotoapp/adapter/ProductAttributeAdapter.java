/*
 * Builds one clickable row per ShareMedia entry and shows its text as underlined, bold, coloured
 * HTML. A click reads the entry at the captured position. URLs containing "pdf" go through the
 * docs viewer prefix with ACTION_VIEW, and all other URLs open in BrowserActivity under the
 * "about_link" extra.
 */
package com.bosch.gotoapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bosch.gotoapp.BrowserActivity;
import com.bosch.gotoapp.R;
import com.lormerix.library.bean.ShareMedia;

import java.util.ArrayList;

/**
 *<br><b>Description :</b>
 *	Provides the link rows for the product attributes; PDF links open in the docs viewer,
 *	other links in the in-app browser
 *	<p>
 */
public class ProductAttributeAdapter extends ArrayAdapter<ShareMedia> 
{

	private Context context;
	private int resId;
	private ArrayList<ShareMedia> shareList;
	private LayoutInflater inflater;
	private TextView txtLink;
	private static final String googleDocsUrl = "http://docs.google.com/viewer?url=";

	public ProductAttributeAdapter(Context context, int resId,ArrayList<ShareMedia> alshareList) {

		super(context, resId,alshareList);
		this.context = context;
		this.resId = resId;
		this.shareList = alshareList;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = this.inflater.inflate(resId, null);
		txtLink = (TextView) v.findViewById(R.id.txtLink);
		txtLink.setText(shareList.get(position).getText());
		// This HTML version replaces the plain text set just above, and Html.fromHtml turns the
		// tags into styled spans.
		String s = "<u> <b> <font color=\"#212199\"> " + shareList.get(position).getText() + "</font></b></u>";
		txtLink.setText(Html.fromHtml(s));

		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// This is a case-sensitive substring test anywhere in the URL, not only a check of
				// the extension.
				if(shareList.get(position).getUrl().contains("pdf"))
				{
					  Intent intent = new Intent(Intent.ACTION_VIEW);
					  // Uri.encode keeps ':' and '/' but escapes characters such as '?' and '&',
					  // so the whole document URL stays a single query value after the viewer
					  // prefix.
					  intent.setDataAndType(Uri.parse(googleDocsUrl+Uri.encode(shareList.get(position).getUrl(), ":/")), "text/html");
					  context.startActivity(intent);
					  
					
				}else{
					
					Intent intent = new Intent(context, BrowserActivity.class);
					intent.putExtra("about_link", shareList.get(position).getUrl());
					context.startActivity(intent);
				}
				
			}
		});
		return v;
	}
}
