/*
 * Lists share targets given as an array of ResolveInfo objects. Each row shows the label and icon
 * of the owning application, loaded through the package manager.
 */
package com.bosch.gotoapp.adapter;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.gotoapp.R;

/**
 *<br><b>Description :</b>
 *	Provides the rows for the sharing intents
 *	<p>
 */
public class ShareIntentAllAdapter extends ArrayAdapter {
    private final Activity context;
    Object[] items;
    public ShareIntentAllAdapter(Activity context,Object[] items) {
        super(context, R.layout.social_share, items);
        this.context = context;
        this.items=items;
    }
 
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // Each call inflates a new row with no parent, so the attach flag has no effect and
        // convertView is never reused.
        View rowView= inflater.inflate(R.layout.social_share, null, true);
        TextView txtTitle=(TextView) rowView.findViewById(R.id.shareName);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.shareImage);
        
        // Items are cast to ResolveInfo here, so the array must hold only ResolveInfo objects. The
        // label comes from the application, not from the individual activity.
        txtTitle.setText(((ResolveInfo)items[position]).activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
        imageView.setImageDrawable(((ResolveInfo)items[position]).activityInfo.applicationInfo.loadIcon(context.getPackageManager()));
        
        return rowView;
    }
}
