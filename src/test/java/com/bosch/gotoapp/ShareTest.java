/*
 * Robolectric tests drive each sharing flow from the screen where it starts to the message the
 * user finally sees, clicking through the share popup or the Share Via chooser. Every intent a
 * screen starts is replayed into the next activity, so each hand-off between screens is checked
 * along the way. Facebook sign-in goes through signIn, which follows the sign-in page's redirect
 * in LoginActivity's web dialog, and the Twitter test does the same by hand in BrowserActivity.
 * Each test starts from the preferences written in start, and signOut clears the Facebook session
 * afterwards.
 */
package com.bosch.gotoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bosch.gotoapp.facebookimplement.FacebookImplementActivity;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.lormerix.library.bean.ResourceTreeBean;
import com.lormerix.library.bean.ShareMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIns;

/** Sharing category media and saved resources to Facebook, Twitter and other apps; the in-app browser. */
@RunWith(AppTestRunner.class)
public class ShareTest {

	/**
	 * The application's shadow records what the tests inspect: started activities, toasts, the
	 * latest popup, granted permissions and the extra package-manager entries that sender adds.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		StandIns.start();
		// The saved-image test expects its attachment path under the external storage directory,
		// and it writes a file there later.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// These are the node, parent and country that CategoryDetail is built with. commit writes
		// synchronously, so the values are in place before any activity is built.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("nodeid", 1).putInt("parent_nodeid", 0)
				.putString("select_country", "US").commit();
	}

	/**
	 * Runs after every test, whether it passed or not, so a session opened by signIn cannot carry
	 * over into the next test. The token information is cleared before the active session is
	 * dropped.
	 */
	@After
	public void signOut() {
		if (Session.getActiveSession() != null)
			Session.getActiveSession().closeAndClearTokenInformation();
		Session.setActiveSession(null);
	}

