/*
 * Lets the user pick a destination folder for a file and returns the choice to the caller.
 * onCreate reads the file bean and the caller's class name from the extras and loads folder nodes
 * from the database for that caller. It then feeds them, in list order, to a TreeBuilder over an
 * in-memory tree state manager. Done returns the folder id chosen in the simple adapter together
 * with the file bean received in the extras; Cancel closes without a result.
 */
package com.bosch.gotoapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bosch.gotoapp.treeview.FancyColouredVariousSizesAdapter;
import com.bosch.gotoapp.treeview.InMemoryTreeStateManager;
import com.bosch.gotoapp.treeview.MoveFileSimpleStandardAdapter;
import com.bosch.gotoapp.treeview.TreeBuilder;
import com.bosch.gotoapp.treeview.TreeStateManager;
import com.bosch.gotoapp.treeview.TreeViewList;
import com.bosch.gotoapp.utils.MyDialog;
import com.lormerix.library.bean.ResourceTreeBean;
import com.lormerix.library.common.AndroidLog;
import com.lormerix.library.database.GoToDataSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Popup activity for choosing the folder a file is moved to.
 */
public class MoveFilePopupActivity extends Activity 
{
	/**
	 * Level count handed to both adapters.
	 */
	private static final int  LEVEL_NUMBER = 5;

	private static final String TAG = MoveFilePopupActivity.class.getSimpleName();
	/**
	 * Shared by both adapters as their selection set; this class never adds to it.
	 */
	private final Set<Long> selected = new HashSet<Long>();

	private enum TreeType implements Serializable {
		SIMPLE, FANCY
	}

