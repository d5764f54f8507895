/*
 * Shows a popup window next to an anchor view that lists the user's saved wishlist resources as a
 * folder tree, and lets the user create folders, rename nodes in an edit mode, save the current
 * item into a chosen folder, or start moving a file. A caller builds the object with the activity,
 * the anchor and the item's names, and then calls displayPopup. displayPopup sizes and places the
 * window, loads every wishlist node once into arryListTree, builds the TreeStateManager from it
 * and attaches the simple adapter. Each button action writes to GoToDataSource first and then
 * applies the same change to arryListTree and manager. A file move is finished only when the host
 * activity forwards its result to onActivityResult.
 */
package com.bosch.gotoapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bosch.gotoapp.treeview.FancyColouredVariousSizesAdapter;
import com.bosch.gotoapp.treeview.InMemoryTreeStateManager;
import com.bosch.gotoapp.treeview.MyResourcesSimpleStandardAdapter;
import com.bosch.gotoapp.treeview.TreeBuilder;
import com.bosch.gotoapp.treeview.TreeItemSelectListener;
import com.bosch.gotoapp.treeview.TreeStateManager;
import com.bosch.gotoapp.treeview.TreeViewList;
import com.bosch.gotoapp.utils.ConstantsValues;
import com.bosch.gotoapp.utils.MyDialog;
import com.lormerix.library.bean.ResourceTreeBean;
import com.lormerix.library.common.AndroidLog;
import com.lormerix.library.common.Constant;
import com.lormerix.library.common.Utils;
import com.lormerix.library.database.GoToDataSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Keeps the popup views, the flat node list and the tree state in one object, so the click,
 * dismiss and activity-result handlers all work on the same arryListTree and manager.
 */
public class MyResoucesPopup {

	private LayoutInflater inflater = null;
	private View popupView = null;

	private int popupMaxheight = 0;
	private RelativeLayout relativePopUp;

	/**
	 * Number of tree levels passed to both adapters.
	 */
	private static final int LEVEL_NUMBER = 5;
	private static final String TAG = MoveFilePopupActivity.class
			.getSimpleName();
	private TreeViewList treeView;
	/**
	 * Selection set shared by the fancy and simple adapters. Both get this same instance.
	 */
	private final Set<Long> selected = new HashSet<Long>();
	private TreeStateManager<Long> manager = null;
	/**
	 * Flat list of every wishlist node from the four categories, sorted by node id when loaded.
	 * Nodes added later are appended at the end. New ids are always derived from the node id of
	 * the last element here.
	 */
	public ArrayList<ResourceTreeBean> arryListTree = new ArrayList<ResourceTreeBean>();

	private TreeType treeType;

	private ImageView btnNewFolder, btnEdit;
	private ImageView btnSave;

	/**
	 * Stored on a saved file as its product parent category.
	 */
	String strParentCatName = "";
	private MyResourcesSimpleStandardAdapter simpleAdapter;
	/**
	 * Computed in displayPopup and read again inside the posted layout runnables, so they must be
	 * fields rather than locals.
	 */
	int popupWidth = 0, popHeight = 0;
	// Edit Mode
	private boolean isEditMode = false;
	private FancyColouredVariousSizesAdapter fancyAdapter;
	private Activity actvity;
	private GoToApplication myApp;
	private int screenWidth = 0, screenHeight = 0;
	/**
	 * When true, dismissing the popup finishes the host activity, and the flag is reset so this
	 * happens only once.
	 */
	private boolean isFromActivity;
	private boolean collapsible;

	// Store Info
	private String strOrgName, strType;
	/**
	 * Name used when saving without a typed link name. The first constructor sets it to the
	 * original name.
	 */
	String strDisplayname = "";

	/**
	 * Node ids of the root entries (parentId 0). They are collapsed after loading and fully
	 * expanded when edit mode starts.
	 */
	private ArrayList<Integer> arryFolderNodes = new ArrayList<Integer>();
	/**
	 * Anchor view. When it is non-null, its on-screen position replaces p in displayPopup.
	 */
	View view;
	/**
	 * Top-left anchor position in screen pixels. If no anchor view is given, it must be set
	 * through setPopupPoint before displayPopup, because every layout branch reads p.y.
	 */
	private Point p;

	/**
	 * When true, saving a "links" item skips the rename dialog and uses strDisplayname directly.
	 */
	private boolean isFromMoremedia = false;

	/**
	 * Keeps the activity, anchor and item data, and reads the screen size once from the default
	 * display. The display name defaults to the original name.
	 */
	public MyResoucesPopup(Activity activity, View view, String strOrgname,
			String strType, String strParentCatName) {
		actvity = activity;
		this.view = view;
		inflater = (LayoutInflater) actvity
				.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		myApp = GoToApplication.getInstance();
		// Get Display Siz
		Display display = actvity.getWindowManager().getDefaultDisplay();
		// Display size in pixels
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		this.strOrgName = strOrgname;
		this.strType = strType;
		this.strParentCatName = strParentCatName;
		strDisplayname = strOrgName;
	}

	/**
	 * Same as the first constructor, but with an explicit display name.
	 */
	public MyResoucesPopup(Activity activity, View view, String strOrgname,
			String strType, String strParentCatName, String displayName) {
		actvity = activity;
		this.view = view;
		inflater = (LayoutInflater) actvity
				.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		myApp = GoToApplication.getInstance();
		// Get Display Siz
		Display display = actvity.getWindowManager().getDefaultDisplay();
		// Display size in pixels
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		this.strOrgName = strOrgname;
		this.strType = strType;
		this.strParentCatName = strParentCatName;
		this.strDisplayname = displayName;
		
	}

