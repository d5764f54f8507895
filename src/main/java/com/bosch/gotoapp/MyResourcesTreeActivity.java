/*
 * Shows the user's saved resources as an expandable tree and lets them open items, rename, add
 * folders, move files and share several items at once. onCreate wires the header buttons and calls
 * loadMyResourceTree, which reads every node from GoToDataSource, builds an
 * InMemoryTreeStateManager and binds a MyResourcesTreeAdapter. Three things are kept in step by
 * every later change: the flat bean list arryListTree, the tree manager and the adapter. The edit
 * and share buttons switch the screen into modes that disable the other buttons, and each way out
 * of a mode restores them. Database writes happen inside a transaction, and only then is the
 * in-memory list and tree updated.
 */
package com.bosch.gotoapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bosch.gotoapp.adapter.ShareIntentAllAdapter;
import com.bosch.gotoapp.facebookimplement.FacebookImplementActivity;
import com.bosch.gotoapp.treeview.FancyColouredVariousSizesAdapter;
import com.bosch.gotoapp.treeview.InMemoryTreeStateManager;
import com.bosch.gotoapp.treeview.MyResourcesTreeAdapter;
import com.bosch.gotoapp.treeview.TreeBuilder;
import com.bosch.gotoapp.treeview.TreeItemSelectListener;
import com.bosch.gotoapp.treeview.TreeStateManager;
import com.bosch.gotoapp.treeview.TreeViewList;
import com.bosch.gotoapp.twitter.TwitterImplement;
import com.bosch.gotoapp.utils.ConstantsValues;
import com.bosch.gotoapp.utils.GotoAppLocationFinder;
import com.bosch.gotoapp.utils.GotoAppLocationFinderUpdate;
import com.lormerix.library.bean.LocationUtils;
import com.lormerix.library.bean.ResourceTreeBean;
import com.lormerix.library.common.AndroidLog;
import com.lormerix.library.common.Constant;
import com.lormerix.library.common.CountrySelection;
import com.lormerix.library.common.GettingLocation;
import com.lormerix.library.common.MyGoToResourceUtils;
import com.lormerix.library.database.GoToDataSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import twitter4j.Twitter;
import twitter4j.auth.RequestToken;

public class MyResourcesTreeActivity extends Activity {

	private static final String TAG = MyResourcesTreeActivity.class.getSimpleName();

	private ImageView btnBack, btnEdit, btnNewFolder;

	private TextView txtHeader;

	/**
	 * Passed to both adapters as their level count. setShareButtonVisibility also uses it as the
	 * index where its scan starts, so the first five list entries never enable sharing.
	 */
	private static final int LEVEL_NUMBER = 5;

	/**
	 * Node ids of the top-level entries (parent id 0), collected in loadMyResourceTree. They are
	 * used to collapse the tree on load and to expand everything below them when entering edit or
	 * share mode.
	 */
	private ArrayList<Integer> arryFolderNodes=new ArrayList<Integer>();
	
	private final int REQUEST_CODE_MOVE_FOLDER_POPUP=101;

	/**
	 * Chooses which adapter setTreeAdapter binds to the list view; loadMyResourceTree passes
	 * SIMPLE.
	 */
	private enum TreeType implements Serializable {
		SIMPLE, FANCY
	}

	private TreeViewList treeView;

	/**
	 * This thing manages the state of the tree, it allows to add and remove
	 * nodes to the currently visible tree. (We need to keep track of the nodes
	 * we expand or collapse. This data is managed by the state manager )
	 */
	private TreeStateManager<Long> manager;

	private boolean collapsible, isEditMode;

	private TreeType treeType;

	/**
	 * Selection set shared by both adapters, so switching adapter keeps the same selected ids.
	 */
	private final Set<Long> selected = new HashSet<Long>();

	private FancyColouredVariousSizesAdapter fancyAdapter;

	private MyResourcesTreeAdapter simpleAdapter;

	private Activity activity;

	private Context context;

	private SharedPreferences preferences;

	private ImageButton imgbtnMultisahre;

	private ImageButton mail;

	private GoToDataSource database;

	boolean isFromSplash;

	private RequestToken mRequestToken;

	private Twitter mTwitter;

	private TwitterImplement twitterImplement;

	/**
	 * Flat list of tree beans, after putWishlisttoEnd has reordered them. New node ids are derived
	 * from its last element and parents are looked up in it by node id, so its contents must match
	 * the tree manager.
	 */
	public ArrayList<ResourceTreeBean> arryListTree = new ArrayList<ResourceTreeBean>();

	/**
	 * Last bean the user tapped; gettingLocation reads it once a location lookup finishes.
	 */
	private ResourceTreeBean shareBean=null;

	GotoAppLocationFinderUpdate mLocationFinderUpdate = null;

	GotoAppLocationFinder mLocationFinder = null;

	ProgressDialog dialogGettingLocation = null;

	LocationUtils locationUtils = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		setContentView(R.layout.my_resources_tree);
		// Must exist before any tap, because onFileSelectedListener checks it for wishlist items.
		countrySelction=new CountrySelection(this);

		// A ColorDrawable with colour 0 is fully transparent, so the window has no background of
		// its own.
		ColorDrawable cd = new ColorDrawable(0);
		getWindow().setBackgroundDrawable(cd);

