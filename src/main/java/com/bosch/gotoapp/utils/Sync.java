/*
 * Starts a data sync through SyncService and reports the outcome to the user. syncData checks the
 * network, may ask for confirmation, shows a progress dialog and starts the service with a
 * Messenger wrapping the handler. The service answers with a Message whose what, arg1 and Boolean
 * obj the handler reads. A successful full sync records the date and flags in the default
 * SharedPreferences, copies the database file to a backup and reopens the home screen. Other
 * outcomes show a dialog, and only the no-connection dialog closes without reopening the home
 * screen.
 */
package com.bosch.gotoapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.gotoapp.NewHomeAct;
import com.bosch.gotoapp.R;
import com.bosch.gotoapp.SyncService;
import com.lormerix.library.common.AndroidLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Sync
{
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * creates this Sync object. That thread needs a Looper, and the dialogs shown here need the UI
	 * thread.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// The reply must carry a Boolean in obj, because it is unboxed before what is even
			// checked.
			boolean success = (Boolean) msg.obj;
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
			// 103: full update finished, 102: nothing new to sync
			if (msg.what == 103)
			{
				// Success needs both arg1 == RESULT_OK and a true obj. Any other combination under
				// 103 counts as a failure and sets last_sync_failed.
				if (msg.arg1 == Activity.RESULT_OK && success)
				{
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
							Locale.ENGLISH);
					String date = dateFormat.format(new Date());
					preferences.edit().putString("sync_date", date).commit();
					preferences.edit().putBoolean("last_sync_failed", false).commit();
					// Each commit writes synchronously. update_on is cleared here, so a later 102
					// reply shows "No New Data." unless something sets the flag again.
					preferences.edit().putBoolean("update_on", false).commit();
					// The backup is taken only on this success path, never after a failed or empty
					// sync.
					saveDataTofile(act);

					AlertDialog.Builder dialog = new AlertDialog.Builder(act);
					dialog.setTitle(act.getResources().getString(R.string.app_name));
					dialog.setMessage("Sync Completed Successfully.");
					dialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
					{

						public void onClick(DialogInterface dialog, int which)
						{
							Intent refresh = new Intent(act, NewHomeAct.class);
							refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							act.overridePendingTransition(R.anim.swipe_activity_left_sidemenu, 0);
							act.startActivity(refresh);
							act.finish();
						}
					});
					dialog.show();


					// The date label is optional. When txtSyncDate is given, imgAlert is used
					// without its own null check and gets hidden.
					if (txtSyncDate != null)
					{
						imgAlert.setVisibility(View.GONE);
						SimpleDateFormat curfomatter = new SimpleDateFormat("yyyy-MM-dd",
								Locale.ENGLISH);
						SimpleDateFormat newFormatter = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
						try
						{
							// The date just written as yyyy-MM-dd is parsed back and shown in MMM
							// dd yyyy form, with English month abbreviations because of
							// Locale.ENGLISH.
							Date datee = curfomatter.parse(date);
							date = newFormatter.format(datee);
							txtSyncDate.setText("Updated " + date);
						}
						catch (ParseException e)
						{
							e.printStackTrace();
						}

					}
				}
				else
				{
					// Stored in preferences, so the failure is still recorded after the activity
					// is finished and reopened.
					preferences.edit().putBoolean("last_sync_failed", true).commit();

					AlertDialog.Builder dialog = new AlertDialog.Builder(act);
					dialog.setTitle("Failed");
					dialog.setMessage("Sync Failed.");
					dialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
					{

						public void onClick(DialogInterface dialog, int which)
						{
							Intent refresh = new Intent(act, NewHomeAct.class);
							refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							act.overridePendingTransition(R.anim.swipe_activity_left_sidemenu, 0);
							act.startActivity(refresh);
							act.finish();
						}
					});
					dialog.show();
				}
			}
			else if (msg.what == 102)
			{
				// update_on is read here, before syncDisableMessage clears it on OK, and its value
				// picks which text is shown.
				if (preferences.getBoolean("update_on", false))
				{
					syncDisableMessage("Sync Completed Successfully.");
				}
				else
				{
					syncDisableMessage("No New Data.");
				}
			}
			else
			{
				// Any what code other than 103 or 102 shows the no-connection dialog.
				sendMailErrordialog();
			}
		}
	};
	private Activity act;
	private TextView txtSyncDate;
	private ImageView imgAlert;
	/**
	 * Chooses in syncData between restarting the service at once and asking the user first.
	 */
	private boolean isSyncFailed;
	private SharedPreferences preferences;
	/**
	 * Set just before the service starts, and dismissed by the handler on the first reply of any
	 * kind.
	 */
	private ProgressDialog progressDialog;
	private String message;

	public Sync(Activity act, TextView txtSyncDate, ImageView imgAlert, boolean isSyncFailed)
	{
		this.act = act;
		this.txtSyncDate = txtSyncDate;
		this.imgAlert = imgAlert;
		this.isSyncFailed = isSyncFailed;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(act);
	}

	public void syncData()
	{
		// Without a network no service starts, and only the connection dialog appears.
		if (com.lormerix.library.common.Utils.isNetworkAvailable(act))
		{
			AndroidLog.e("sync", "sync Failed" + isSyncFailed);
			if (isSyncFailed)
			{
				message = "Sync was interrupted, Trying to sync again...";
				progressDialog = ProgressDialog.show(act, "", message);
				Intent intent = new Intent(act, SyncService.class);
				// The Messenger lets the service post replies back to handler. It travels in the
				// "MESSENGER" extra.
				Messenger messenger = new Messenger(handler);
				intent.putExtra("MESSENGER", messenger);
				act.startService(intent);
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(act);
				builder.setTitle("Data Sync");
				builder.setMessage("Do you want to start the Sync process now (the process could take several minutes to complete)?");
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						message = "Sync in progress...";
						progressDialog = ProgressDialog.show(act, "", message);
						Intent intent = new Intent(act, SyncService.class);
						Messenger messenger = new Messenger(handler);
						intent.putExtra("MESSENGER", messenger);
						act.startService(intent);
					}
				});
				builder.setNegativeButton("No", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();

					}
				});
				builder.show();
			}
		}
		else
		{
			sendMailErrordialog();
		}

	}


	/**
	 * Copies the app's databases/Rexroth_DB.sqlite into the private files directory as
	 * Backup_DB.sqlite, replacing any earlier copy. It runs only if that directory is writable and
	 * the database exists. Every exception is caught and ignored, so a failed copy leaves no
	 * message.
	 */
	private void saveDataTofile(Context context)
	{
		try
		{
			File sd = context.getFilesDir();
			Environment.getDataDirectory();
			if (sd.canWrite())
			{
				String currentDBPath = "/data/data/" + context.getPackageName() + "/databases/Rexroth_DB.sqlite";
				File currentDB = new File(currentDBPath);
				File backupDB = new File(sd, "Backup_DB.sqlite");

				if (currentDB.exists())
				{
					// The nested try/finally blocks close the output channel and then the input
					// channel, even when opening the output or the transfer throws.
					FileChannel src = new FileInputStream(currentDB).getChannel();
					try
					{
						FileChannel dst = new FileOutputStream(backupDB).getChannel();
						try
						{
							// transferFrom from position 0 for src.size() bytes copies the whole
							// file in one call.
							dst.transferFrom(src, 0, src.size());
						}
						finally
						{
							dst.close();
						}
					}
					finally
					{
						src.close();
					}
				}
			}
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Used both for a start without network and for unknown reply codes. It shows "Internet
	 * connection is not available." in a dialog that back cannot cancel, only Ok.
	 */
	public void sendMailErrordialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(act.getString(R.string.app_name));
		builder.setMessage("Internet connection is not available.").setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener()
				{
					public void onClick(final DialogInterface dialog, final int id)
					{
						dialog.dismiss();
					}
				});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Shows messageText in a dialog that cannot be cancelled. Ok clears update_on, reopens
	 * NewHomeAct with FLAG_ACTIVITY_CLEAR_TOP and finishes the current activity.
	 */
	public void syncDisableMessage(String messageText)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(act);
		dialog.setTitle(act.getString(R.string.app_name));
		dialog.setMessage(messageText).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener()
				{
					public void onClick(final DialogInterface dialog, final int id)
					{
						dialog.dismiss();
						preferences.edit().putBoolean("update_on", false).commit();
						Intent refresh = new Intent(act, NewHomeAct.class);
						refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						act.overridePendingTransition(R.anim.swipe_activity_left_sidemenu, 0);
						act.startActivity(refresh);
						act.finish();
					}
				});
		final AlertDialog alert = dialog.create();
		alert.show();
	}

}