	/**
	 * Same as the previous constructor, and also records whether the call comes from the
	 * more-media screen, which changes how links are saved.
	 */
	public MyResoucesPopup(Activity activity, View view, String strOrgname,
			String strType, String strParentCatName, String displayName,boolean isFromMoremedia) {
		actvity = activity;
		this.view = view;
		inflater = (LayoutInflater) actvity
				.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		myApp = GoToApplication.getInstance();
		// Get Display Siz
		Display display = actvity.getWindowManager().getDefaultDisplay();
		// Display size in pixels
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		this.strOrgName = strOrgname;
		this.strType = strType;
		this.strParentCatName = strParentCatName;
		this.strDisplayname = displayName;
		this.isFromMoremedia = isFromMoremedia;
		
	}
	/**
	 * displayPopup overwrites these with the anchor's size when an anchor view exists, so
	 * setViewDimension only matters when no anchor view is given.
	 */
	private int viewHeight = 0, viewWidth = 0;
	public void setViewDimension(int width, int height) {
		viewHeight = height;
		viewWidth = width;
	}

	/**
	 * Uses the given point as the anchor position when no anchor view is passed to the
	 * constructor.
	 */
	public void setPopupPoint(Point p) {
		this.p =  p;
		this.p.x = new Point(p).x;
		this.p.y = new Point(p).y;
	}
	/**
	 * Builds a new anchor point from raw screen coordinates.
	 */
	public void setPopupPoint(int x, int y) {
		this.p = new Point();
		this.p.x = x;
		this.p.y = y;
	}

	/**
	 * Lets dismissal also finish the host activity (see the dismiss listener).
	 */
	public void setFromActivity(boolean isFromActivity) {
		this.isFromActivity = isFromActivity;
	}
	/**
	 * Final window position in screen pixels, passed to showAtLocation with NO_GRAVITY.
	 */
	int topStart = 0;
	int leftstart = 0 ;
	/**
	 * The strType parameter only chooses the layout branch ("WEBPAGE", "WEBURL" or any other
	 * value). Saving still uses the strType field set in the constructor.
	 */
	public void displayPopup(String strType) {
		popupView = inflater.inflate(R.layout.popup_myresouces, null);
		imgArrowDown = (ImageView) popupView.findViewById(R.id.imgArrowDown);
		treeView = (TreeViewList) popupView.findViewById(R.id.mainTreeView);
		
		// While in edit mode, a change of scroll state moves focus back to the list.
		treeView.setOnScrollListener(new AbsListView.OnScrollListener() {
			

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (simpleAdapter.getEditMode()) {
					view.requestFocus();
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		TextView txtTitle = (TextView) popupView.findViewById(R.id.txtTitle);
		imgArrowUp = (ImageView) popupView.findViewById(R.id.imgArrowUp);
		imgArrowDown = (ImageView) popupView.findViewById(R.id.imgArrowDown);
		relativePopUp = (RelativeLayout) popupView
				.findViewById(R.id.relativePopUp);
		myApp.setTypeFace(txtTitle, myApp.boschBold);

		// getLocationOnScreen fills slot 0 with x and slot 1 with y, in screen pixels.
		int[] location = new int[2];
		// Get the x, y location and store it in the location[] array
		// location[0] = x, location[1] = y.
		if (view != null) {
			view.getLocationOnScreen(location);
			p = new Point();
			p.x = location[0];
			p.y = location[1];
		}
		
		// Declared final so the touch, dismiss and posted layout code can all reach the same
		// window.
		final PopupWindow windows = new PopupWindow(popupView);

		// An ACTION_DOWN outside the visible bounds of rlPopup dismisses the window and consumes
		// the event. Every other touch returns false so it reaches the views below.
		popupView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Rect popRect = new Rect();
					popupView.findViewById(R.id.rlPopup).getGlobalVisibleRect(
							popRect);
					if (!popRect
							.contains((int) event.getX(), (int) event.getY())) {
						windows.dismiss();
						return true;
					}
				}
				return false;
			}
		});