		btnBack = (ImageView) findViewById(R.id.btnBack);

		btnEdit = (ImageView) findViewById(R.id.btnEdit);
		// The tag records the mode: openEditMode compares it with the edit and done strings to
		// decide whether to enter or leave edit mode.
		btnEdit.setTag(getString(R.string.wishlist_edit));

		btnNewFolder = (ImageView) findViewById(R.id.btnNewFolder);

		imgbtnMultisahre = (ImageButton) findViewById(R.id.imgbtnMultisahre);

		imgbtnMultisahre.setOnClickListener(onclick);

		// multiPleshare reads this tag to tell a first tap (enter share mode) from a second tap
		// (share the selection).
		imgbtnMultisahre.setTag(getString(R.string.multisharing_select));

		txtHeader = (TextView) findViewById(R.id.txtHeader);

		database = new GoToDataSource(context);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Runs after database and the header views are set, because the adapter it creates
		// receives btnNewFolder and btnEdit.
		loadMyResourceTree();

		btnBack.setOnClickListener(onclick);
		btnEdit.setOnClickListener(onclick);
		btnNewFolder.setOnClickListener(onclick);

	}

	/**
	 * Only share mode is intercepted: a back press leaves share mode, drops the selection and
	 * restores the header buttons. Otherwise it finishes with the same slide animation as the back
	 * button.
	 */
	public void onBackPressed() {

		if (isShareMode) {
			isShareMode = false;
			simpleAdapter.setShareMode(isShareMode);
			if (simpleAdapter.getHmShareResourcesBean() != null
					&& simpleAdapter.getHmShareResourcesBean().size() > 0) {
				simpleAdapter.getHmShareResourcesBean().clear();
			}

			// Redraws the rows so the adapter's share-mode controls disappear.
			manager.refresh();

			imgbtnMultisahre.setTag(getString(R.string.multisharing_select));
			setNewFolderButtonVisibility();

			btnEdit.setEnabled(true);
			btnEdit.setOnClickListener(onclick);
			btnEdit.setImageResource(R.drawable.ic_edit);

			btnBack.setImageResource(R.drawable.ic_back);
			setShareButtonVisibility();
		} else {
			finish();
			overridePendingTransition(R.anim.swipe_right_myresource,
					R.anim.swipe_activity_right);
		}
	}

	/***
	 * Method to set visibility of multiselect share button
	 */
	private void setShareButtonVisibility() {
		// Enables the share button only if some non-folder entry outside category "wishlist" sits
		// at index LEVEL_NUMBER or later. For example, a 7-entry list whose index 6 is a file in
		// "others" enables it; a list of 5 or fewer entries leaves it disabled.
		boolean isVisible = false;
		AndroidLog.e(TAG, "--Count: " + arryListTree.size());
		if (arryListTree.size() > LEVEL_NUMBER) {
			for (int i = LEVEL_NUMBER; i < arryListTree.size(); i++) {
				ResourceTreeBean tempBean = arryListTree.get(i);
				if (tempBean.getIsFolder() == 0
						&& !tempBean.getCatName().equalsIgnoreCase("wishlist")) {
					isVisible = true;
					break;
				}
			}
		}

		if (isVisible) {
			imgbtnMultisahre.setImageResource(R.drawable.ic_share);
			imgbtnMultisahre.setEnabled(true);
		} else {
			imgbtnMultisahre.setImageResource(R.drawable.ic_share_disable);
			imgbtnMultisahre.setEnabled(false);
		}
	}

	/**
	 * Re-enables the new-folder button and reattaches its listener, which share mode removes. It
	 * then disables the button when the adapter's selected folder is at level 3, since a new
	 * folder there would be level 4. If no folder is selected (-1) or the id is not in the list,
	 * the button stays enabled.
	 */
	private void setNewFolderButtonVisibility() {
		btnNewFolder.setEnabled(true);

		btnNewFolder.setImageResource(R.drawable.ic_new_folder);
		btnNewFolder.setOnClickListener(onclick);

		for (int i = 0; i < arryListTree.size(); i++) {
			ResourceTreeBean temp = arryListTree.get(i);
			if (temp.getNodeId() == simpleAdapter.getSelectedFolderId()) {
				if (temp.getLevel() == 3) {
					btnNewFolder.setEnabled(false);
					btnNewFolder.setImageResource(R.drawable.ic_new_folder_disable);
				}
				// Node ids are looked up only until the first match.
				break;
			}
		}
	}

	private boolean isShareMode = false;

	/**
	 * One listener serves all four header buttons, dispatching on the view id. Edit and share mode
	 * detach it from some buttons, and the restore paths reattach this same instance.
	 */
	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:

				// Same share-mode exit as onBackPressed. In edit mode this button is disabled, so
				// it is not reached there.
				if (isShareMode) {
					isShareMode = false;
					simpleAdapter.setShareMode(isShareMode);

					if (simpleAdapter.getHmShareResourcesBean() != null
							&& simpleAdapter.getHmShareResourcesBean().size() > 0) {
						simpleAdapter.getHmShareResourcesBean().clear();
					}

					manager.refresh();

					imgbtnMultisahre.setTag(getString(R.string.multisharing_select));
					setNewFolderButtonVisibility();

					btnEdit.setEnabled(true);
					btnEdit.setOnClickListener(onclick);
					btnEdit.setImageResource(R.drawable.ic_edit);

					btnBack.setImageResource(R.drawable.ic_back);
					setShareButtonVisibility();
				} else {
					finish();
					overridePendingTransition(R.anim.swipe_right_myresource,
							R.anim.swipe_activity_right);
				}
				break;
			case R.id.btnEdit: {
				openEditMode();
				break;
			}
			case R.id.btnNewFolder: {
				addNewFolderByCode();
				break;
			}
			case R.id.imgbtnMultisahre: {
				multiPleshare();
				break;
			}
			default:
				break;
			}
		}

	};

	/***
	 * Method to enable multi select share mode, or share the selected items
	 * when already in that mode
	 */
	private void multiPleshare() {
		// First tap enters share mode: the tag flips to the share string, back becomes cancel, and
		// edit and new-folder are disabled with their listeners removed so they cannot fire. Every
		// top-level node is expanded so all items are visible for selection. A second tap shares
		// if the adapter holds any selections, otherwise it shows a "No item selected" alert.
		if (imgbtnMultisahre.getTag().toString()
				.equalsIgnoreCase(getString(R.string.multisharing_select))) {
			isShareMode = true;
			simpleAdapter.setShareMode(isShareMode);
			imgbtnMultisahre.setTag(getString(R.string.multisharing_share));
			btnBack.setImageResource(R.drawable.ic_cancel);

			btnNewFolder.setEnabled(false);
			btnNewFolder.setOnClickListener(null);
			btnNewFolder.setImageResource(R.drawable.ic_new_folder_disable);

			btnEdit.setEnabled(false);
			btnEdit.setOnClickListener(null);
			btnEdit.setImageResource(R.drawable.ic_edit_disable);

			for (int i = 0; i < arryFolderNodes.size(); i++) {
				// expandEverythingBelow opens each top-level subtree fully, not just its direct
				// children.
				manager.expandEverythingBelow((long) arryFolderNodes.get(i));
			}
			manager.refresh();

			// Hands the button to the adapter, which can then change it while items are being
			// ticked.
			simpleAdapter.setImgbtnMultisahre(imgbtnMultisahre);
		} else if (imgbtnMultisahre.getTag().toString()
				.equalsIgnoreCase(getString(R.string.multisharing_share))) {
			if (simpleAdapter.getHmShareResourcesBean()!=null && simpleAdapter.getHmShareResourcesBean()
					.size() > 0) {
				shareIntentByApp();
			} else {

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.app_name));

				builder.setMessage("No item selected.").setCancelable(false)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}

	/**
	 * Held in a field rather than a local because the chooser's click callback reads it after
	 * shareIntentByApp returns, and the twitter branch rewrites it.
	 */
	private String strData = "";

	/**
	 * Method to share the selected images/videos/links via an app chosen by
	 * the user
	 */
	private void shareIntentByApp() {
		// Builds one HTML text from all selected beans, then offers every installed app that
		// accepts a text/plain ACTION_SEND. Each bean adds its parent category in bold, a line
		// break, its content and two line breaks; the chosen app's package name decides how the
		// text is delivered.
		strData = "";

		HashMap<Integer, ResourceTreeBean> hmMultiShare = simpleAdapter.getHmShareResourcesBean();

		if (hmMultiShare!=null && hmMultiShare.size() > 0) {
			for (Integer objInt : hmMultiShare.keySet()) {
				ResourceTreeBean treeBean = hmMultiShare.get(objInt);
				String parentCatName = "<b>";
				// The category is cut one character before the first "|". For example, "Drills |
				// Cordless" has "|" at index 7, so substring(0, 6) gives "Drills" without the
				// trailing space.
				if (treeBean.getProductParentCatName().contains("|")) {
					parentCatName = parentCatName
							+ treeBean.getProductParentCatName().substring(0,
									treeBean.getProductParentCatName()
											.indexOf("|") - 1) + "</b>";
				} else {
					parentCatName = parentCatName + treeBean.getProductParentCatName() + "</b>";
				}
				strData = strData + parentCatName;
				strData = strData + "<br>";

				String fileName = "";

				// Images contribute the local download path plus file name; videos and links
				// contribute their name and original file name. Any other view type adds only the
				// bold header.
				if (treeBean.getViewType().equalsIgnoreCase("images")) {
					fileName = Constant.IMAGEDOWNLOAD_PATH + treeBean.getOrgFileName();
					strData = strData + fileName;

				} else if (treeBean.getViewType().equalsIgnoreCase("videos")) {
					strData = strData + treeBean.getName() + "<br>"
							+ treeBean.getOrgFileName();
				} else if (treeBean.getViewType().equalsIgnoreCase(
						"links")) {
					strData = strData + treeBean.getName() + "<br>"
							+ treeBean.getOrgFileName();
				}

				strData = strData + "<br><br>";
			}

		} 

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		PackageManager pm = context.getPackageManager();
		// Only activities that resolve a plain-text ACTION_SEND are listed. If none match, no
		// dialog appears and share mode stays on.
		final List<ResolveInfo> lract = pm.queryIntentActivities(share, 0);

		for (int i = 0; i < lract.size(); i++) {
			AndroidLog.e("Acitivity name", lract.get(i).activityInfo.packageName);
		}
		if (lract != null && lract.size() > 0) {
			
			final ShareIntentAllAdapter objShareIntentListAdapter = new ShareIntentAllAdapter(activity, lract.toArray());
			
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("Share Via");
			
			builder.setAdapter(objShareIntentListAdapter, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							ResolveInfo currentItem = (ResolveInfo) objShareIntentListAdapter.getItem(item);
							String packagek = currentItem.activityInfo.packageName;
							AndroidLog.e("Package Name : ", packagek);

							// Branches are tested in order on substrings of the package name, so a
							// package containing both "twitter" and "mail" takes the twitter
							// branch. Short patterns such as "gm" can match many packages.
							if (packagek.contains("facebook")) {
								Intent intent = new Intent(MyResourcesTreeActivity.this, FacebookImplementActivity.class);
								// The in-app Facebook screen receives the raw HTML rather than
								// converted text.
								intent.putExtra("MULTISHAREDATA", strData);
								startActivity(intent);
							} else if (packagek.contains("twitter")) {
								// Prepends a hashtag and then strips the HTML to a plain string;
								// no footer is added here.
								strData = "<b> #GoToProductsApp </b> " + strData;
								Intent intent = new Intent(Intent.ACTION_SEND);
								intent.setClassName(currentItem.activityInfo.packageName,
										currentItem.activityInfo.name);
								intent.setType("text/html");
								intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(strData).toString());
								intent.putExtra(Intent.EXTRA_SUBJECT, "");
								startActivity(intent);

							} else if (packagek.contains("email")
									|| packagek.contains("gm")
									|| packagek.contains("k9")
									|| packagek.contains("yahoo")
									|| packagek.contains("mail")
									|| packagek.contains("Email")
									|| packagek.contains("Gmail")
									|| packagek.contains("Y! Mail")) {
								Intent intent = new Intent(Intent.ACTION_SEND);
								intent.setClassName(currentItem.activityInfo.packageName,
										currentItem.activityInfo.name);
								intent.setType("text/plain");
								// Mail apps get the Spanned result of Html.fromHtml, keeping
								// formatting, plus a promotional footer. The final branch converts
								// to a plain string instead.
								intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(strData
										+ "<br><br>  Sent from the Acme GoTo Products app, available for free on Google Play."));
								intent.putExtra(Intent.EXTRA_SUBJECT, "");
								startActivity(intent);
							} else {
								Intent intent = new Intent(Intent.ACTION_SEND);
								intent.setClassName(currentItem.activityInfo.packageName,
										currentItem.activityInfo.name);
								intent.setType("text/html");

								intent.putExtra(
										Intent.EXTRA_TEXT,
										Html.fromHtml(strData
												+ "<br><br>  Sent from the Acme GoTo Products app, available for free on Google Play.").toString());
								intent.putExtra(Intent.EXTRA_SUBJECT, "");
								startActivity(intent);

							}
						}
					}).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			AlertDialog alert = builder.create();
			// Choosing an item from an adapter list dismisses the dialog, as does Cancel, so this
			// restore runs after every use of the chooser. It leaves share mode, clears the
			// selection and re-enables the buttons.
			alert.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

					isShareMode = false;
					simpleAdapter.setShareMode(isShareMode);
					if (simpleAdapter.getHmShareResourcesBean() != null) {
						simpleAdapter.getHmShareResourcesBean().clear();
					}

					setNewFolderButtonVisibility();
					btnEdit.setEnabled(true);
					btnEdit.setOnClickListener(onclick);
					btnEdit.setImageResource(R.drawable.ic_edit);

					imgbtnMultisahre.setTag(getString(R.string.multisharing_select));
					

					setShareButtonVisibility();
					btnBack.setImageResource(R.drawable.ic_back);
					manager.refresh();
					
				}
			});
			
			alert.show();
		}

	}

	/**
	 * Method to toggle edit mode; leaving it saves the edited names
	 */
	private void openEditMode() {
		// Toggles on the edit button's tag. Entering edit mode disables the other three buttons,
		// clears any earlier edits held in the adapter's mapEdited and expands all top-level nodes
		// so every name is editable. Pressing done saves the edits, but only when none of them is
		// blank.
		if (btnEdit.getTag().toString().equalsIgnoreCase(getString(R.string.wishlist_edit))) {
			btnEdit.setTag(getString(R.string.wishlist_done));
			btnEdit.setImageResource(R.drawable.ic_done);

			isEditMode = true;
			simpleAdapter.setEditMode(isEditMode);

			btnNewFolder.setEnabled(false);
			btnNewFolder.setImageResource(R.drawable.ic_new_folder_disable);

			btnBack.setEnabled(false);
			btnBack.setImageResource(R.drawable.ic_back_disable);

			imgbtnMultisahre.setEnabled(false);
			imgbtnMultisahre.setImageResource(R.drawable.ic_share_disable);

			// The adapter collects renamed beans in mapEdited, keyed by node id. It is cleared so
			// that edits from an earlier session are not saved again.
			if (simpleAdapter.mapEdited != null) {
				simpleAdapter.mapEdited.clear();
			}
			manager.refresh();

			for (int i = 0; i < arryFolderNodes.size(); i++) {
				manager.expandEverythingBelow((long) arryFolderNodes.get(i));
			}

		} else if (btnEdit.getTag().toString().equalsIgnoreCase(getString(R.string.wishlist_done))) {

			HashMap<Integer, ResourceTreeBean> hmEdit = simpleAdapter.mapEdited;
			AndroidLog.e(TAG, "EditedValues Size: " + hmEdit.size());
			Set<Integer> setsEdit = hmEdit.keySet();

			// A single edited name that is empty after trimming, for a node present in
			// arryListTree, blocks the whole save. Edit mode then stays on with nothing written;
			// for example, renaming a folder to "   " keeps the done button active.
			boolean isFolderEdited = false;
			for (Integer integer : setsEdit) {
				if (hmEdit.get(integer).getName().trim().equalsIgnoreCase("")) {
					for (int i = 0; i < arryListTree.size(); i++) {
						// The Integer key is unboxed against the int node id, so this compares
						// values, not references.
						if (integer == arryListTree.get(i).getNodeId()) {
							isFolderEdited = true;
							break;
						}
					}
					if (isFolderEdited)
						break;
				}
			}

			if (!isFolderEdited) {

				// Each edited bean is written in its own open/transaction/close cycle. The list
				// entry is replaced only when the update reports at least one affected row.
				for (Integer integer : setsEdit) {
					ResourceTreeBean ele = hmEdit.get(integer);
					database.open();
					database.startTransaction();
					int i = database.upDateNodeToWishlist(ele);
					database.transactionSuccess();
					database.endTransaction();
					database.close();
					if (i > 0) {
						for (int j = 0; j < arryListTree.size(); j++) {
							if (integer == arryListTree.get(j).getNodeId()) {
								arryListTree.set(j, ele);
								break;
							}
						}
					}
				}
				btnEdit.setTag(getString(R.string.wishlist_edit));
				btnEdit.setImageResource(R.drawable.ic_edit);

				isEditMode = false;

				simpleAdapter.setEditMode(isEditMode);

				setNewFolderButtonVisibility();

				btnBack.setEnabled(true);
				btnBack.setImageResource(R.drawable.ic_back);
				setShareButtonVisibility();
				manager.refresh();
				
				// Hides the soft keyboard left open by the rename fields.
				ConstantsValues.closekeypad(btnEdit, activity);

			}

		}

	}

	/**
	 * Method to add a new folder below the selected folder, or at the root
	 * when no folder is selected
	 */
	public void addNewFolderByCode() {

		AndroidLog.e(TAG, "----NewFolder-----");

		int pNodeId = simpleAdapter.getSelectedFolderId();
		ResourceTreeBean bean = null;
		if (pNodeId != -1) {
			for (int i = 0; i < arryListTree.size(); i++) {
				if (arryListTree.get(i).getNodeId() == pNodeId) {
					bean = arryListTree.get(i);
					break;
				}
			}
			ResourceTreeBean ele = new ResourceTreeBean();
			ele.setId(arryListTree.get(arryListTree.size() - 1).getNodeId() + 1);
			ele.setNodeId(arryListTree.get(arryListTree.size() - 1).getNodeId() + 1);
			ele.setParentId(bean.getNodeId());
			ele.setName("New Folder");
			// Child level is the parent's level plus one, and the category is inherited so the
			// re-read below returns the right category.
			ele.setLevel(bean.getLevel() + 1);
			ele.setIsFolder(1);
			ele.setCatName(bean.getCatName());

			GoToDataSource obj = new GoToDataSource(this);
			obj.open();
			obj.startTransaction();
			long insert_id = obj.insertNodeToWishlist(ele);
			// The read happens inside the same transaction as the insert, and the last row it
			// returns is taken to be the new folder.
			ArrayList<ResourceTreeBean> arrayLis = obj.getAllNodesWishlist(bean.getCatName());
			obj.transactionSuccess();
			obj.endTransaction();
			obj.close();
			// An insert id of -1 is treated as failure: only a toast is shown, and neither the
			// list nor the tree changes.
			if (insert_id != -1) {
				ele.setId(arrayLis.get(arrayLis.size() - 1).getId());
				ele.setNodeId(arrayLis.get(arrayLis.size() - 1).getNodeId());

				arryListTree.add(ele);
				manager.addAfterChild((long) bean.getNodeId(), (long) ele.getNodeId(), null, true,
						ele.getViewType(), bean.getNodeId());
				simpleAdapter.notifyDataSetChanged();
				// Expands the parent so the new child is visible at once.
				manager.expandDirectChildren((long) pNodeId);
			} else {
				Toast.makeText(this, "Error with New Folder Creation", Toast.LENGTH_SHORT).show();
			}
		} else {
			bean = new ResourceTreeBean();
			bean.setId(arryListTree.get(arryListTree.size() - 1).getNodeId() + 1);
			bean.setNodeId(arryListTree.get(arryListTree.size() - 1).getNodeId() + 1);
			bean.setParentId(0);
			bean.setName("New Folder");
			bean.setLevel(0);
			bean.setIsFolder(1);
			bean.setCatName("others");

			GoToDataSource obj = new GoToDataSource(this);
			obj.open();
			obj.startTransaction();
			long insert_id = obj.insertNodeToWishlist(bean);
			ArrayList<ResourceTreeBean> arrayLis = obj.getAllNodesWishlist("others");
			obj.transactionSuccess();
			obj.endTransaction();
			obj.close();
			if (insert_id != -1) {
				bean.setId(arrayLis.get(arrayLis.size() - 1).getId());
				bean.setNodeId(arrayLis.get(arrayLis.size() - 1).getNodeId());

				arryListTree.add(bean);

				manager.addAfterChild(null, (long) bean.getNodeId(), null, true, bean.getViewType(), 0);
				simpleAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, "Error with New Folder Creation", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Method to add a new folder below the selected folder, or at the root
	 * when no folder is selected
	 */
	private void addNewFolder() {

		int pNodeId = simpleAdapter.getSelectedFolderId();
		ResourceTreeBean bean = null;
		if (pNodeId != -1) {
			for (int i = 0; i < arryListTree.size(); i++) {
				if (arryListTree.get(i).getNodeId() == pNodeId) {
					bean = arryListTree.get(i);
					break;
				}
			}
			if (bean != null) {
				if (bean.getIsFolder() == 1) {
					ResourceTreeBean ele = new ResourceTreeBean();
					ele.setId(arryListTree.get(arryListTree.size() - 1).getNodeId() + 1);
					ele.setNodeId(arryListTree.get(arryListTree.size() - 1).getNodeId() + 1);
					ele.setParentId(bean.getNodeId());
					ele.setName("New Folder111");
					ele.setLevel(bean.getLevel() + 1);
					ele.setIsFolder(1);
					ele.setCatName(bean.getCatName());
					try {
						database.open();
						database.startTransaction();
						long insert_id = database.insertNodeToWishlist(ele);
						ArrayList<ResourceTreeBean> arrayLis = database.getAllNodesWishlist(bean.getCatName());
						database.transactionSuccess();
						if (insert_id != -1) {
							ele.setId(arrayLis.get(arrayLis.size() - 1).getId());
							ele.setNodeId(arrayLis.get(arrayLis.size() - 1).getNodeId());
							arryListTree.add(ele);
							manager.addAfterChild((long) bean.getNodeId(), (long) ele.getNodeId(), null, true, ele.getViewType(), bean.getNodeId());
							simpleAdapter.notifyDataSetChanged();
							manager.expandDirectChildren((long) pNodeId);
						} else {
							Toast.makeText(context, "Error with New Folder Creation", Toast.LENGTH_SHORT).show();
						}							
					} catch (Exception e) {
						e.printStackTrace();
					}  finally {
						database.endTransaction();
						database.close();
					}
				} else {
					addNewFolderAtMainNode();
				}
			} else {
				addNewFolderAtMainNode();
			}

		} else {
			addNewFolderAtMainNode();
			
		}

	}

	/**
	 * Method to add a new folder at the root of the tree
	 */
	private void addNewFolderAtMainNode() {

		try {	
			ResourceTreeBean ele = new ResourceTreeBean();
			ele.setId(arryListTree.get(arryListTree.size() - 1).getNodeId() + 1);
			ele.setNodeId(arryListTree.get(arryListTree.size() - 1).getNodeId() + 1);
			ele.setParentId(0);
			ele.setName("New Folder22");
			ele.setLevel(0);
			ele.setIsFolder(1);
			ele.setCatName("others");
			database.open();
			database.startTransaction();
			long insert_id = database.insertNodeToWishlist(ele);
			ArrayList<ResourceTreeBean> arrayLis = database.getAllNodesWishlist(null);
			database.transactionSuccess();
			if (insert_id != -1) {
				ele.setId(arrayLis.get(arrayLis.size() - 1).getId());
				ele.setNodeId(arrayLis.get(arrayLis.size() - 1).getNodeId());

				arryListTree.add(ele);
				manager.addAfterChild(null, (long) ele.getNodeId(), null, true, ele.getViewType(), 0);
				simpleAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(context, "Error with New Folder Creation", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
			database.close();
		}

	}

	/**
	 * Method to get tree for My Resources Tab
	 */
	private void loadMyResourceTree() {

		// A fresh list is assigned first, so if the read throws, the tree is built from an empty
		// list.
		arryListTree = new ArrayList<ResourceTreeBean>();
		try {
			database.open();
			database.startTransaction();
			arryListTree = database.getAllNodesWishlist(null);
			AndroidLog.e(TAG, "Tree Size: " + arryListTree.size());
			database.transactionSuccess();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
			database.close();
		}

		// Runs before the manager and builder see the list, so wishlist entries are placed after
		// the rest.
		MyGoToResourceUtils.putWishlisttoEnd(arryListTree);
		manager = new InMemoryTreeStateManager<Long>(activity, arryListTree);

		TreeBuilder<Long> treeBuilder = new TreeBuilder<Long>(manager);
		// add nodes and relations

		for (int i = 0; i < arryListTree.size(); i++) {
			if (arryListTree.get(i).getParentId() == 0) {
				arryFolderNodes.add(arryListTree.get(i).getNodeId());
				treeBuilder.sequentiallyAddNextNode((long) arryListTree.get(i).getNodeId(),
						arryListTree.get(i).getLevel(), arryListTree.get(i).getIsFolder() == 1,
						arryListTree.get(i).getViewType(), arryListTree.get(i).getParentId());
			} else {
				manager.addAfterChild((long) arryListTree.get(i).getParentId(),
						(long) arryListTree.get(i).getNodeId(), null,
						arryListTree.get(i).getIsFolder() == 1, arryListTree.get(i).getViewType(),
						arryListTree.get(i).getParentId());
			}
		}
		AndroidLog.d(TAG, manager.toString());
		final TreeType treeType = TreeType.SIMPLE;
		
		treeView = (TreeViewList) findViewById(R.id.mainTreeView);
		// Keeps the list focused while scrolling in edit mode
		treeView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// In edit mode the list takes focus when the scroll state changes.
				if (simpleAdapter.getEditMode()) {
					view.requestFocus();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}
		});

		fancyAdapter = new FancyColouredVariousSizesAdapter(MyResourcesTreeActivity.this, selected,
				manager, LEVEL_NUMBER);
		simpleAdapter = new MyResourcesTreeAdapter(MyResourcesTreeActivity.this, selected, manager,
				LEVEL_NUMBER, onFileSelectedListener, arryListTree, btnNewFolder, btnEdit);
		setTreeAdapter(treeType);
		setCollapsible(true);
		activity.registerForContextMenu(treeView);
		
		// Collapses the top-level nodes so the tree opens folded; share and edit mode expand them
		// again.
		for (int i = 0; i < arryFolderNodes.size(); i++) {
			manager.collapseChildren((long) arryFolderNodes.get(i));
		}
		setShareButtonVisibility();
	}

	
	/**
	 * Runs once CountrySelection has found a location and opens the data screen for shareBean.
	 * onFileSelected sets shareBean before starting the lookup.
	 */
	private GettingLocation gettingLocation = new GettingLocation() {

		@Override
		public void onAfterGettingLocation(Location loc, String from) {

			Intent intent = new Intent(context, MyResourcesDataActivity.class);
			intent.putExtra("viewtype", shareBean.getViewType());
			intent.putExtra("orgfilename", shareBean.getOrgFileName());
			intent.putExtra("parentcatname",shareBean.getProductParentCatName());
			intent.putExtra("name", shareBean.getName());
			intent.putExtra("nodeid", shareBean.getNodeId());
			intent.putExtra("TREEBEAN", shareBean);
			startActivity(intent);
			overridePendingTransition(R.anim.swipe_left_myresource,R.anim.swipe_activity_left);
			
		}

	};
	
	CountrySelection countrySelction;
			
	/**
	 * Tree callbacks from the adapter. A tap stores the bean in shareBean and then picks a viewer
	 * by view type. A move request opens MoveFilePopupActivity for a result with request code
	 * 1010.
	 */
	private TreeItemSelectListener onFileSelectedListener = new TreeItemSelectListener() {

		@Override
		public void onFileSelected(ResourceTreeBean fileName) {
			Intent pdf;
			AndroidLog.e(TAG, "selected FileName: " + fileName.getName());
			shareBean = fileName;
			manager.refresh();
			
			if (fileName.getViewType() != null
					&& fileName.getViewType().equalsIgnoreCase("links")) {
				// The checks look for "pdf" and "mp3" anywhere in the file name, and "pdf" is
				// tested first, so a name containing both is opened as a document. The URL is
				// encoded except for ":" and "/" and wrapped in an online document viewer URL.
				if (fileName.getOrgFileName().contains("pdf")) {
					pdf = new Intent(Intent.ACTION_VIEW);
					pdf.setDataAndType(Uri.parse("https://docs.google.com/viewer?url="
							+ Uri.encode(fileName.getOrgFileName(), ":/")), "text/html");
					context.startActivity(pdf);
				} else if (fileName.getOrgFileName().contains("mp3")) {

					Intent mp3 = new Intent(Intent.ACTION_VIEW);
					mp3.setDataAndType(Uri.parse(fileName.getOrgFileName()), "audio/*");
					startActivity(mp3);

				} else {

					Intent localIntent = new Intent(context, MyResourcesDataActivity.class);

					localIntent.putExtra("viewtype", fileName.getViewType());
					localIntent.putExtra("orgfilename", fileName.getOrgFileName());
					localIntent.putExtra("parentcatname",
							fileName.getProductParentCatName());
					localIntent.putExtra("name", fileName.getName());
					localIntent.putExtra("nodeid", fileName.getNodeId());
					localIntent.putExtra("TREEBEAN", fileName);
					startActivity(localIntent);
					overridePendingTransition(R.anim.swipe_left_myresource,
							R.anim.swipe_activity_left);
				}
			} else if (fileName.getViewType() != null
					&& fileName.getViewType().equalsIgnoreCase("wishlist")) {

				// Wishlist items open directly only once a country is selected; otherwise a
				// location lookup runs first and gettingLocation opens the screen.
				if (countrySelction.isCountrySelect()) {
					Intent localIntent = new Intent(context, MyResourcesDataActivity.class);

					localIntent.putExtra("viewtype", fileName.getViewType());
					localIntent.putExtra("orgfilename", fileName.getOrgFileName());
					localIntent.putExtra("parentcatname",
							fileName.getProductParentCatName());
					localIntent.putExtra("name", fileName.getName());
					localIntent.putExtra("nodeid", fileName.getNodeId());
					localIntent.putExtra("TREEBEAN", fileName);
					startActivity(localIntent);
					overridePendingTransition(R.anim.swipe_left_myresource,
							R.anim.swipe_activity_left);

				} else {
					 countrySelction.gettingLocation(gettingLocation, "MyWishLIst");
				}

			} else {

				Intent localIntent = new Intent(context, MyResourcesDataActivity.class);
				localIntent.putExtra("viewtype", fileName.getViewType());
				localIntent.putExtra("orgfilename", fileName.getOrgFileName());
				localIntent.putExtra("parentcatname",
						fileName.getProductParentCatName());
				localIntent.putExtra("name", fileName.getName());
				localIntent.putExtra("nodeid", fileName.getNodeId());
				localIntent.putExtra("TREEBEAN", fileName);
				startActivity(localIntent);
				overridePendingTransition(R.anim.swipe_left_myresource, R.anim.swipe_activity_left);
			}

		}

		@Override
		public void onSelectedWishlistFileDeleted() {
			
		}

		@Override
		public void onFileDelete(ResourceTreeBean fileBean) {
		}

		@Override
		public void onFileMove(ResourceTreeBean fileBean) {
			
			Intent localIntent = new Intent(MyResourcesTreeActivity.this, MoveFilePopupActivity.class);
			localIntent.putExtra("selected_file", fileBean);
			
			// The caller class name sent to the popup depends on whether the file's category is
			// "wishlist".
			if(fileBean.getCatName().equalsIgnoreCase("wishlist")){
				localIntent.putExtra("from_class_name",MyCartActivity.class.getName());	
				}else{
			        localIntent.putExtra("from_class_name",MyResourcesTreeActivity.class.getName());	
					}
			startActivityForResult(localIntent,1010);
			
		}

	};

	/**
	 * Stores the flag and forwards it to the tree view.
	 */
	protected final void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
		treeView.setCollapsible(this.collapsible);
	}

	/**
	 * FANCY binds the coloured adapter; SIMPLE and any other value bind the simple adapter.
	 */
	protected final void setTreeAdapter(TreeType treeType) {
		this.treeType = treeType;

		switch (this.treeType) {
		case FANCY:
			treeView.setAdapter(fancyAdapter);
			break;

		case SIMPLE:
			treeView.setAdapter(simpleAdapter);
			break;

		default:
			treeView.setAdapter(simpleAdapter);
			break;
		}

	}
	
	/**
	 * Handles the move popup's result. The file's node is removed from the tree, and a copy is
	 * inserted under the chosen folder with that folder's level plus one and its category.
	 * updateNodeOfMyWishlist then maps the old node id to the new row's node id. The list and tree
	 * receive the new node only if the insert id is not -1.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==1010){
			if(resultCode == Activity.RESULT_OK){
				if(data!=null){
					if(data.hasExtra("selected_folder_id")&&data.hasExtra("selected_file")){
					int sel_folder_id = data.getIntExtra("selected_folder_id", -1);
					ResourceTreeBean parentBean =null;
					for (int j = 0; j < arryListTree.size(); j++) {
						if (sel_folder_id== arryListTree.get(j).getNodeId()) {
							parentBean = (arryListTree.get(j));
							break;
						}
					}
					ResourceTreeBean fileBean = (ResourceTreeBean) data.getSerializableExtra("selected_file");
					// Needs a valid folder id, a bean in the result and a target folder present in
					// arryListTree; otherwise nothing changes.
					if(sel_folder_id!=-1&&fileBean!=null&&parentBean!=null){
						int fileNodeId=fileBean.getNodeId();
						manager.removeSingleNode((long) fileBean.getNodeId());
						GoToDataSource dbObj = new GoToDataSource(context);
						dbObj.open();
						dbObj.startTransaction();
						// The provisional id is the last list entry's node id plus one; after the
						// insert, the ids of the last re-read row replace it.
						fileBean.setId(arryListTree.get(arryListTree.size() - 1).getNodeId() + 1);
						fileBean.setNodeId(arryListTree.get(arryListTree.size() - 1).getNodeId() + 1);
						fileBean.setParentId(parentBean.getNodeId());
						fileBean.setLevel(parentBean.getLevel()+1);
						fileBean.setCatName(parentBean.getCatName());
						long insert_id = dbObj.insertNodeToWishlist(fileBean);
						ArrayList<ResourceTreeBean> arrayLis = dbObj.getAllNodesWishlist(fileBean.getCatName());
						int count=dbObj.updateNodeOfMyWishlist(fileNodeId, arrayLis.get(arrayLis.size() - 1).getNodeId());
						AndroidLog.e(TAG,"Rows affected in wishlist: "+count);
						dbObj.transactionSuccess();
						dbObj.endTransaction();
						dbObj.close();
						if (insert_id != -1) {
							fileBean.setId(arrayLis.get(arrayLis.size() - 1).getId());
							fileBean.setNodeId(arrayLis.get(arrayLis.size() - 1).getNodeId());
							arryListTree.add(fileBean); 
							manager.addAfterChild((long) sel_folder_id, (long) fileBean.getNodeId(), null, false,
									fileBean.getViewType(), sel_folder_id);
							return;
						}
					}
					
				}
				}
			}
		}

		
	}
	

}
