/*
 * Keeps a tree of nodes in memory, indexed by id in allNodes under a hidden root, and flattens it
 * into the list of visible ids an adapter shows. Adding, removing, expanding or collapsing changes
 * the nodes and then calls refresh, which drops the cached visible list and notifies every
 * registered observer, so the list is rebuilt on the next read. Removal also deletes rows through
 * a GoToDataSource in one transaction and strips matching entries from the arrayListTree handed in
 * by the screen. Every public method is synchronized on the manager.
 */
package com.bosch.gotoapp.treeview;

import android.app.Activity;
import android.database.DataSetObserver;

import com.lormerix.library.bean.ResourceTreeBean;
import com.lormerix.library.database.GoToDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tree state kept in memory. A node's children show while it is expanded, and new nodes start
 * expanded. Ids are node ids of the ResourcesPopup table: a node removed from the tree also leaves
 * that table and the screen's list, so no row is left under a parent that is gone.
 */
public class InMemoryTreeStateManager<T> implements TreeStateManager<T> {

	/**
	 * level is one more than the parent's; parentId is stored as passed in, not taken from parent.
	 */
	private class Node {
		final T id;
		final Node parent;
		final int level;
		final boolean isFolder;
		final String viewType;
		final int parentId;
		final List<Node> children = new ArrayList<Node>();
		boolean expanded = true;

		Node(final T id, final Node parent, final int level, final boolean isFolder, final String viewType,
				final int parentId) {
			this.id = id;
			this.parent = parent;
			this.level = level;
			this.isFolder = isFolder;
			this.viewType = viewType;
			this.parentId = parentId;
		}
	}

	private final Activity activity;
	/**
	 * The screen's own list, changed in place when nodes are removed.
	 */
	private final ArrayList<ResourceTreeBean> arrayListTree;
	/** top-level nodes are its children, at level 0 */
	private final Node root = new Node(null, null, -1, true, null, 0);
	/**
	 * Holds every node below the root; the root itself is reached through a null id.
	 */
	private final Map<T, Node> allNodes = new HashMap<T, Node>();
	private final Set<DataSetObserver> observers = new HashSet<DataSetObserver>();
	/** cache, rebuilt after each change */
	private List<T> visibleList = null;

	public InMemoryTreeStateManager(final Activity activity, final ArrayList<ResourceTreeBean> arrayListTree) {
		this.activity = activity;
		this.arrayListTree = arrayListTree;
	}

	/**
	 * Mapping null to the root lets callers use null for the top level; an unknown id throws
	 * NodeNotInTreeException.
	 */
	private Node getNode(final T id) {
		final Node node = id == null ? root : allNodes.get(id);
		if (node == null) {
			throw new NodeNotInTreeException(String.valueOf(id));
		}
		return node;
	}

	@Override
	public synchronized void addAfterChild(final T parent, final T newChild, final T afterChild,
			final boolean isFolder, final String viewType, final int parentId) {
		// A duplicate id is refused before anything changes.
		if (allNodes.containsKey(newChild)) {
			throw new NodeAlreadyInTreeException(String.valueOf(newChild), getNodeInfo(newChild).toString());
		}
		final Node parentNode = getNode(parent);
		final Node node = new Node(newChild, parentNode, parentNode.level + 1, isFolder, viewType, parentId);
		// Null afterChild appends; otherwise the node goes just after it, e.g. children [A, B]
		// with afterChild A give [A, new, B]. An afterChild under another parent gives indexOf -1,
		// so the node goes first.
		parentNode.children.add(afterChild == null ? parentNode.children.size()
				: parentNode.children.indexOf(getNode(afterChild)) + 1, node);
		allNodes.put(newChild, node);
		refresh();
	}

	@SuppressWarnings("unchecked")
	@Override
	public synchronized void removeNodeRecursively(final Object id) {
		remove(getNode((T) id), true);
	}

	@Override
	public synchronized void removeSingleNode(final T id) {
		remove(getNode(id), false);
	}

	private void remove(final Node node, final boolean recursively) {
		node.parent.children.remove(node);
		// One transaction covers the whole subtree, so its rows go together; the source is closed
		// before refresh notifies observers.
		final GoToDataSource dataSource = new GoToDataSource(activity);
		dataSource.open();
		dataSource.startTransaction();
		forget(node, recursively, dataSource);
		dataSource.transactionSuccess();
		dataSource.endTransaction();
		dataSource.close();
		refresh();
	}