		// On dismissal the shared CUR_POSITION is reset. If the tree is still in edit mode, the
		// same validate-and-save steps as the Done button run, so pending renames are written
		// before the window goes.
		windows.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Constant.CUR_POSITION = 0;
				// Edit mode is read from the button tag string, not from isEditMode. The tag is
				// what the click handler switches.
				if (btnEdit.getTag().toString()
						.equalsIgnoreCase(actvity.getString(R.string.wishlist_done))) {

					HashMap<Integer, ResourceTreeBean> mapEdited = simpleAdapter.mapEdited;
					AndroidLog.e(TAG, "EditedValues Size: " + mapEdited.size());
					Set<Integer> setKeys = mapEdited.keySet();
					// isNoName becomes true only when an edited bean has a blank name and its key
					// is still a node in arryListTree. Example: with edits {12:"", 15:"Docs"} and
					// node 12 in the list, the flag is true and nothing is saved.
					boolean isNoName = false;
					Iterator<Integer> it = setKeys.iterator();
					while (it.hasNext()) {
						Integer key = it.next();
						ResourceTreeBean bean = mapEdited
								.get(key);
						if (bean.getName().trim().equalsIgnoreCase("")) {
							for (int i = 0; i < arryListTree.size(); i++) {
								if (key == arryListTree.get(i).getNodeId()) {
									isNoName = true;
									break;
								}
							}
							if (isNoName) {
								break;
							}
						}
					}

					// No Name
					if (!isNoName) {
						// Each edited bean is written in its own open/transaction/close cycle. The
						// list entry is replaced only when at least one row was affected.
						Iterator<Integer> iterator = setKeys.iterator();
						while (iterator.hasNext()) {
							Integer key = iterator.next();
							ResourceTreeBean bean = mapEdited
									.get(key);
							GoToDataSource dataSource1 = new GoToDataSource(
									actvity);
							dataSource1.open();
							dataSource1.startTransaction();
							int affected = dataSource1.upDateNodeToWishlist(bean);
							dataSource1.transactionSuccess();
							dataSource1.endTransaction();
							dataSource1.close();
							if (affected > 0) {
								// Update into list
								for (int i = 0; i < arryListTree.size(); i++) {
									if (key == arryListTree.get(i).getNodeId()) {
										arryListTree.set(i, bean);
										break;
									}
								}
							}
						}
						btnEdit.setTag(actvity
								.getString(R.string.wishlist_edit));
						isEditMode = false;
						simpleAdapter.setEditMode(isEditMode);
						setNewFolderButtonVisibility();
						manager.refresh();
						// Close Keypad
						ConstantsValues.closekeypad(btnEdit, actvity);
					} else {
						// A blank name only shows a warning, and the tree stays in edit mode.
						MyDialog.displayAlertDialog(
								actvity,
								actvity.getString(R.string.app_name),
								actvity.getString(R.string.wishlist_name_warning_msg),
								"Ok", null, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int arg1) {
										dialog.dismiss();
									}
								}, null);
					}
				}
				// Runs after any save attempt, so the host activity closes together with the
				// popup.
				if (isFromActivity) {
					isFromActivity = false;
					actvity.finish();
				}
			}
		});
		// The window gets a background drawable, which PopupWindow uses to handle touches outside
		// the window and dismissal.
		windows.setBackgroundDrawable(new BitmapDrawable());
		if (view != null) {
			viewHeight = view.getHeight();
			viewWidth = view.getWidth();
		}
		// For "WEBPAGE" the window spans the screen width minus 20dp, starts 10dp from the left,
		// is half the screen tall, and always opens below the anchor with the up arrow.
		if(strType.equals("WEBPAGE")){
			popupWidth = screenWidth - Utils.convertDpToPixel(20,
					actvity);
			leftstart = Utils.convertDpToPixel(10, actvity);
			topStart = 0;
			popHeight = screenHeight / 2;

			// View
			topStart =  p.y + viewHeight;
			imgArrowUp.setVisibility(View.VISIBLE);
			imgArrowDown.setVisibility(View.GONE);
			// Posted on imgArrowUp so that its measured width and height are known. The arrow is
			// aligned right with a right margin of viewHeight, and the tree body takes the rest of
			// popHeight below the arrow.
			imgArrowUp.post(new Runnable() {
				@Override
				public void run() {

					AndroidLog.e("width==height",imgArrowUp.getWidth()+"=="+imgArrowUp.getHeight());
					RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
							imgArrowUp.getWidth(),
							imgArrowUp.getHeight());
					Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

					Params.setMargins(0, 0, viewHeight, -1);
					imgArrowUp.setLayoutParams(Params);
					RelativeLayout.LayoutParams	 relParams = new RelativeLayout.LayoutParams(popupWidth, popHeight
							- imgArrowUp.getHeight());
					relParams.addRule(RelativeLayout.BELOW, R.id.imgArrowUp);
					relativePopUp.setLayoutParams(relParams);

					windows.setWidth(popupWidth);
					windows.setHeight(popHeight);
					windows.setFocusable(true);

					windows.setAnimationStyle(R.style.PopupWindowCategoryAnimation);
					if (windows != null && !windows.isShowing()) {
						windows.showAtLocation(actvity.getWindow()
								.getDecorView(), Gravity.NO_GRAVITY,
								leftstart, topStart);

					}
				}
			});
		}else if(strType.equals("WEBURL")){
			// For "WEBURL" the height is half the screen minus 10dp, and the side is chosen from
			// where the anchor sits.
			popupWidth = screenWidth - Utils.convertDpToPixel(20,
					actvity);
			leftstart = Utils.convertDpToPixel(10, actvity);
			topStart = 0;
			popHeight = screenHeight / 2 - Utils.convertDpToPixel(10, actvity);
			// View
			if(screenHeight/2 > p.y){
				topStart = p.y + viewHeight/2;
				imgArrowUp.setVisibility(View.VISIBLE);
				imgArrowDown.setVisibility(View.GONE);
				// Posted to the decor view so the sizes are applied and the window is shown after
				// the current layout pass.
				actvity.getWindow().getDecorView().post(new Runnable() {
					@Override
					public void run() {
						RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(popupWidth, popHeight
								- imgArrowUp.getHeight());
						relParams.addRule(RelativeLayout.BELOW, R.id.imgArrowUp);

						relativePopUp.setLayoutParams(relParams);

						windows.setWidth(popupWidth);
						windows.setHeight(popHeight);
						windows.setFocusable(true);

						windows.setAnimationStyle(R.style.PopupWindowCategoryAnimation);
						if (windows != null && !windows.isShowing()) {
							windows.showAtLocation(actvity.getWindow()
									.getDecorView(), Gravity.NO_GRAVITY,
									leftstart, topStart);

						}
					}
				});
				
			
			}else{
				// The window's bottom edge lands on the anchor's top edge, with the down arrow
				// showing.
				topStart = p.y - popHeight;
				imgArrowUp.setVisibility(View.GONE);
				imgArrowDown.setVisibility(View.VISIBLE);
				actvity.getWindow().getDecorView().post(new Runnable() {
					@Override
					public void run() {
						// The body is 10dp shorter than the window, which leaves room for the down
						// arrow.
						RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(popupWidth, popHeight
								- Utils.convertDpToPixel(10, actvity));
						relativePopUp.setLayoutParams(relParams);
						windows.setWidth(popupWidth);
						windows.setHeight(popHeight);
						windows.setFocusable(true);

						windows.setAnimationStyle(R.style.PopupWindowCategoryAnimation);
						if (windows != null && !windows.isShowing()) {
							windows.showAtLocation(actvity.getWindow()
									.getDecorView(), Gravity.NO_GRAVITY,
									leftstart, topStart);

						}
					}
				});
			}
			
		}else{
			// For any other type, the window always opens above the anchor with the down arrow.
			// Its height is half the screen, reduced when there is less room above the anchor's
			// bottom edge.
			popupWidth = screenWidth - Utils.convertDpToPixel(20,
					actvity);
			leftstart = Utils.convertDpToPixel(10, actvity);
			topStart = 0;
			// Distance from the top of the screen to the anchor's bottom edge.
			int minus = p.y + viewHeight;
			popHeight = screenHeight / 2;

			// Example: with screenHeight 1920, popHeight starts at 960. If p.y is 400 and
			// viewHeight 100, minus is 500 < 960, so the height becomes 500 − 10dp and the top is
			// 10dp. If p.y is 1400, minus is 1500, so topStart = 1400 + 50 − 960 = 490.
			if(popHeight > minus){
				popHeight = minus - Utils.convertDpToPixel(10, actvity);
				topStart = Utils.convertDpToPixel(10, actvity);
				AndroidLog.e("MYPOPUP",topStart+"=="+"hhh=="+popHeight);
			}else{
				topStart = p.y +viewHeight/2-popHeight;
				AndroidLog.e("MYPOPUP===else",topStart+"=="+"hhh=="+popHeight);
			}
			// View
			imgArrowUp.setVisibility(View.GONE);
			imgArrowDown.setVisibility(View.VISIBLE);
			actvity.getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					RelativeLayout.LayoutParams	relParams = new RelativeLayout.LayoutParams(popupWidth, popHeight
							- Utils.convertDpToPixel(10, actvity));
					relativePopUp.setLayoutParams(relParams);
					windows.setWidth(popupWidth);
					windows.setHeight(popHeight);
					windows.setFocusable(true);
					windows.setAnimationStyle(R.style.PopupWindowCategoryAnimation);
					if (windows != null && !windows.isShowing()) {
						windows.showAtLocation(actvity.getWindow()
								.getDecorView(), Gravity.NO_GRAVITY,
								leftstart, topStart);
					}
				}
			});
		
		}
		
		
	
		// Reads p.x and p.y, so p must be set by now through the anchor view or setPopupPoint.
		AndroidLog.e(" Device height width px py",
				screenWidth + "==" + screenHeight + "==" +
						p.x + "==" + p.y + "=="+viewHeight);

		// Buttons
		btnNewFolder = (ImageView) popupView.findViewById(R.id.btnNewFolder);
		// All three buttons share clickListener, which tells them apart by view identity.
		btnNewFolder.setOnClickListener(clickListener);

		btnEdit = (ImageView) popupView.findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(clickListener);
		// The tag string acts as the edit-mode switch for both the click and dismiss handlers. It
		// starts in the "edit" (normal) state.
		btnEdit.setTag(actvity.getString(R.string.wishlist_edit));

		btnSave = (ImageView) popupView.findViewById(R.id.btnSave);
		btnSave.setOnClickListener(clickListener);

		// Nodes are read only while the list is empty, so an instance keeps the list it already
		// loaded. The four categories are read inside one transaction, concatenated in the order
		// images, videos, links, others, and then sorted with NodeIdComparator.
		if (arryListTree != null) {
			if (arryListTree.size() == 0) {
				GoToDataSource dataSource = new GoToDataSource(actvity);
				dataSource.open();
				dataSource.startTransaction();
				ArrayList<ResourceTreeBean> arryImages = dataSource
						.getAllNodesWishlist("images");
				ArrayList<ResourceTreeBean> arryVideos = dataSource
						.getAllNodesWishlist("videos");
				ArrayList<ResourceTreeBean> arryLinks = dataSource
						.getAllNodesWishlist("links");
				ArrayList<ResourceTreeBean> arryOthers = dataSource
						.getAllNodesWishlist("others");

				for (int i = 0; i < arryImages.size(); i++) {
					arryListTree.add(arryImages.get(i));
				}
				for (int i = 0; i < arryVideos.size(); i++) {
					arryListTree.add(arryVideos.get(i));
				}
				for (int i = 0; i < arryLinks.size(); i++) {
					arryListTree.add(arryLinks.get(i));
				}
				for (int i = 0; i < arryOthers.size(); i++) {
					arryListTree.add(arryOthers.get(i));
				}

				// Sort Values
				Collections.sort(arryListTree, new Utils.NodeIdComparator());
				AndroidLog.e(TAG, "Size: " + arryListTree.size());
				dataSource.transactionSuccess();
				dataSource.endTransaction();
				dataSource.close();

				// Build Tree List
				manager = new InMemoryTreeStateManager<Long>(actvity,
						arryListTree);
				TreeBuilder<Long> treeBuilder = new TreeBuilder<Long>(manager);
				for (int i = 0; i < arryListTree.size(); i++) {
					// Root nodes (parentId 0) are recorded in arryFolderNodes and added through
					// the builder at their stored level. All other nodes are attached with
					// addAfterChild under their parent id, so the sorted list order decides the
					// insert order.
					if (arryListTree.get(i).getParentId() == 0) {
						arryFolderNodes.add(arryListTree.get(i).getNodeId());
						treeBuilder
								.sequentiallyAddNextNode(
										(long) arryListTree.get(i).getNodeId(),
										arryListTree.get(i).getLevel(),
										arryListTree.get(i).getIsFolder() == 1 ? true
												: false, arryListTree.get(i)
												.getViewType(), arryListTree
												.get(i).getParentId());
					} else {
						// The parent id sits in a one-element array and is passed as an int in the
						// last argument of addAfterChild.
						long[] parent = { arryListTree.get(i).getParentId() };
						long currentElement = arryListTree.get(i).getNodeId();
						boolean isFolder = arryListTree.get(i).getIsFolder() == 1 ? true
								: false;
						manager.addAfterChild(
								(long) arryListTree.get(i).getParentId(),
								currentElement, null, isFolder, arryListTree
										.get(i).getViewType(), (int) parent[0]);
					}
				}

				AndroidLog.d(TAG, manager.toString());

				// SIMPLE is chosen here, so the fancy adapter is built but only
				// setTreeAdapter(FANCY) would show it.
				TreeType type = TreeType.SIMPLE;
				// Adapters
				fancyAdapter = new FancyColouredVariousSizesAdapter(actvity,
						selected, manager, LEVEL_NUMBER);

				// Simple Adapter
				simpleAdapter = new MyResourcesSimpleStandardAdapter(actvity,
						selected, manager, LEVEL_NUMBER, onFileSelectedListener,
						arryListTree, btnNewFolder, btnEdit);

				// Set Up TreeView
				setTreeAdapter(type);
				setCollapsible(true);
				// Context Menu
				actvity.registerForContextMenu(treeView);

				// Collapse All Folders
				for (int i = 0; i < arryFolderNodes.size(); i++) {
					manager.collapseChildren((long) arryFolderNodes.get(i).intValue());
				}
				// Default Values to Normal
				btnEdit.setTag(actvity.getString(R.string.wishlist_edit));
				isEditMode = false;// Normal Mode
				simpleAdapter.setEditMode(isEditMode);
			}
		}
	}

	  

	// ChooseFolder Result
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		// The host activity must forward its results here. Only the move request code with
		// RESULT_OK and both extras is handled.
		if(requestCode==RESULT_CHOOSEFOLDER){
			if(resultCode==Activity.RESULT_OK){
				if(intent!=null){
					if(intent.hasExtra("selected_folder_id") && intent.hasExtra("selected_file")){
						// -1 marks a missing folder id, and that value blocks the move below.
						int nodeId=intent.getIntExtra("selected_folder_id", -1);
						ResourceTreeBean selectedFolder=null;
						// Looks up the destination folder by node id in the in-memory list.
						for(int index=0;index<arryListTree.size();index++){
							if(nodeId==arryListTree.get(index).getNodeId()){
								selectedFolder=arryListTree.get(index);
								break;
							}
						}
						ResourceTreeBean selectedFile=(ResourceTreeBean) intent.getSerializableExtra("selected_file");
						
						// The move goes ahead only when the folder id, the file and the folder are
						// all known.
						if(nodeId!=-1&&selectedFile!=null&&selectedFolder!=null){
							int prevFileNodeId=selectedFile.getNodeId();
							// The file's old node is removed from the tree before the database
							// work starts.
							manager.removeSingleNode((long) selectedFile.getNodeId());
							GoToDataSource dataSource = new GoToDataSource(actvity);
							dataSource.open();
							dataSource.startTransaction();
							 
							// Provisional id is the last list node id plus one, for example 41
							// becomes 42. It is replaced by the stored id after the insert.
							selectedFile.setId(arryListTree.get(arryListTree.size()-1).getNodeId()+1);
							selectedFile.setNodeId(arryListTree.get(arryListTree.size()-1).getNodeId()+1);
							// The moved file becomes a child of the chosen folder, one level
							// deeper, and takes the folder's category.
							selectedFile.setParentId(selectedFolder.getNodeId());
							selectedFile.setLevel(selectedFolder.getLevel()+1);
							selectedFile.setCatName(selectedFolder.getCatName());
							long resultNodeTable = dataSource.insertNodeToWishlist(selectedFile);
							// The category is read again, and its last entry is taken as the row
							// just inserted. updateNodeOfMyWishlist then links the old node id to
							// that new node id.
							ArrayList<ResourceTreeBean> arryList = dataSource.getAllNodesWishlist(selectedFile.getCatName());
							int updateDone=dataSource.updateNodeOfMyWishlist(prevFileNodeId, arryList.get(arryList.size()-1).getNodeId());
							AndroidLog.e(TAG, "Rows affected in wishlist: " +updateDone);
							dataSource.transactionSuccess();
							dataSource.endTransaction();
							dataSource.close();
							// Success
							if (resultNodeTable != -1) {
								selectedFile.setId(arryList.get(arryList.size()-1).getId());
								selectedFile.setNodeId(arryList.get(arryList.size()-1).getNodeId());
								// Add Node in List And Update In UI	
								arryListTree.add(selectedFile);
								manager.addAfterChild((long) nodeId,(long) selectedFile.getNodeId(),
										null,false,selectedFile.getViewType(),nodeId);
							} 
						}
					  
						
					}
				}
			}
		}
		
	}

	/**
	 * FANCY shows fancyAdapter. SIMPLE and any other value show simpleAdapter.
	 */
	protected final void setTreeAdapter(TreeType type) {
		treeType = type;
		switch (treeType) {
		case FANCY:
			treeView.setAdapter(fancyAdapter);
			break;
		case SIMPLE:
			treeView.setAdapter(simpleAdapter);
			break;
		default:
			treeView.setAdapter(simpleAdapter);
		}
	}

	/**
	 * Stores the flag and passes it to the tree view.
	 */
	protected final void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
		treeView.setCollapsible(this.collapsible);
	}

	private ImageView imgArrowDown, imgArrowUp;
	/**
	 * Handles New Folder, Edit/Done and Save, choosing the branch by which button was clicked.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == btnNewFolder) {
				AndroidLog.e(TAG, "----NewFolder-----");
				// The adapter returns -1 when no folder is selected, and that value selects the
				// base-folder branch.
				int selectedFolderId = simpleAdapter.getSelectedFolderId();
				if (selectedFolderId != -1) {
					// Create As Sub Folder
					ResourceTreeBean folderNode = null;
					for (int i = 0; i < arryListTree.size(); i++) {
						if (arryListTree.get(i).getNodeId() == (selectedFolderId)) {
							folderNode = arryListTree.get(i);
							break;
						}
					}
					// Provisional id is the last list node id plus one. It is overwritten by the
					// stored id on success.
					ResourceTreeBean resourceTreeBean = new ResourceTreeBean();
					resourceTreeBean
							.setId((arryListTree.get(arryListTree.size() - 1)
									.getNodeId() + 1));
					resourceTreeBean
							.setNodeId((arryListTree.get(arryListTree.size() - 1)
									.getNodeId() + 1));
					// A sub-folder named "New Folder" one level below its parent and in the
					// parent's category.
					resourceTreeBean.setParentId(folderNode.getNodeId());
					resourceTreeBean.setName("New Folder");
					resourceTreeBean.setLevel(folderNode.getLevel() + 1);
					resourceTreeBean.setIsFolder(1);
					resourceTreeBean.setCatName(folderNode.getCatName());

					GoToDataSource dataSource = new GoToDataSource(actvity);
					dataSource.open();
					dataSource.startTransaction();
					long resultNodeTable = dataSource
							.insertNodeToWishlist(resourceTreeBean);
					// The parent's category is read again, and its last entry is treated as the
					// new row.
					ArrayList<ResourceTreeBean> arryList = dataSource
							.getAllNodesWishlist(folderNode.getCatName());
					dataSource.transactionSuccess();
					dataSource.endTransaction();
					dataSource.close();
					// Success
					if (resultNodeTable != -1) {
						resourceTreeBean.setId(arryList.get(arryList.size() - 1).getId());
						resourceTreeBean.setNodeId(arryList.get(
								arryList.size() - 1).getNodeId());
						// Add Node in List And Update In UI
						arryListTree.add(resourceTreeBean);
						manager.addAfterChild((long) folderNode.getNodeId(),
								(long) resourceTreeBean.getNodeId(), null, true,
								resourceTreeBean.getViewType(),
								folderNode.getNodeId());
						// The adapter is refreshed and the parent expanded so the new folder is
						// visible at once.
						simpleAdapter.notifyDataSetChanged();
						// Expand Parent Folder
						manager.expandDirectChildren((long) selectedFolderId);
					} else {
						Toast.makeText(actvity,
								"Error with New Folder Creation",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// Create As Base Folder
					ResourceTreeBean resourceTreeBean = new ResourceTreeBean();
					resourceTreeBean
							.setId((arryListTree.get(arryListTree.size() - 1)
									.getNodeId() + 1));
					resourceTreeBean
							.setNodeId((arryListTree.get(arryListTree.size() - 1)
									.getNodeId() + 1));
					resourceTreeBean.setParentId(0);
					resourceTreeBean.setName("New Folder");
					resourceTreeBean.setLevel(0);
					resourceTreeBean.setIsFolder(1);
					resourceTreeBean.setCatName("others");

					GoToDataSource dataSource = new GoToDataSource(actvity);
					dataSource.open();
					dataSource.startTransaction();
					long resultNodeTable = dataSource
							.insertNodeToWishlist(resourceTreeBean);
					ArrayList<ResourceTreeBean> arryList = dataSource
							.getAllNodesWishlist("others");
					dataSource.transactionSuccess();
					dataSource.endTransaction();
					dataSource.close();
					// Success
					if (resultNodeTable != -1) {
						resourceTreeBean.setId(arryList.get(arryList.size() - 1).getId());
						resourceTreeBean.setNodeId(arryList.get(
								arryList.size() - 1).getNodeId());
						// Add Node in List And Update In UI
						arryListTree.add(resourceTreeBean);
						// A null parent and a last argument of 0 add the folder at the top level
						// of the tree.
						manager.addAfterChild(null,
								(long) resourceTreeBean.getNodeId(), null, true,
								resourceTreeBean.getViewType(), 0);
						simpleAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(actvity,
								"Error with New Folder Creation",
								Toast.LENGTH_SHORT).show();
					}
				}

			} else if (v == btnEdit) {

				// Entering edit mode: the tag and icon switch to Done, New Folder is disabled,
				// Save shows as disabled, old edits are cleared and every root is fully expanded
				// so all nodes can be renamed. The return is needed because the tag now reads Done
				// and would otherwise match the next branch in the same click.
				if (btnEdit.getTag().toString()
						.equalsIgnoreCase(actvity.getString(R.string.wishlist_edit))) {
					// Change button to Done
					btnEdit.setTag(actvity.getString(R.string.wishlist_done));
					btnEdit.setImageResource(R.drawable.ic_done);
					isEditMode = true; // Edit Mode
					simpleAdapter.setEditMode(isEditMode);
					btnNewFolder.setEnabled(false);
					btnNewFolder.setImageResource(R.drawable.ic_new_folder_disable);
					btnSave.setImageResource(R.drawable.ic_save_disable);
					// Clear Old Data
					if (simpleAdapter.mapEdited != null) {
						simpleAdapter.mapEdited.clear();
					}
					// Expand All Node
					for (int i = 0; i < arryFolderNodes.size(); i++) {
						manager.expandEverythingBelow((long) arryFolderNodes.get(i).intValue());
					}
					manager.refresh();
					return;
				}
				// Done runs the same blank-name check and per-bean update as the dismiss listener,
				// and also restores the Edit and Save icons.
				if (btnEdit.getTag().toString()
						.equalsIgnoreCase(actvity.getString(R.string.wishlist_done))) {

					HashMap<Integer, ResourceTreeBean> mapEdited = simpleAdapter.mapEdited;
					AndroidLog.e(TAG, "EditedValues Size: " + mapEdited.size());
					Set<Integer> setKeys = mapEdited.keySet();
					boolean isNoName = false;
					Iterator<Integer> it = setKeys.iterator();
					while (it.hasNext()) {
						Integer key = it.next();
						ResourceTreeBean bean = mapEdited
								.get(key);
						if (bean.getName().trim().equalsIgnoreCase("")) {
							for (int i = 0; i < arryListTree.size(); i++) {
								if (key == arryListTree.get(i).getNodeId()) {
									isNoName = true;
									break;
								}
							}
							if (isNoName) {
								break;
							}
						}
					}

					// No Name
					if (!isNoName) {
						Iterator<Integer> iterator = setKeys.iterator();
						while (iterator.hasNext()) {
							Integer key = iterator.next();
							ResourceTreeBean bean = mapEdited
									.get(key);

							// My Wish List Table
							GoToDataSource dataSource1 = new GoToDataSource(
									actvity);
							dataSource1.open();
							dataSource1.startTransaction();
							int affected = dataSource1.upDateNodeToWishlist(bean);
							dataSource1.transactionSuccess();
							dataSource1.endTransaction();
							dataSource1.close();
							if (affected > 0) {
								// Update into list
								for (int i = 0; i < arryListTree.size(); i++) {
									if (key == arryListTree.get(i).getNodeId()) {
										arryListTree.set(i, bean);
										break;
									}
								}
							}
						}
						btnEdit.setTag(actvity
								.getString(R.string.wishlist_edit));
						btnEdit.setImageResource(R.drawable.ic_edit);
						btnSave.setImageResource(R.drawable.ic_save);
						isEditMode = false;
						simpleAdapter.setEditMode(isEditMode);
						// New Folder is enabled again unless the selected node is at level 3.
						setNewFolderButtonVisibility();
						manager.refresh();
						// Close Keypad
						ConstantsValues.closekeypad(btnEdit, actvity);
					} else {
						MyDialog.displayAlertDialog(
								actvity,
								actvity.getString(R.string.app_name),
								actvity.getString(R.string.wishlist_name_warning_msg),
								"Ok", null, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int arg1) {
										dialog.dismiss();
									}
								}, null);
					}
				}
			} else if (v == btnSave) {
				// Saving is ignored while in edit mode.
				if (!simpleAdapter.getEditMode()) {
					// Save Value
					final int selectedFolderId = simpleAdapter
							.getSelectedFolderId();
					if (selectedFolderId != -1) {
						// For "links" not opened from more media, the user is asked for a link
						// name. A blank entry shows a warning and then reopens the link dialog,
						// while "no thanks" saves under strDisplayname.
						if (strType.equalsIgnoreCase("links")&& !isFromMoremedia) {
							// Inflated here and handed to the dialog, so both button listeners
							// read edtLinkName from the same view.
							final View layout = actvity
									.getLayoutInflater().inflate(
											R.layout.link_save_popup, null);
							MyDialog.displayRenameLinkAlertDialog(actvity,
									actvity.getString(R.string.app_name),
									"", actvity.getString(R.string.wishlist_done), actvity.getString(R.string.resources_no_thanks),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int arg1) {
											EditText edtLinkName = (EditText) layout
													.findViewById(R.id.edtLinkName);
											String name = edtLinkName.getText()
													.toString();
											if (name.trim().equalsIgnoreCase("")) {
												MyDialog.displayAlertDialog(
														actvity,
														actvity.getString(R.string.app_name),
														actvity.getString(R.string.resources_link_save_warning_msg),
														"Ok", null,
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog,
																	int arg1) {
																dialog.dismiss();
																MyDialog.alertLinkName
																		.show();
															}
														}, null);
											} else {
												// Close Keypad
												ConstantsValues.closekeypad(
														edtLinkName, actvity);
												dialog.dismiss();
												saveFile(selectedFolderId,
														name);
											}
										}
									},
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int arg1) {
											EditText edtLinkName = (EditText) layout
													.findViewById(R.id.edtLinkName);

											// Close Keypad
											ConstantsValues.closekeypad(
													edtLinkName, actvity);
											dialog.dismiss();
											saveFile(selectedFolderId, strDisplayname);
										}
									}, layout);

						} else {
							// All other types are saved straight away under the display name.
							saveFile(selectedFolderId, strDisplayname);
						}
					} else {
						// Shown when Save is pressed without a selected folder.
						MyDialog.displayAlertDialog(actvity,
								actvity.getString(R.string.app_name),
								actvity.getString(R.string.resources_save_warning_msg),
								"Ok", null,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int arg1) {
										dialog.dismiss();
									}
								}, null);
					}

				}
			}
		}
	};

	/**
	 * Tree Item Selection Listener
	 */
	private TreeItemSelectListener onFileSelectedListener = new TreeItemSelectListener() {

		// Selected File
		@Override
		public void onFileSelected(ResourceTreeBean bean) {

		}

		@Override
		public void onFileDelete(ResourceTreeBean node) {
		}

		// Opens MoveFilePopupActivity with the file and this class name. The chosen folder comes
		// back through the host activity to onActivityResult under RESULT_CHOOSEFOLDER.
		@Override
		public void onFileMove(final ResourceTreeBean bean) {
			// Move
			Intent intent = new Intent(actvity,
					MoveFilePopupActivity.class);
			intent.putExtra("selected_file", bean);
			intent.putExtra("from_class_name",MyResoucesPopup.class.getName());
			actvity.startActivityForResult(intent, RESULT_CHOOSEFOLDER);
		}

		@Override
		public void onSelectedWishlistFileDeleted() {
		}
	};

	/**
	 * Tree Types
	 */
	private enum TreeType implements Serializable {
		/**
		 * Adapter choice for setTreeAdapter.
		 */
		SIMPLE, FANCY
	}

	/**
	 * Request code used both when starting the move screen and when matching its result.
	 */
	private static final int RESULT_CHOOSEFOLDER = 1010;

	/**
	 * Save File To Folder
	 * 
	 * @param selectedFolderId
	 * @param name
	 */
	private void saveFile(int selectedFolderId, String name) {
		// Find parent folder
		ResourceTreeBean folderNode = null;
		// Saves the current item as a file node (isFolder 0) named name under selectedFolderId.
		// The parent is found by a linear scan of arryListTree.
		for (int i = 0; i < arryListTree.size(); i++) {
			if (arryListTree.get(i).getNodeId() == (selectedFolderId)) {
				folderNode = arryListTree.get(i);
				break;
			}
		}
		GoToDataSource dataSource = new GoToDataSource(actvity);
		dataSource.open();
		dataSource.startTransaction();
		// Provisional id is the last list node id plus one, as with new folders, and is replaced
		// after the insert.
		ResourceTreeBean resourceTreeBean = new ResourceTreeBean();
		resourceTreeBean.setId((arryListTree.get(arryListTree.size() - 1)
				.getNodeId() + 1));
		resourceTreeBean.setNodeId((arryListTree.get(arryListTree.size() - 1)
				.getNodeId() + 1));
		resourceTreeBean.setParentId(folderNode.getNodeId());
		resourceTreeBean.setName(name);
		resourceTreeBean.setLevel(folderNode.getLevel() + 1);
		resourceTreeBean.setIsFolder(0);
		// Category and view type both come from the strType field, so the read-back below queries
		// the same category.
		resourceTreeBean.setCatName(strType);
		resourceTreeBean.setViewType(strType);
		resourceTreeBean.setProductParentCatName(strParentCatName);
		resourceTreeBean.setOrgFileName(strOrgName);
		long resultNodeTable = dataSource.insertNodeToWishlist(resourceTreeBean);
		ArrayList<ResourceTreeBean> arryList = dataSource
				.getAllNodesWishlist(strType);
		dataSource.transactionSuccess();
		dataSource.endTransaction();
		dataSource.close();
		// Success
		if (resultNodeTable != -1) {
			resourceTreeBean.setId(arryList.get(arryList.size() - 1).getId());
			resourceTreeBean.setNodeId(arryList.get(arryList.size() - 1).getNodeId());
			// Add Node in List And Update In UI
			arryListTree.add(resourceTreeBean);
			manager.addAfterChild((long) folderNode.getNodeId(),
					(long) resourceTreeBean.getNodeId(), null, false,
					resourceTreeBean.getViewType(), folderNode.getNodeId());
			simpleAdapter.notifyDataSetChanged();
			// Expand Parent Folder
			manager.expandDirectChildren((long) selectedFolderId);
		} else {
			Toast.makeText(actvity, "Error with New Wishlist Creation",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Set Folder Visibility based on selected Node
	 */
	private void setNewFolderButtonVisibility() {

		// The button is first enabled and then disabled again only when the selected node is at
		// level 3, which stops folders going deeper. Example: a selected node at level 2 keeps it
		// enabled, and a new folder there gets level 3. With no selection (-1) nothing matches, so
		// it stays enabled.
		btnNewFolder.setEnabled(true);
		btnNewFolder.setImageResource(R.drawable.ic_new_folder);

		// Find Selected Node
		ResourceTreeBean node = null;
		for (int i = 0; i < arryListTree.size(); i++) {
			if (arryListTree.get(i).getNodeId() == simpleAdapter.getSelectedFolderId()) {
				node = arryListTree.get(i);
				break;
			}
		}
		if (node != null && node.getLevel() == 3) {
			btnNewFolder.setEnabled(false);
			btnNewFolder.setImageResource(R.drawable.ic_new_folder_disable);
		}
	}
}
