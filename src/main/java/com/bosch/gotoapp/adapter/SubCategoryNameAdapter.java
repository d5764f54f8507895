/*
 * Lists categories by name, trimming each name and stripping accent marks before display.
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
import com.lormerix.library.bean.Category;

import java.text.Normalizer;
import java.util.ArrayList;

public class SubCategoryNameAdapter extends ArrayAdapter<Category>{
	
	private Context context;
	private LayoutInflater mlayoutInflater = null;
	private GoToApplication myApp;
	ArrayList<Category> subcategoryName ;
	/**
	 * The list is also kept here so getView can read names by position.
	 */
	public SubCategoryNameAdapter(Context context, int resource, ArrayList<Category> subcategoryName) {
		super(context, resource, subcategoryName);
		this.subcategoryName =subcategoryName;
		mlayoutInflater = LayoutInflater.from(context);
		myApp=GoToApplication.getInstance();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null)
		{
			holder = new ViewHolder();
			// Views are looked up once per inflated row and cached in the tag, so recycled rows
			// skip findViewById.
			convertView = mlayoutInflater.inflate(R.layout.row_subcategoryname, parent, false);
			holder.txtSubcategoryname = (TextView) convertView.findViewById(R.id.txt_subcategoryname);
			holder.imgSelect = (ImageView) convertView.findViewById(R.id.imgview_subcategoryselect);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.txtSubcategoryname.setText(removeAccents(subcategoryName.get(position).getName().trim()));
		// The typeface is applied on every bind, whether the row is new or recycled.
		myApp.setTypeFace(holder.txtSubcategoryname,myApp.boschRegular);
		return convertView;
	}
	
	
	class ViewHolder
	{
		TextView txtSubcategoryname;
		ImageView imgSelect;
	}
	/**
	 * NFD splits an accented letter into its base letter plus combining marks, which the regex
	 * then deletes; for example "Café" becomes "Cafe". A null input comes back as null, and
	 * characters with no decomposition, such as "ß", pass through unchanged.
	 */
	public static String removeAccents(String input) {
	    return input == null ? null
	            : Normalizer.normalize(input, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}
}
