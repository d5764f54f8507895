/*
 * Lists fixed share choices from a SocialShare array, and each row shows the entry's name and an
 * image taken from its id.
 */
package com.bosch.gotoapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.gotoapp.R;
import com.lormerix.library.bean.SocialShare;

public class ShareIntentListAdapter extends ArrayAdapter {
    private final Activity context;
    SocialShare[] items;
    public ShareIntentListAdapter(Activity context,SocialShare[] items) {
        super(context, R.layout.social_share, items);
        this.context = context;
        this.items=items;
    }
 
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated for every position, and convertView is ignored.
        View rowView= inflater.inflate(R.layout.social_share, null, true);
        TextView txtTitle=(TextView) rowView.findViewById(R.id.shareName);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.shareImage);
        
        txtTitle.setText(items[position].getName().toString());
       // getId is used as a drawable resource id, so each SocialShare must carry a valid resource.
       imageView.setImageResource(items[position].getId());
        
        return rowView;
    }
}