	/**
	 * Drops the node's row and list entry. Recursively, a file's wishlist parts go too, as
	 * AbstractTreeViewAdapter.deleteClick does for the node it deletes.
	 */
	private void forget(final Node node, final boolean recursively, final GoToDataSource dataSource) {
		// Ids must be Numbers here, or the cast throws ClassCastException; the int value is
		// matched against the rows and list entries.
		final int nodeId = ((Number) node.id).intValue();
		allNodes.remove(node.id);
		dataSource.deleteNodeFromWishlist(nodeId);
		// Walking backwards keeps a removal from skipping the next entry; every entry with this
		// node id goes, duplicates included.
		for (int i = arrayListTree.size() - 1; i >= 0; i--) {
			if (arrayListTree.get(i).getNodeId() == nodeId) {
				arrayListTree.remove(i);
			}
		}
		// Runs only for files, and only on recursive removal.
		if (recursively && !node.isFolder) {
			dataSource.deleteAllPartFromCurrentWishlist(nodeId);
		}
		// Children are forgotten in both modes, so removeSingleNode also drops them from allNodes,
		// the table and the list; the flag changes only the part deletion above.
		for (final Node child : node.children) {
			forget(child, recursively, dataSource);
		}
	}

	@Override
	public synchronized void expandDirectChildren(final T id) {
		getNode(id).expanded = true;
		refresh();
	}

	@Override
	public synchronized void expandEverythingBelow(final T id) {
		setExpanded(getNode(id), true);
		refresh();
	}

	@Override
	public synchronized void collapseChildren(final T id) {
		setExpanded(getNode(id), false);
		refresh();
	}

	/**
	 * Sets the flag on the node and on every node below it, so expandDirectChildren after
	 * collapseChildren shows just one level again.
	 */
	private void setExpanded(final Node node, final boolean expanded) {
		node.expanded = expanded;
		for (final Node child : node.children) {
			setExpanded(child, expanded);
		}
	}

	@Override
	public synchronized TreeNodeInfo<T> getNodeInfo(final T id) {
		final Node node = getNode(id);
		// Visible only when every ancestor, root included, is expanded; the node's own flag does
		// not count.
		boolean visible = true;
		for (Node parent = node.parent; parent != null; parent = parent.parent) {
			visible &= parent.expanded;
		}
		// hasChildren reflects the current child list, so an empty folder reports false.
		return new TreeNodeInfo<T>(id, node.level, !node.children.isEmpty(), visible, node.expanded,
				node.isFolder, node.viewType, node.parentId);
	}

	@Override
	public synchronized List<T> getVisibleList() {
		// Rebuilt lazily once refresh has set it to null; the caller gets the cache itself, so
		// changing it changes what later calls see until the next refresh.
		if (visibleList == null) {
			visibleList = new ArrayList<T>();
			addVisible(root);
		}
		return visibleList;
	}

	/**
	 * Pre-order: each child follows its parent, and a collapsed node is still listed by its parent
	 * while its subtree is skipped.
	 */
	private void addVisible(final Node node) {
		if (node.expanded) {
			for (final Node child : node.children) {
				visibleList.add(child.id);
				addVisible(child);
			}
		}
	}

	@Override
	public synchronized int getVisibleCount() {
		return getVisibleList().size();
	}

	@Override
	public synchronized void registerDataSetObserver(final DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public synchronized void unregisterDataSetObserver(final DataSetObserver observer) {
		observers.remove(observer);
	}

	@Override
	public synchronized void refresh() {
		visibleList = null;
		// Iterating over a copy lets an observer register or unregister during the notice without
		// breaking the loop.
		for (final DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
			observer.onChanged();
		}
	}

	/**
	 * Every node in tree order, one per line.
	 */
	@Override
	public synchronized String toString() {
		final StringBuilder builder = new StringBuilder();
		dump(root, builder);
		return builder.toString();
	}

	private void dump(final Node node, final StringBuilder builder) {
		for (final Node child : node.children) {
			// Going through getNodeInfo puts level and visibility on each line.
			builder.append(getNodeInfo(child.id)).append('\n');
			dump(child, builder);
		}
	}
}