	@Test
	public void facebookShareOfACategoryLinkSignsInAndPostsTheChosenLinkOnce() throws Exception {
		CategoryDetail category = Robolectric.buildActivity(CategoryDetail.class).setup().get();
		View popup = sharePopup(category, R.id.imgview_facebook);
		ListView rows = popup.findViewById(R.id.lstShare);
		// The popup's rows may be laid out after the click, so the test waits until two exist
		// before it clicks row 1, the second link.
		waitFor(() -> rows.getChildCount() == 2);
		rows.getChildAt(1).performClick();
		popup.findViewById(R.id.btnShare).performClick();
		// The Share button does not post by itself. It starts an activity whose intent carries the
		// chosen ShareMedia under SHAREMEDIA, and that intent is replayed below into
		// FacebookImplementActivity.
		Intent share = shadowOf(category).getNextStartedActivity();
		ShareMedia chosen = (ShareMedia) share.getSerializableExtra("SHAREMEDIA");
		assertEquals("http://www.northwind-industrial.example/pumps", chosen.getUrl());
		FacebookImplementActivity facebook = signIn(Robolectric.buildActivity(FacebookImplementActivity.class, share).setup().get());
		// The text is filled in only after sign-in. It must contain the chosen URL, which ties the
		// post to the row picked above.
		waitFor(() -> ((EditText) facebook.findViewById(R.id.tweet_text)).getText().toString().contains(chosen.getUrl()));
		facebook.findViewById(R.id.btnDone).performClick();
		// The activity finishes once the post's outcome is known, so the toast checked next
		// reports that outcome.
		waitFor(facebook::isFinishing);
		assertEquals(app.getString(R.string.upload_status_wall_success), ShadowToast.getTextOfLatestToast());
		// Signed in still, the same text again is refused as a duplicate: the post was that text
		FacebookImplementActivity again = Robolectric.buildActivity(FacebookImplementActivity.class, share).setup().get();
		// signIn is not called again because the session from the first post is still active, so
		// Done posts at once.
		again.findViewById(R.id.btnDone).performClick();
		waitFor(again::isFinishing);
		assertEquals("(#506) Duplicate status message", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twitterShareSignsInAndPostsWithoutTheTwitterAppAndOtherwiseHandsItTheTaggedTextOfTheChosenVideo() throws Exception {
		CategoryDetail category = Robolectric.buildActivity(CategoryDetail.class).setup().get();
		// With no Twitter app registered yet, Share starts sign-in in BrowserActivity instead of
		// handing the text to another app.
		sharePopup(category, R.id.imgview_twitter).findViewById(R.id.btnShare).performClick();
		// peek leaves the intent queued, so the next line can still take it with
		// getNextStartedActivity.
		waitFor(() -> shadowOf(category).peekNextStartedActivity() != null);
		Intent signIn = shadowOf(category).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), signIn.getComponent().getClassName());
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, signIn).setup().get();
		WebView web = browser.findViewById(R.id.webBrowser);
		// The browser's part: the sign-in page sends it on to the app's callback
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		// Redirects are not followed, so the 302 status and its Location header can be read. The
		// Location is then offered to the web view client as if the page had navigated there.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		// A return of true means the client handled the callback URL itself instead of loading it.
		// The browser's result read on the next line comes from that handling.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location")));
		// The browser's result is delivered to the category screen that started it, which finishes
		// sign-in and posts, ending with the toast Posted.
		shadowOf(category).receiveResult(signIn, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
		waitFor(() -> "Posted".equals(ShadowToast.getTextOfLatestToast()));
		// The kept access token posting the shared text again is refused as a duplicate: the tweet was that text
		HttpURLConnection again = (HttpURLConnection) new URL(System.getProperty("twitter4j.restBaseURL") + "statuses/update.json").openConnection();
		String token = PreferenceManager.getDefaultSharedPreferences(app).getString("access_token_twitter", "");
		again.setRequestProperty("Authorization", "OAuth oauth_token=\"" + token + "\"");
		again.setDoOutput(true);
		again.getOutputStream().write(("status=" + URLEncoder.encode("Pumps and motors in two minutes\nhttps://video.example/watch/pumps-intro", "UTF-8")).getBytes());
		assertEquals(403, again.getResponseCode());
		// An activity that accepts text/plain ACTION_SEND now stands for the installed Twitter
		// app, so the same Share click is sent straight to that component.
		ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.android.PostActivity");
		sender(twitter, "text/plain");
		sharePopup(category, R.id.imgview_twitter).findViewById(R.id.btnShare).performClick();
		waitFor(() -> shadowOf(category).peekNextStartedActivity() != null);
		Intent tweet = shadowOf(category).getNextStartedActivity();
		assertEquals(twitter, tweet.getComponent());
		// The text starts with a hashtag and ends with a space, the video's title and its link.
		// The tag in between is not pinned.
		assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).startsWith("#"));
		assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).endsWith(" Pumps and motors in two minutes\nhttps://video.example/watch/pumps-intro"));
	}

	@Test
	public void offlineShareSaysTheConnectionIsMissing() {
		CategoryDetail category = Robolectric.buildActivity(CategoryDetail.class).setup().get();
		View popup = sharePopup(category, R.id.imgview_facebook);
		// The network is removed after the popup has opened, so the check happens at the Share
		// click and not while the popup is being built.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		popup.findViewById(R.id.btnShare).performClick();
		assertEquals("Internet connection is not available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Nothing was started, so no share screen opens while offline.
		assertEquals(null, shadowOf(category).getNextStartedActivity());
	}

	@Test
	public void savedImageGoesToAnotherAppWithItsFileAttachedOrToFacebookWhichPostsItOnceSignedIn() throws Exception {
		sender(new ComponentName("org.example.notes", "org.example.notes.Share"), "image/*");
		sender(new ComponentName("com.facebook.katana", "com.facebook.katana.ShareActivity"), "image/*");
		ResourceTreeBean bean = new ResourceTreeBean();
		bean.setName("GP10 pump");
		bean.setViewType("images");
		bean.setOrgFileName("gp10.png");
		bean.setProductParentCatName("Pumps | Gear pumps");
		bean.setNodeId(5);
		Intent intent = new Intent(app, MyResourcesDataActivity.class).putExtra("viewtype", bean.getViewType())
				.putExtra("orgfilename", bean.getOrgFileName()).putExtra("parentcatname", bean.getProductParentCatName())
				.putExtra("name", bean.getName()).putExtra("nodeid", bean.getNodeId()).putExtra("TREEBEAN", bean);
		MyResourcesDataActivity resource = Robolectric.buildActivity(MyResourcesDataActivity.class, intent).setup().get();
		// This is the expected start of the share text: Pumps, then the image's address ending in
		// gp10.png, then the beginning of a signature whose end is not checked.
		String text = "Pumps\nhttp://apps.vendor.example/goto-admin/images/gp10.png\n\nSent from the ";
		resource.findViewById(R.id.mail).performClick();
		pickInChooser("org.example.notes");
		Intent sent = shadowOf(resource).getNextStartedActivity();
		assertEquals("image/*", sent.getType());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(text));
		// The attachment is a file URI inside ProjectImages on external storage. The file itself
		// is written only after these checks.
		File image = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(image.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
		assertTrue(image.getPath().endsWith("/ProjectImages/gp10.png"));

		// Before the Facebook send, a 4x4 PNG is written at the attachment path, so that send
		// finds a real image there.
		image.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		resource.findViewById(R.id.mail).performClick();
		pickInChooser("com.facebook.katana");
		// The intent started by the Facebook choice is replayed into FacebookImplementActivity,
		// which then signs in like the category share does.
		FacebookImplementActivity facebook = signIn(Robolectric.buildActivity(FacebookImplementActivity.class,
				shadowOf(resource).getNextStartedActivity()).setup().get());
		waitFor(() -> ((EditText) facebook.findViewById(R.id.tweet_text)).getText().toString().startsWith(text));
		facebook.findViewById(R.id.btnDone).performClick();
		waitFor(facebook::isFinishing);
		// All dialogs shown during the test are scanned, not just the latest. This proves the
		// uploading-image progress dialog appeared at some point during the post.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(shown -> shown instanceof ProgressDialog
				&& facebook.getString(R.string.uploading_image_wall).equals(String.valueOf(shadowOf((ProgressDialog) shown).getMessage()))));
		assertEquals(app.getString(R.string.upload_image_wall_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void browserOpensTheCallersPageUnderItsTitleAndKeepsItsLinksInIt() {
		String page = "http://www.northwind-industrial.example/gp10";
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, new Intent(app, BrowserActivity.class)
				.putExtra("about_link", page).putExtra("sel_category_name", "Pumps-Gear pumps")).setup().get();
		WebView web = browser.findViewById(R.id.webBrowser);
		// The about_link extra is loaded unchanged, and sel_category_name becomes the title.
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertEquals("Pumps-Gear pumps", ((TextView) browser.findViewById(R.id.txtBrowserTitle)).getText().toString());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// false means a link followed from the page keeps loading inside this web view.
		assertFalse(client.shouldOverrideUrlLoading(web, page + "/specs"));
	}

	/**
	 * The phone's part in the SDK's sign-in: LoginActivity, started for a result with INTERNET granted, shows the web
	 * dialog; its page, from the stand-in, sends the web view on to the dialog's redirect with an access token.
	 */
	private FacebookImplementActivity signIn(FacebookImplementActivity facebook) throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
		Intent login = shadowOf(facebook).getNextStartedActivity();
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, login);
		// The calling package is set on the controller before setup, because LoginActivity is
		// created during setup and needs to see its caller then.
		shadowOf(controller.get()).setCallingPackage(app.getPackageName());
		LoginActivity loginActivity = controller.setup().get();
		// The web view is read by reflection from the field webView of the latest dialog, the web
		// dialog that LoginActivity shows.
		WebView web = ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "webView");
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location")));
		// The login result is replayed into the Facebook activity, which continues with the
		// session that the redirect opened.
		shadowOf(facebook).receiveResult(login, shadowOf(loginActivity).getResultCode(), shadowOf(loginActivity).getResultIntent());
		return facebook;
	}

	/**
	 * Waits for the Share Via chooser, then clicks each row whose ResolveInfo package equals app,
	 * using that row's list position. If no row matches, nothing is clicked.
	 */
	private static void pickInChooser(String app) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Share Via".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		ListAdapter apps = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
		for (int i = 0; i < apps.getCount(); i++)
			if (((ResolveInfo) apps.getItem(i)).activityInfo.packageName.equals(app))
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
	}

	/** An app of the phone that takes ACTION_SEND of this type. */
	private void sender(ComponentName activity, String type) {
		// CATEGORY_DEFAULT is required because implicit intents passed to startActivity only
		// resolve to activities whose filters declare it. addActivityIfNotPresent keeps a second
		// call for the same component from registering it twice.
		IntentFilter filter = IntentFilter.create(Intent.ACTION_SEND, type);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
	}

	private static View sharePopup(Activity screen, int button) {
		// The share icons may get their click listeners later than setup, so the click waits for
		// one. The popup returned is the latest one the application has shown.
		waitFor(() -> screen.findViewById(button).hasOnClickListeners());
		screen.findViewById(button).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Runs the main looper's due tasks, then sleeps 10 ms so background threads can work, and
	 * repeats until the condition holds. After 500 failed checks, about 5 s of sleeping, it fails
	 * with timed out. Unlike SideMenuTest's version, it never advances the looper clock.
	 */
	static void waitFor(BooleanSupplier condition) {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			assertTrue("timed out", i < 500);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
