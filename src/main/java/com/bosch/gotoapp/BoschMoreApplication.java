/*
 * Loads a list of BoschMoreAppBean items off the UI thread and shows each item's name and
 * description in a ListView. onCreate starts an AsyncTask that shows a progress dialog, then
 * fetches the list through FindBoschMoreApp in the background. When the fetch completes, the task
 * dismisses the dialog and hands the list to an inner ArrayAdapter. onDestroy cancels the task and
 * dismisses the dialog if it is still up, so the dialog is not left attached to a destroyed
 * activity.
 */
package com.bosch.gotoapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormerix.library.bean.BoschMoreAppBean;
import com.lormerix.library.common.FindBoschMoreApp;
import com.lormerix.library.database.GoToDataSource;

import java.util.ArrayList;

public class BoschMoreApplication extends Activity {

	/**
	 * Written in doInBackground on the worker thread and read in onPostExecute on the UI thread.
	 * AsyncTask runs those two steps in that order.
	 */
	private ArrayList<BoschMoreAppBean> boschMoreAppList = null;
	private FindBoschMoreApp findBoschMoreApp;
	private Button btnBack;
	private TextView txtHeaderLabel;
	private ListView listApplisting;
	private ImageButton ImageButtonCarl;
	private GoToDataSource database;
	private BoschMoreAppListAsync boschMoreAppListAsync;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_apps);
		btnBack = (Button) findViewById(R.id.btn_back);
		txtHeaderLabel = (TextView) findViewById(R.id.txt_headerlabel);
		listApplisting = (ListView) findViewById(R.id.listview_boschapp);
		ImageButtonCarl = (ImageButton) findViewById(R.id.imgbtn_carl);

		boschMoreAppListAsync = new BoschMoreAppListAsync();
		boschMoreAppListAsync.execute();

	}

	@Override
	protected void onDestroy() {
		if (boschMoreAppListAsync != null) {
			// cancel(false) does not interrupt a running doInBackground. It makes AsyncTask call
			// onCancelled instead of onPostExecute, so the adapter is not set on a destroyed
			// activity.
			boschMoreAppListAsync.cancel(false);
			if (boschMoreAppListAsync.progressDialog != null && boschMoreAppListAsync.progressDialog.isShowing()) {
				boschMoreAppListAsync.progressDialog.dismiss();
			}
		}
		super.onDestroy();
	}

	class BoschMoreAppListAsync extends AsyncTask<Void, Void, Void> {
		/**
		 * Created in onPreExecute and dismissed either by onPostExecute or by the activity's
		 * onDestroy.
		 */
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the background work starts, so the dialog is visible
			// while loading.
			progressDialog = ProgressDialog
					.show(BoschMoreApplication.this, getResources().getText(R.string.app_name),
							getResources().getText(R.string.loading));
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on the worker thread. Only the field is filled here, and all view work waits
			// for onPostExecute.
			findBoschMoreApp = new FindBoschMoreApp(BoschMoreApplication.this);
			boschMoreAppList = findBoschMoreApp.getBoschMoreApps();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			listApplisting.setAdapter(new BoschMoreAppAdapter(BoschMoreApplication.this, R.layout.row_boschmoreapp,
					boschMoreAppList));

		}

	}

	class BoschMoreAppAdapter extends ArrayAdapter<BoschMoreAppBean> {

		private Context context;
		private LayoutInflater mlayoutInflater = null;
		/**
		 * Holds the same list passed to super, so getView can read beans by position.
		 */
		ArrayList<BoschMoreAppBean> boschMoreAppList;

		public BoschMoreAppAdapter(Context context, int textViewResourceId, ArrayList<BoschMoreAppBean> elements) {
			super(context, textViewResourceId, elements);

			this.boschMoreAppList = elements;
			mlayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			View listItem = null;

			// A new row is inflated and its child views are cached in a ViewHolder stored as the
			// tag. A recycled row reuses that holder and skips the lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				listItem = mlayoutInflater.inflate(R.layout.row_boschmoreapp, parent, false);
				viewHolder.txtAppName = (TextView) listItem.findViewById(R.id.txt_appname);
				viewHolder.txtAppdesc = (TextView) listItem.findViewById(R.id.txt_appdesc);
				viewHolder.imgAppIcon = (ImageView) listItem.findViewById(R.id.img_appicon);
				viewHolder.imgbtnAppLink = (ImageButton) listItem.findViewById(R.id.imgbtn_apponiphone);

				listItem.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				listItem = convertView;
			}

			// Both texts are set on every call because a recycled row still shows the previous
			// position's values. trim() drops surrounding whitespace.
			viewHolder.txtAppdesc.setText(boschMoreAppList.get(position).getAppDesc().trim());
			viewHolder.txtAppName.setText(boschMoreAppList.get(position).getAppName().trim());

			return listItem;
		}

		/**
		 * Caches the child views of one row so they are looked up once per inflated row.
		 */
		class ViewHolder {
			TextView txtAppName;
			TextView txtAppdesc;
			ImageView imgAppIcon;
			ImageButton imgbtnAppLink;
		}

	}

}
