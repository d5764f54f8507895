/*
 * Shows a share dialog that lets the user edit a text post and publish it to their Facebook wall,
 * logging in first when no session is open. onCreate reads the intent extras in priority order, so
 * at most one share source is set, then connect either goes straight to checkStatus or starts a
 * login whose listener calls checkStatus when it finishes. checkStatus fills the editable text
 * from the share source, or hides the share layout while the session is still closed. Done sends
 * image resources as a photo post using the bitmap decoded for the preview, and everything else as
 * a status post; both post listeners close the activity when the request finishes.
 */
package com.bosch.gotoapp.facebookimplement;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bosch.gotoapp.R;
import com.bosch.gotoapp.facebookconnect.ActionListener;
import com.bosch.gotoapp.facebookconnect.LoginListener;
import com.bosch.gotoapp.facebookconnect.PendingAction;
import com.bosch.gotoapp.facebookconnect.ui.FacebookFragmentActivity;
import com.facebook.FacebookRequestError;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.lormerix.library.bean.ResourceTreeBean;
import com.lormerix.library.bean.ShareMedia;
import com.lormerix.library.common.AndroidLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class FacebookImplementActivity extends FacebookFragmentActivity implements View.OnClickListener {

	/**
	 * Read by the field initializer just below, so it must hold its value before any instance is
	 * created.
	 */
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private Facebook facebook = new Facebook(APP_ID);
	private AsyncFacebookRunner mAsyncRunner;
	private LoginListener loginListener;

	private static final String PERMISSION_LOCATION = "user_location";
	private static final String PERMISSION_PUBLISH = "publish_actions";
	private static final String PERMISSION_EMAIL = "email";
	private static final String PERMISSION_BIRTHDAY = "user_birthday";
	private SharedPreferences preferences;
	protected static List<String> WRITE_PERMISSIONS = Arrays
			.asList(new String[] { PERMISSION_PUBLISH });
	protected static List<String> READ_PERMISSIONS = Arrays
			.asList(new String[] { PERMISSION_BIRTHDAY, PERMISSION_EMAIL,
					PERMISSION_LOCATION });

	private PendingAction pendingAction = PendingAction.NONE;
	private ProgressDialog progressDialog;
	Button btnCancel, btnDone;
	private TextView txtShareHeader;
	Activity act;
	private RelativeLayout rlFacebookMainLayout;
	private ResourceTreeBean shareBean;
	private ClipData.Item requestInfo;
	private EditText edtSharelink;
	private String link = "https://share-library.example/connect";
	/**
	 * Set by decodeFile when an image preview is loaded, and later posted by uploadPhotoToWall; it
	 * stays null for non-image shares or when decoding fails.
	 */
	Bitmap bitmap = null;
	private String multiShareData = null;
	private ShareMedia shareMedia = null;
	LinearLayout llTwitterLayout;

	/**
	 * Dismisses the login progress dialog from a message queued on the main looper, so the
	 * dismissal runs after the current login callback returns.
	 */
	private Handler progressDissmiss = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
		}
	};

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_dailog);
		llTwitterLayout = (LinearLayout) findViewById(R.id.llTwitterLayout);
		btnDone = (Button) findViewById(R.id.btnDone);
		btnDone.setOnClickListener(this);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		edtSharelink = (EditText) findViewById(R.id.tweet_text);
		btnCancel.setOnClickListener(this);
		txtShareHeader = (TextView) findViewById(R.id.txtShareHeader);
		txtShareHeader.setText("Facebook");
		// The bean is looked up only when there is no multi-share text, and the media object only
		// when neither exists.
		multiShareData = getIntent().getStringExtra("MULTISHAREDATA");
		if (multiShareData == null) {
			shareBean = (ResourceTreeBean) getIntent().getSerializableExtra(
					"TREEBEAN");
			if (shareBean == null) {
				shareMedia = (ShareMedia) getIntent().getSerializableExtra(
						"SHAREMEDIA");
			}
		}
		// connect decides between showing the share UI at once and starting a login first.
		connect();
	}

	/**
	 * Called both directly from connect and from the login listener's onFinish, so the UI matches
	 * the session state after either path.
	 */
	private void checkStatus() {
		if (isConnected()) {
			updateLoginUi();
		} else {
			dismissUI();
		}

	}

	/**
	 * Builds the editable post text from whichever share source is set. For image resources it
	 * also decodes the local copy into the preview, which fills the bitmap later posted by
	 * uploadPhotoToWall; with no source set the text field is left unchanged.
	 */
	private void updateLoginUi() {

		llTwitterLayout.setVisibility(View.VISIBLE);

		String title;
		if (shareBean != null) {
			// Keep only the part of the category name before the " |" separator
			if (shareBean.getProductParentCatName().contains("|")) {
				// For "Pumps | Valves", indexOf finds the bar at 6 and the minus one also drops
				// the space before it, giving "Pumps".
				title = shareBean.getProductParentCatName().substring(0,
						shareBean.getProductParentCatName().indexOf("|") - 1);
			} else {
				title = shareBean.getProductParentCatName();
			}

			// View types are compared case-insensitively; any type other than images, videos or
			// links leaves the text untouched.
			if (shareBean.getViewType().equalsIgnoreCase("images")) {
				edtSharelink
						.setText(title
								+ "\n"
								+ "http://apps.vendor.example/goto-admin/images/"
								+ shareBean.getOrgFileName()
								+ "\n"
								+ "\nSent from the Northwind GoTo Products app, available for free on Google Play.");
				ImageView facebookProductImage = (ImageView) findViewById(R.id.ivCategory);
				facebookProductImage.setVisibility(View.VISIBLE);
				// The preview is looked up by the same original file name under a fixed folder on
				// external storage; if the file is absent, decodeFile returns null and the bitmap
				// field keeps its previous value.
				File imageFile = new File(
						Environment.getExternalStorageDirectory()
								+ "/com.lormerix.rexroth/ProjectImages/"
								+ shareBean.getOrgFileName());
				decodeFile(imageFile, facebookProductImage);
			} else if (shareBean.getViewType().equalsIgnoreCase("videos")) {
				edtSharelink.setText(title + "\n"
						+ shareBean.getOrgFileName()
						+ "\n\n\nSent from the Northwind GoTo Products app, available for free on Google Play.");
			} else if (shareBean.getViewType().equalsIgnoreCase("links")) {
				edtSharelink.setText(title + "\n"
						+ shareBean.getOrgFileName()
						+ "\n\n \nSent from the Northwind GoTo Products app, available for free on Google Play.");
			}
		} else if (shareMedia != null) {
			// Media and multi-share text go through Html.fromHtml, so line breaks are written as
			// br tags and any markup in the source text is rendered rather than shown literally.
			edtSharelink
					.setText(Html
							.fromHtml(shareMedia.getText()
									+ "<br>"
									+ shareMedia.getUrl()
									+ "<br><br>Sent from the Northwind GoTo Products app, available for free on Google Play."));
		} else if (multiShareData != null) {
			edtSharelink
					.setText(Html
							.fromHtml(multiShareData
									+ "<br><br>Sent from the Northwind GoTo Products app, available for free on Google Play."));
		}

	}

	/**
	 * Done posts the current, possibly user-edited, text; Cancel closes the dialog without
	 * posting.
	 */
	@Override
	public void onClick(View v) {
		// Perform action on click
		switch (v.getId()) {

		case R.id.btnDone:
			uploadPosttoWall();
			break;
		case R.id.btnCancel:
			finish();
			break;
		}
	}

	/**
	 * Reads the whole file into a byte array sized from file.length() and decodes it, storing the
	 * result in the bitmap field as well as returning it. inPurgeable lets the system reclaim the
	 * pixel memory on older Android versions. A missing file returns null silently; other I/O
	 * errors are printed and also return null.
	 */
	private Bitmap decodeFile(File file, ImageView imageView2) {
		try {

			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inPurgeable = true;

			FileInputStream in = new FileInputStream(file);
			int size = (int) file.length();
			byte[] bytes = new byte[size];
			in.read(bytes);
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
			in.close();
			System.gc();
			// A null result means the bytes were not a decodable image, and the preview is then
			// left empty.
			if (bitmap != null) {
				imageView2.setImageBitmap(bitmap);
			}

			return bitmap;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Only image resources go through the photo post; videos, links, media and multi-share text
	 * all become status posts. A bean whose view type matches none of the three posts nothing and
	 * leaves the dialog open.
	 */
	private void uploadPosttoWall() {
		if (shareBean != null) {
			if (shareBean.getViewType().equalsIgnoreCase("images")) {
				uploadPhotoToWall();
			} else if (shareBean.getViewType().equalsIgnoreCase("videos")) {
				uploadStatusToWall();
			} else if (shareBean.getViewType().equalsIgnoreCase("links")) {
				uploadStatusToWall();
			}
		} else if (shareMedia != null) {
			uploadStatusToWall();
		} else {
			uploadStatusToWall();
		}

	}

	private void dismissUI() {
		llTwitterLayout.setVisibility(View.GONE);
	}

	/**
	 * Connected means the SDK's active session is open.
	 */
	@Override
	public boolean isConnected() {
		Session session = Session.getActiveSession();
		return session.isOpened();
	}

	@Override
	public void disconnect() {
		Session session = Session.getActiveSession();
		if (!session.isClosed()) {
			session.closeAndClearTokenInformation();
		}

	}

	/**
	 * With an open session the share UI is shown at once. Otherwise the inherited
	 * connect(LoginListener) runs the login, and this listener's callbacks drive the progress
	 * dialog, the toasts and the final checkStatus.
	 */
	private void connect() {
		if (isConnected()) {
			checkStatus();
		} else {
			// login
			AndroidLog.e("On ElSe==", "On ElSe==");
			connect(new LoginListener() {
				@Override
				public void onStart() {
					super.onStart();

					AndroidLog.e("onStart==", "onStart==");
					// The login dialog is kept in the activity field and reused if onStart fires
					// again, so only one is shown and the handler can dismiss it later.
					if (progressDialog == null) {

						progressDialog = new ProgressDialog(
								FacebookImplementActivity.this);
						progressDialog.setIndeterminate(true);
						progressDialog
								.setMessage(getString(R.string.logging));
						if (progressDialog != null
								&& progressDialog.isShowing() == false) {
							progressDialog.show();
						}
					} else {
						if (progressDialog != null
								&& progressDialog.isShowing() == false)
							progressDialog.show();
					}
				}

				@Override
				public void onSuccess(Response response) {
					super.onSuccess(response);
					if (progressDialog != null
							&& progressDialog.isShowing() == true)
						progressDialog.dismiss();

				}

				@Override
				public void onError(FacebookRequestError error) {
					super.onError(error);
					Toast.makeText(FacebookImplementActivity.this,
							error.getErrorMessage(), Toast.LENGTH_LONG).show();
				}

				@Override
				public void onClosedLoginFailed(Session session,
						SessionState state, Exception exception) {
					super.onClosedLoginFailed(session, state, exception);
					Toast.makeText(FacebookImplementActivity.this,
							state.toString(), Toast.LENGTH_LONG).show();
					// A failed login leaves nothing to share, so the activity closes after
					// reporting the session state.
					finish();
				}

				@Override
				public void onCreated(Session session, SessionState state,
						Exception exception) {
					super.onCreated(session, state, exception);
					Toast.makeText(FacebookImplementActivity.this,
							state.toString(), Toast.LENGTH_LONG).show();
				}

				@Override
				public void onClosed(Session session, SessionState state,
						Exception exception) {
					super.onClosed(session, state, exception);
					Toast.makeText(FacebookImplementActivity.this,
							state.toString(), Toast.LENGTH_LONG).show();
					// Closing the session during the flow also ends the activity.
					finish();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					AndroidLog.e("onStart==", "onCloase==");
					progressDissmiss.sendEmptyMessage(0);
					// This runs once login ends and, like the already-connected path, goes
					// through checkStatus, which hides the share layout when the session is not
					// open.
					checkStatus();
				}
			});
		}
	}

	/**
	 * share on facebook user wall image bitmap
	 * 
	 */
	private void uploadPhotoToWall() {
		// Posts the bitmap decoded earlier for the preview together with the edited text.
		postPhotoToWall(bitmap, edtSharelink.getText().toString(),
				new ActionListener() {
					// Each post listener has its own dialog, separate from the login dialog field,
					// created in onStart and dismissed in onFinish.
					ProgressDialog progressDialog;

					@Override
					public void onStart() {
						super.onStart();
						AndroidLog.e("Duplicate ==", "Onstart==");
						progressDialog = new ProgressDialog(
								FacebookImplementActivity.this);
						progressDialog.setIndeterminate(true);
						progressDialog
								.setMessage(getString(R.string.uploading_image_wall));
						progressDialog.show();
					}

					@Override
					public void onSuccess(Response response) {
						super.onSuccess(response);
						Toast.makeText(FacebookImplementActivity.this,
								getString(R.string.upload_image_wall_success),
								Toast.LENGTH_LONG).show();

					}

					@Override
					public void onError(FacebookRequestError error,
							Exception exception) {
						super.onError(error, exception);

						// The request error may be null when the failure came from an exception
						// instead, and the exception message is shown in that case.
						if (error != null) {
							Toast.makeText(FacebookImplementActivity.this,
									error.getErrorMessage(), Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(FacebookImplementActivity.this,
									exception.getMessage(), Toast.LENGTH_LONG)
									.show();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						AndroidLog.e("Duplicate ==", "fifnish==");
						progressDialog.dismiss();

						// The activity closes after the request ends, whether it succeeded or
						// failed.
						finish();
					}
				});
	}

	private void uploadStatusToWall() {

		// The status body is the text field's current content, including the app signature line
		// added in updateLoginUi.
		postStatusToWall(edtSharelink.getText().toString(),
				new ActionListener() {
					ProgressDialog progressDialog;

					@Override
					public void onStart() {
						super.onStart();

						progressDialog = new ProgressDialog(
								FacebookImplementActivity.this);
						progressDialog.setIndeterminate(true);
						progressDialog
								.setMessage(getString(R.string.uploading_status_wall));
						progressDialog.show();

					}

					@Override
					public void onSuccess(Response response) {
						super.onSuccess(response);
						Toast.makeText(FacebookImplementActivity.this,
								getString(R.string.upload_status_wall_success),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(FacebookRequestError error,
							Exception exception) {
						super.onError(error, exception);
						if (error != null) {
							Toast.makeText(FacebookImplementActivity.this,
									error.getErrorMessage(), Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(FacebookImplementActivity.this,
									exception.getMessage(), Toast.LENGTH_LONG)
									.show();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						progressDialog.dismiss();
						// As with the photo post, the dialog closes after success or failure
						// alike.
						finish();

					}
				});
	}

}
