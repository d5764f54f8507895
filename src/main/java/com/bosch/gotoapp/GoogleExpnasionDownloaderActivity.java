/*
 * Shows a download screen for the app's expansion files and opens SplashScreen once they are in
 * place. onCreate finishes at once when the EXIT extra is 1.0. Otherwise it builds the download
 * layout, and when extras are present and the delivery check fails, it asks the expansion
 * downloader library to start its service. Every other path hides the dashboard, shows a loading
 * image and posts runnable, which opens SplashScreen. The client stub made in initializeDownloadUI
 * is connected in onStart and disconnected in onStop; the service then reports through
 * onDownloadStateChanged and onDownloadProgress, and the buttons send commands back through
 * remoteService.
 */
package com.bosch.gotoapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bosch.gotoapp.utils.ConstantsValues;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.lormerix.library.common.AndroidLog;

public class GoogleExpnasionDownloaderActivity extends Activity implements
		IDownloaderClient {
	private ImageView imgLoading = null;
	/**
	 * Created with no Looper argument while the activity is built on the main thread, so posted
	 * runnables run on the UI thread.
	 */
	private Handler handler = new Handler();
	private GoToApplication mApp = null;
	private static final String LOG_TAG = "LVLDownloader";
	private IStub downloaderClientStub;
	/**
	 * Null until onServiceConnected; the pause and cellular button listeners call it.
	 */
	private IDownloaderService remoteService;
	private View cellMessageView;
	private TextView statusTextView;
	private TextView progressFractionTextView;
	private TextView progressPercentTextView;
	private TextView averageSpeedTextView;
	private TextView timeRemainingTextView;
	private View dashboardView;
	private ProgressBar progressBar;
	private Button pauseButton;
	private int state;
	private boolean isStatePaused;
	AlertDialog alert = null;
	AlertDialog alert1 = null;

	/**
	 * Opens SplashScreen; it is posted from onCreate, so it runs once the current main-thread work
	 * has finished.
	 */
	private Runnable runnable = new Runnable()
	{
		public void run() 
		{
			Intent myIntent = new Intent( GoogleExpnasionDownloaderActivity.this, SplashScreen.class);
			startActivity(myIntent);

		}
	};
	/**
	 * Helpers maps each downloader state to a string resource; an unchanged state skips the
	 * setText.
	 */
	private void setState(int newState) {
		if (state != newState) {
			state = newState;
			statusTextView
					.setText(Helpers.getDownloaderStringResourceIDFromState(newState));
		}
	}
	/**
	 * The flag decides what the pause button's next click does, and the label names that action:
	 * paused shows the resume text, running shows the pause text.
	 */
	private void setButtonPausedState(boolean paused) {
		isStatePaused = paused;
		int stringResourceID = paused ? R.string.text_button_resume
				: R.string.text_button_pause;
		pauseButton.setText(stringResourceID);
	}
	/**
	 * The stub must exist before onStart so it can be connected. setContentView has to come first
	 * because initViews looks up views in that layout, and initTypeFace and initListeners read the
	 * fields that initViews fills.
	 */
	private void initializeDownloadUI() {
		downloaderClientStub = DownloaderClientMarshaller.CreateStub(this,
				SampleDownloaderService.class);
		setContentView(R.layout.main2);
		initViews();
		initTypeFace();
		initListeners();
	}
	private void initListeners() {

		Button resumeOnCell = (Button) findViewById(R.id.resumeOverCellular);
		Button wifiSettings = (Button) findViewById(R.id.wifiSettingsButton);

	    // Flips the label right away rather than waiting; the next onDownloadStateChanged sets it
	    // again from the state the service reports.
	    pauseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isStatePaused) {
					remoteService.requestContinueDownload();
				} else {
					remoteService.requestPauseDownload();
				}
				setButtonPausedState(!isStatePaused);
			}
		});
	    wifiSettings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
		});
	    // Allows downloading over mobile data, resumes, and hides the cellular prompt without
	    // waiting for the next state callback.
	    resumeOnCell.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				remoteService
						.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
				remoteService.requestContinueDownload();
				cellMessageView.setVisibility(View.GONE);
				
			}
		});
	}
	private void initTypeFace() {
		mApp.setTypeFace(statusTextView, mApp.boschRegular);
		mApp.setTypeFace(averageSpeedTextView, mApp.boschRegular);
		mApp.setTypeFace(timeRemainingTextView, mApp.boschRegular);
		mApp.setTypeFace(progressPercentTextView, mApp.boschRegular);
		mApp.setTypeFace(progressFractionTextView, mApp.boschRegular);
	}

	private void initViews() {
		imgLoading = (ImageView) findViewById(R.id.img_loading);
		pauseButton = (Button) findViewById(R.id.pauseButton);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		statusTextView = (TextView) findViewById(R.id.statusText);
		cellMessageView = findViewById(R.id.approveCellular);
		dashboardView = findViewById(R.id.downloaderDashboard);
		averageSpeedTextView = (TextView) findViewById(R.id.progressAverageSpeed);
		timeRemainingTextView = (TextView) findViewById(R.id.progressTimeRemaining);
		progressFractionTextView = (TextView) findViewById(R.id.progressAsFraction);
		progressPercentTextView = (TextView) findViewById(R.id.progressAsPercentage);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// With no extras at all, the delivery check below is skipped and the code goes straight to
		// SplashScreen.
		if (getIntent().getExtras() != null)
		{
			// getDouble returns 0.0 when the key is missing. Only an explicit 1.0, sent by Back on
			// the intro, takes this branch, which builds no UI and finishes.
			if(getIntent().getExtras().getDouble("EXIT") == 1.0)
			{
				AndroidLog.e("Finish", "Finish");
				finish();
			}
			else
			{
				// Must be set before initializeDownloadUI, whose initTypeFace reads it.
				mApp = GoToApplication.getInstance();
				initializeDownloadUI();

				// When the delivery check fails, the downloader takes over; otherwise the
				// dashboard is hidden and SplashScreen follows.
				if (!ConstantsValues.expansionFilesDelivered(this))
				{
					expansionDownload();
				}
				else 
				{
					AndroidLog.e(LOG_TAG, "validation not reqiried");
					imgLoading.setVisibility(View.VISIBLE);
					dashboardView.setVisibility(View.GONE);
					// The background thread only posts runnable back to the main-thread handler,
					// so SplashScreen is started on the UI thread.
					new Thread(new Runnable() 
					{
						public void run()
						{
							handler.post(runnable);
						}
					}).start();
				}
			}//else
		}		
		else
		{
			mApp = GoToApplication.getInstance();
			initializeDownloadUI();
			imgLoading.setVisibility(View.VISIBLE);
			dashboardView.setVisibility(View.GONE);
			new Thread(new Runnable() 
			{
				public void run()
				{
					handler.post(runnable);
				}
			}).start();
		}



	}
	/**
	 * The PendingIntent reopens this activity with the action and categories it was started with.
	 * FLAG_UPDATE_CURRENT reuses an existing PendingIntent with request code 0 and replaces its
	 * extras.
	 */
	void expansionDownload() 
	{
		try
		{
			Intent intent = getIntent();
			Intent launchIntent = new Intent(this, getClass());
			// NEW_TASK lets the intent start an activity from outside an activity context;
			// CLEAR_TOP closes any activities above an existing instance of this one in its task.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			launchIntent.setAction(intent.getAction());
			if (intent.getCategories() != null) 
			{
				for (String category : intent.getCategories()) 
				{
					launchIntent.addCategory(category);
				}
			}
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			// When a download is needed, the layout and client stub are built a second time,
			// replacing the ones onCreate made.
			int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, SampleDownloaderService.class);
			if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) 
			{
				initializeDownloadUI();
			}

		}
		catch (PackageManager.NameNotFoundException e)
		{
			// Logged only; the activity keeps showing the dashboard it already built.
			e.printStackTrace();
		}
	}
	@Override
	protected void onStart() {
		// The stub is null only on the EXIT path, where initializeDownloadUI never runs.
		if (null != downloaderClientStub) {
			downloaderClientStub.connect(this);
		}
		super.onStart();
	}
	@Override
	protected void onStop() {
		if (null != downloaderClientStub) {
			downloaderClientStub.disconnect(this);
		}
		super.onStop();
	}
	public void onServiceConnected(Messenger m) {
		// Wraps the service Messenger in a proxy, then gives the service this client's Messenger
		// so that state and progress callbacks reach this activity.
		remoteService = DownloaderServiceMarshaller.CreateProxy(m);
		remoteService.onClientUpdated(downloaderClientStub.getMessenger());
	}
	public void onDownloadStateChanged(int newState) {
		setState(newState);
		boolean showDashboard = true;
		boolean showCellMessage = false;
		boolean paused;
		boolean indeterminate;
		switch (newState) {
		case IDownloaderClient.STATE_IDLE:
			indeterminate = true;
			paused = false;
			break;
		case IDownloaderClient.STATE_CONNECTING:
		case IDownloaderClient.STATE_FETCHING_URL:
			paused = false;
			indeterminate = true;
			break;
		case IDownloaderClient.STATE_DOWNLOADING:
			paused = false;
			indeterminate = false;
			break;

		// Failures hide the dashboard and leave the button in its resume state.
		case IDownloaderClient.STATE_FAILED_CANCELED:
		case IDownloaderClient.STATE_FAILED:
		case IDownloaderClient.STATE_FAILED_FETCHING_URL:
		case IDownloaderClient.STATE_FAILED_UNLICENSED:
			paused = true;
			showDashboard = false;
			indeterminate = false;
			break;
		// The download is waiting for permission to use mobile data, so the dashboard gives way to
		// the prompt with the resume-over-cellular and Wi-Fi settings buttons.
		case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
		case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
			showDashboard = false;
			paused = true;
			indeterminate = false;
			showCellMessage = true;
			break;
		case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
			paused = true;
			indeterminate = false;
			break;
		case IDownloaderClient.STATE_PAUSED_ROAMING:
		case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
			paused = true;
			indeterminate = false;
			break;

		case IDownloaderClient.STATE_COMPLETED:
			// Opens SplashScreen directly; the view updates below still run on this activity.
			startActivity(new Intent(this, SplashScreen.class));
			paused = false;
			indeterminate = false;
			break;
		// Unknown states show the dashboard with an indeterminate bar and the resume label.
		default:
			paused = true;
			indeterminate = true;
			showDashboard = true;
		}
		int newDashboardVisibility = showDashboard ? View.VISIBLE : View.GONE;
		if (dashboardView.getVisibility() != newDashboardVisibility) {
			dashboardView.setVisibility(newDashboardVisibility);
		}
		int cellMessageVisibility = showCellMessage ? View.VISIBLE : View.GONE;
		if (cellMessageView.getVisibility() != cellMessageVisibility) {
			cellMessageView.setVisibility(cellMessageVisibility);
		}
		progressBar.setIndeterminate(indeterminate);
		setButtonPausedState(paused);
	}
	public void onDownloadProgress(DownloadProgressInfo progress) {

		String averageSpeed = getString(R.string.kilobytes_per_second,
				Helpers.getSpeedString(progress.mCurrentSpeed));
		String remainingTime = getString(R.string.time_remaining,
				Helpers.getTimeRemaining(progress.mTimeRemaining));
		// Multiplying before dividing keeps whole percents in integer math: 5,000,000 of
		// 20,000,000 bytes gives 500,000,000 / 20,000,000 = 25, and 1,999,999 gives 9 because the
		// division truncates.
		long progressPercent = progress.mOverallProgress * 100 / progress.mOverallTotal;
		String progressFraction = Helpers.getDownloadProgressString(progress.mOverallProgress,progress.mOverallTotal);
		averageSpeedTextView.setText(averageSpeed);
		timeRemainingTextView.setText(remainingTime);
		// Shifting right by 8 divides by 256, so long byte counts fit the int range of ProgressBar
		// while keeping the ratio: 20,000,000 becomes 78,125 and 5,000,000 becomes 19,531.
		progressBar.setMax((int) (progress.mOverallTotal >> 8));
		progressBar.setProgress((int) (progress.mOverallProgress >> 8));
		progressPercentTextView.setText(Long.toString(progressPercent) + "%");
		progressFractionTextView.setText(progressFraction);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
}
