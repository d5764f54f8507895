/*
 * Adjusts the standard tree adapter's look by tree depth. After the parent class builds a row, the
 * description and level texts get a size that shrinks with depth, and the background colour is
 * chosen from the level. Both overrides read only the node's tree level, so rows at the same depth
 * look alike.
 */
package com.bosch.gotoapp.treeview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bosch.gotoapp.R;

import java.util.Set;

/**
 * Example to show how to override methods of SimpleStandardAdapter.
 * <p/>
 * Text size shrinks and the background colour changes with the tree level.
 */

public final class FancyColouredVariousSizesAdapter extends
		SimpleStandardAdapter {

	public FancyColouredVariousSizesAdapter(Activity activity,
			Set<Long> selected, TreeStateManager<Long> treeStateManager,
			int numberOfLevels) {
	
		super(activity, selected, treeStateManager, numberOfLevels, null, null);
	}

	@Override
	public LinearLayout updateView(View treeNodeDescriptionToBeUpdated,
			TreeNodeInfo<Long> nodeInfo) {
		LinearLayout viewLayout = super.updateView(
				treeNodeDescriptionToBeUpdated, nodeInfo);
		TextView description = (TextView) viewLayout
				.findViewById(R.id.demo_list_item_description);
		TextView levelTextView = (TextView) viewLayout
				.findViewById(R.id.demo_list_item_level);

		// The size drops by 2 per level: level 0 gives 20, level 1 gives 18 and level 3 gives 14.
		description.setTextSize(20 - 2 * nodeInfo.getTreeLevel());
		levelTextView.setTextSize(20 - 2 * nodeInfo.getTreeLevel());

		return viewLayout;
	}

	@Override
	public Drawable getBakgdDrawable(TreeNodeInfo<Long> nodeInfo) {
		// Levels 0, 1 and 2 get white, gray and yellow. Any deeper level gets null instead of a
		// drawable.
		switch (nodeInfo.getTreeLevel()) {
		case 0:
			return new ColorDrawable(Color.WHITE);
		case 1:
			return new ColorDrawable(Color.GRAY);
		case 2:
			return new ColorDrawable(Color.YELLOW);
		default:
			return null;
		}
	}
}