	private TreeViewList treeView;
	private TreeType treeType;
	private boolean collapsible;
	private ImageView btnCancel;
	private ImageView btnDone;
	private FancyColouredVariousSizesAdapter fancyAdapter;
	private MoveFileSimpleStandardAdapter simpleAdapter;
	private  TreeStateManager<Long> manager = null;
	/**
	 * A new instance starts with this list empty, which is what lets the load block in onCreate
	 * run.
	 */
	public  ArrayList<ResourceTreeBean> arryListTree  = new ArrayList<ResourceTreeBean>();
	private String strFromClassName;
	private ResourceTreeBean beanSelectedFile;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_move_file);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) 
		{
			beanSelectedFile = (ResourceTreeBean) bundle.getSerializable("selected_file");
			strFromClassName = bundle.getString("from_class_name");
		}

		if(arryListTree != null && arryListTree.size()==0)
		{
			GoToDataSource database = new  GoToDataSource(this);
			database.open();
			database.startTransaction();
			// A missing caller name loads no nodes and leaves an empty tree; an unmatched name
			// does the same.
			if(strFromClassName!=null)
			{
				// Callers are matched by fully qualified class name, ignoring case. The cart
				// screen sees wishlist folders, and the two resource screens see image, video,
				// link and other folders, in that order.
				if(strFromClassName.equalsIgnoreCase(MyCartActivity.class.getName()))
					arryListTree = database.getAllFolderNodesWishlist("wishlist");
				else if(strFromClassName.equalsIgnoreCase(MyResoucesPopup.class.getName())  ||strFromClassName.equalsIgnoreCase(MyResourcesTreeActivity.class.getName()))
				{
					ArrayList<ResourceTreeBean> treeBeanImg  = database.getAllFolderNodesWishlist("images");
					ArrayList<ResourceTreeBean> treeBeanVid  = database.getAllFolderNodesWishlist("videos");
					ArrayList<ResourceTreeBean> treeBeanLinks  = database.getAllFolderNodesWishlist("links");
					ArrayList<ResourceTreeBean> treeBeanOthers  = database.getAllFolderNodesWishlist("others");
					for(int i = 0; i< treeBeanImg.size() ; i++ ) {
						arryListTree.add(treeBeanImg.get(i));
					}
					for(int i = 0; i< treeBeanVid.size() ; i++ ) {
						arryListTree.add(treeBeanVid.get(i));
					}
					for(int i = 0; i< treeBeanLinks.size() ; i++ ) {
						arryListTree.add(treeBeanLinks.get(i));
					}
					for(int i = 0; i< treeBeanOthers.size() ; i++ ) {
						arryListTree.add(treeBeanOthers.get(i));
					}
				}
			}

			AndroidLog.e(TAG, "Wishlist Size: "+arryListTree.size());
			database.transactionSuccess();
			database.endTransaction();
			database.close();
			manager =  new InMemoryTreeStateManager<Long>(this,arryListTree);
			TreeBuilder<Long> treeBuilder = new TreeBuilder<Long>(manager);
			// Each bean becomes a node: its id widened to long, its level, isFolder 1 as true and
			// anything else as false, its view type and its parent id.
			for(int i=0; i< arryListTree.size(); i++)
				treeBuilder.sequentiallyAddNextNode( (long) arryListTree.get(i).getNodeId(), arryListTree.get(i).getLevel(), arryListTree.get(i).getIsFolder() == 1 ? true : false, arryListTree.get(i).getViewType(),  arryListTree.get(i).getParentId());

			AndroidLog.d(TAG, manager.toString());

			treeType = TreeType.SIMPLE;
			treeView = (TreeViewList) findViewById(R.id.mainTreeView);
			fancyAdapter =  new FancyColouredVariousSizesAdapter(this, selected, manager, LEVEL_NUMBER);
			// Only the simple adapter receives the bean list, and it is the one that later reports
			// the selected folder.
			simpleAdapter =  new MoveFileSimpleStandardAdapter(this, selected, manager, LEVEL_NUMBER, arryListTree);

			// Runs after the adapters are built and treeView is found, since it installs one of
			// them on that view.
			setTreeAdapter(TreeType.SIMPLE);

			setCollapsible(true);

			this.registerForContextMenu(this.treeView);
			// Collapses the children of every node whose parent id is 0.
			for(int i = 0; i< arryListTree.size(); i++)
				if( arryListTree.get(i).getParentId() == 0)
					manager.collapseChildren((long) arryListTree.get(i).getNodeId());

		}

		// Wired outside the load block, so both buttons respond whatever happened above.
		btnCancel=(ImageView) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(clickListener);
		btnDone=(ImageView) findViewById(R.id.btnDone);
		btnDone.setOnClickListener(clickListener);

	}

	/**
	 * used to set the treeAdapter.  
	 * @param type
	 */
	protected final void setTreeAdapter(final TreeType type) {
		this.treeType = type;
		switch (type) 
		{
		case SIMPLE:
			this.treeView.setAdapter(simpleAdapter);
			break;
		case FANCY:
			this.treeView.setAdapter(fancyAdapter);
			break;
		// Any other type falls back to the simple adapter.
		default:
			this.treeView.setAdapter(simpleAdapter);
		}
	}

	/**
	 * used to set the collapsible flag to true/false.
	 * 
	 * @param collapsible
	 */
	protected final void setCollapsible(final boolean collapsible) {
		this.collapsible = collapsible;
		this.treeView.setCollapsible(this.collapsible);
	}

	private  View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			// One listener serves both buttons and tells them apart by view identity.
			if(v == btnCancel)
			{
				// There is no setResult call, so the caller receives RESULT_CANCELED.
				finish();
			}
			else if (v == btnDone) 
			{
				int id =  simpleAdapter.getSelectedFolderId();
				AndroidLog.e(TAG, "selected Folder id: "+id );

				// -1 means no folder is selected; the popup stays open behind a warning dialog
				// instead of returning.
				if(id!=-1)
				{
					Intent intent = new Intent();
					// The file bean received in the extras goes back with the folder id, so the
					// caller knows which file to move.
					intent.putExtra("selected_folder_id", id);
					intent.putExtra("selected_file", beanSelectedFile);
					setResult(RESULT_OK, intent);
					finish();
				}else
				{
					MyDialog.displayAlertDialog(MoveFilePopupActivity.this, getString(R.string.app_name), getString(R.string.move_file_warning_msg), "Ok", null, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							dialog.dismiss();
						}
					},null);
				}
			}
		}
	};
}
