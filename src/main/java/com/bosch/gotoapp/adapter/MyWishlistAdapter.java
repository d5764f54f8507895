/*
 * Binds a two-level wish list to an Android expandable list, where each group is a category name
 * and its children are the wish-list items stored under that name in a map. Rows let the user
 * change an item's quantity with plus and minus buttons or an edit dialog, mark it for moving to
 * the cart, or delete it or its whole category. Every change is first written to the local
 * database inside an open, start-transaction, end-transaction, close bracket; only then are the
 * in-memory lists, the running grand total and its label updated. Selection state lives in the id
 * list and id-to-item map passed in by the caller; the adapter mutates them in place and mirrors
 * their size in a badge. Delete mode, set through setDelete, swaps the row checkboxes for delete
 * buttons on the next bind, and removing the last category switches the screen to its empty
 * layout.
 */
package com.bosch.gotoapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bosch.gotoapp.GoToApplication;
import com.bosch.gotoapp.MyCartView;
import com.bosch.gotoapp.R;
import com.bosch.gotoapp.utils.ConstantsValues;
import com.lormerix.library.bean.MyWishListBean;
import com.lormerix.library.common.Utils;
import com.lormerix.library.database.GoToDataSource;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An item's stored price is the line total for its desired quantity, not a unit price. Each
 * quantity change derives the unit price by dividing that total by the current quantity, then
 * writes back the new total and adjusts grandTotal by the difference.
 */
public class MyWishlistAdapter extends BaseExpandableListAdapter {

	/**
	 * Used to inflate rows, build every dialog, look up system services and start the dialer.
	 */
	private Activity context;
	/**
	 * Group order: the index in this list is the groupPosition the list view passes in, and each
	 * name must also be a key of hashmapMyWishlist.
	 */
	private ArrayList<String> alParentMyWishlist;
	/**
	 * Children of each category, in child order. Deletes remove entries in place, so
	 * childPositions captured in listeners refer to positions at bind time.
	 */
	private HashMap<String, ArrayList<MyWishListBean>> hashmapMyWishlist;
	/**
	 * Flat list of the same items, held by reference from the caller. Deletes remove the first
	 * entry whose part id matches.
	 */
	private ArrayList<MyWishListBean> alMyWishlist;
	private GoToApplication myApp;
	private GoToDataSource database;
	/**
	 * When true, rows show delete buttons instead of checkboxes, and taps on a row ask to delete
	 * the item instead of toggling its selection.
	 */
	private boolean isDelete = false;
	private ImageButton btnMovetoWishlist;
	private BadgeView badge;
	/**
	 * Wish-list ids of the items marked for moving to the cart. Its size is the badge count, and
	 * it is kept in step with hmMovetoCartWishList.
	 */
	private ArrayList<Integer> alMoveWishlistToCartId;
	/**
	 * The adapter's own copy of the total, since a primitive is passed by value. Later changes
	 * reach the screen only through txtGrandTotal.
	 */
	private double grandTotal;
	private TextView txtGrandTotal;
	LinearLayout rlGrandTotal;
	RelativeLayout rlCartEmptytLabel;
	private LinearLayout rlMyCart;
	boolean openKeyboardfalg;
	/**
	 * The same selection as alMoveWishlistToCartId, keyed by wish-list id and holding the item
	 * beans.
	 */
	HashMap<Integer, MyWishListBean> hmMovetoCartWishList;
	SharedPreferences preferences;
	/**
	 * Builder shared by the validation alerts of the quantity dialog. alert1 keeps the last alert
	 * so that a text change does not open a second one while it is still showing.
	 */
	AlertDialog.Builder builder = null;
	AlertDialog alert1 = null;
	/**
	 * Country value read from preferences; with the item's main category it picks the
	 * special-pricing phone number and its label.
	 */
	private String country = "";
	int selPos;
	private ImageButton btnBuy, btnDel;
	private TextView txtCartEmptyLabel;
	private LinearLayout llBootomButton, llExpMyCart;

	/**
	 * Keeps all collections and views by reference, so edits made here are visible to the caller
	 * that owns them. The grand total is the one value the adapter gets by copy.
	 */
	public MyWishlistAdapter(Activity context,
			ArrayList<String> alParentMyWishlist,
			HashMap<String, ArrayList<MyWishListBean>> hashmapMyWishlist,
			ImageButton btnMovetoWishlist,
			ArrayList<Integer> alMoveWishlistToCartId, double grandTotal,
			TextView txtGrandTotal, LinearLayout rlGrandTotal,
			RelativeLayout rlCartEmptytLabel, LinearLayout rlMyCart,

			HashMap<Integer, MyWishListBean> hmMovetoCartWishList,
			boolean openKeyboardfalg,ImageButton btnDel,TextView txtCartEmptyLabel,
			LinearLayout llBootomButton, LinearLayout llExpMyCart,
			ArrayList<MyWishListBean> alMyWishlist, BadgeView badge,ImageButton btnBuy) {
		this.context = context;
		this.hashmapMyWishlist = hashmapMyWishlist;
		this.alParentMyWishlist = alParentMyWishlist;
		myApp = GoToApplication.getInstance();
		// The data source is opened and closed around each write rather than held open for the
		// adapter's life.
		database = new GoToDataSource(context);
		this.btnMovetoWishlist = btnMovetoWishlist;
		this.badge = badge;
		this.alMoveWishlistToCartId = alMoveWishlistToCartId;
		this.grandTotal = grandTotal;
		this.txtGrandTotal = txtGrandTotal;
		this.rlGrandTotal = rlGrandTotal;
		this.rlCartEmptytLabel = rlCartEmptytLabel;
		this.rlMyCart = rlMyCart;
		this.openKeyboardfalg = openKeyboardfalg;
		this.hmMovetoCartWishList = hmMovetoCartWishList;
		/**
		 * for getting country value
		 */
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.btnBuy=btnBuy;
		this.btnDel=btnDel;
		this.txtCartEmptyLabel=txtCartEmptyLabel;
		this.llBootomButton=llBootomButton;
		this.llExpMyCart=llExpMyCart;
		this.alMyWishlist=alMyWishlist;
		
		// The buy button starts hidden. When at least one category exists, it is also passed to
		// MyCartView.setImageButtonEnabled with true.
		btnBuy.setVisibility(View.GONE);
		// Falls back to an empty string when the preference has never been set.
		country = preferences.getString("select_country","");
		if (alParentMyWishlist.size() > 0) {
			MyCartView.setImageButtonEnabled(context, true, btnBuy, R.drawable.buy);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null when there are no groups, and getChildView then hands back the recycled
		// view unchanged.
		if (alParentMyWishlist.size() > 0) {
			return hashmapMyWishlist.get(alParentMyWishlist.get(groupPosition))
					.get(childPosition);
		} else {
			return null;
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which agrees with hasStableIds returning false.
		return childPosition;
	}

	/**
	 * Builds or reuses a cart_row view for one item and fills its fields from the bean. It then
	 * attaches listeners that capture this row's positions and bean. Because row views are
	 * recycled, every field and listener is set again on each bind.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View rowView;
		final MyWishListBean myWishlistBean = (MyWishListBean) getChild(
				groupPosition, childPosition);
		if (myWishlistBean != null) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.cart_row, parent, false);
			} else {
				rowView = convertView;
			}
			TextView txtPartNumber = (TextView) rowView
					.findViewById(R.id.txtPartNumber);
			TextView txtSubCategoryName = (TextView) rowView
					.findViewById(R.id.txtSubCategoryName);
			TextView txtQty = (TextView) rowView.findViewById(R.id.txtQty);
			TextView txtMaterialDesc = (TextView) rowView
					.findViewById(R.id.txtMaterialDesc);
			TextView txtShipment = (TextView) rowView
					.findViewById(R.id.txtShipment);
			TextView txtPrice = (TextView) rowView.findViewById(R.id.txtPrice);
			EditText edittxtQuantity = (EditText) rowView
					.findViewById(R.id.edittxtQuantity);
			TextView txtSubCategoryNamelabel = (TextView) rowView
					.findViewById(R.id.txtSubCategoryNamelabel);
			TextView txtQtylabel = (TextView) rowView
					.findViewById(R.id.txtQtylabel);
			TextView txtMaterialDesclabel = (TextView) rowView
					.findViewById(R.id.txtMaterialDesclabel);
			TextView txtShipmentlabel = (TextView) rowView
					.findViewById(R.id.txtShipmentlabel);
			TextView txtPriceLabel = (TextView) rowView
					.findViewById(R.id.txtPriceLabel);

			CheckBox cbmovetoWishlist = (CheckBox) rowView
					.findViewById(R.id.cbmovetoWishlist);
			ImageButton btnDelete = (ImageButton) rowView
					.findViewById(R.id.btnDelete);
			ImageButton btnRemoveQuantity = (ImageButton) rowView.findViewById(R.id.btnramoveQuantity);
			ImageButton btnAddQuantity = (ImageButton) rowView.findViewById(R.id.btnAddQuantity);
			LinearLayout llPriceCall = (LinearLayout) rowView.findViewById(R.id.llPriceCall);
			// Tapping the price area of a zero-priced item opens the call-for-pricing dialog; for
			// other prices this tap does nothing. A price counts as zero only when it equals one
			// of the listed strings exactly.
			llPriceCall.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (myWishlistBean.getPrice().equals("0")
							|| myWishlistBean.getPrice().equals("$0.00")
							|| myWishlistBean.getPrice().equals(".00")
							| myWishlistBean.getPrice().equals("0.00")) {
						displayPriceZeroPopup(myWishlistBean);
					}
				}
			});
			RelativeLayout rlPartNumber = (RelativeLayout) rowView
					.findViewById(R.id.rlPartNumber);
			LinearLayout llCategory = (LinearLayout) rowView
					.findViewById(R.id.llCategory);
			LinearLayout llMateDesc = (LinearLayout) rowView
					.findViewById(R.id.llMateDesc);
			LinearLayout llMaxqty = (LinearLayout) rowView
					.findViewById(R.id.llMaxqty);
			LinearLayout llShiping = (LinearLayout) rowView
					.findViewById(R.id.llShiping);
			LinearLayout llDesireQnty = (LinearLayout) rowView
					.findViewById(R.id.llDesireQnty);
			LinearLayout llPrice = (LinearLayout) rowView
					.findViewById(R.id.llPrice);

			// Text is parsed as HTML so markup and entities in the stored values render. Null or
			// empty values clear the field so a recycled row does not keep the previous item's
			// text.
			txtPartNumber.setText(Html.fromHtml(myWishlistBean.getPartNumber()));

			if (myWishlistBean.getSubCategoryName() != null
					&& myWishlistBean.getSubCategoryName().length() > 0) {
				txtSubCategoryName.setText(Html.fromHtml(myWishlistBean
						.getSubCategoryName()));
			} else {
				txtSubCategoryName.setText("");
			}

			if (myWishlistBean.getMaterialDescription() != null
					&& myWishlistBean.getMaterialDescription().length() > 0) {
				txtMaterialDesc.setText(Html.fromHtml(myWishlistBean
						.getMaterialDescription()));
			} else {
				txtMaterialDesc.setText("");
			}

			if (myWishlistBean.getShipmentDays() != null
					&& myWishlistBean.getShipmentDays().length() > 0) {
				txtShipment.setText(Html.fromHtml(myWishlistBean
						.getShipmentDays()));
			} else {
				txtShipment.setText("");
			}

			if (myWishlistBean.getPrice() != null
					&& myWishlistBean.getPrice().length() > 0) {
				// A zero price is drawn as bold, underlined, coloured text that invites a tap on
				// llPriceCall. The else branch resets the typeface to normal so a recycled row
				// does not stay bold.
				if (myWishlistBean.getPrice().equals("0")
						|| myWishlistBean.getPrice().equals("0.00")
						|| myWishlistBean.getPrice().equals(".00")
						|| myWishlistBean.getPrice().equals("$0.00")) {
					txtPrice.setText(Html.fromHtml("$<u> <b> <font color=\"#212199\">"
							+ Utils.getFormattedPrice(Utils
									.convertPriceInDouble(myWishlistBean.getPrice().trim()))
							+ "</font></b></u>"));
					txtPrice.setTypeface(null, Typeface.BOLD);
				} else {
					txtPrice.setText("$"
							+ Utils.getFormattedPrice(Utils
									.convertPriceInDouble(myWishlistBean.getPrice())));
					txtPrice.setTypeface(null, Typeface.NORMAL);
				}
			} else {
				txtPrice.setText("");
			}
			if (myWishlistBean.getMaxQty() != null
					&& myWishlistBean.getMaxQty().length() > 0) {
				txtQty.setText(Html.fromHtml(myWishlistBean.getMaxQty()));
			} else {
				txtQty.setText("");
			}
			// Set from the bean on every bind, because a recycled view may still show another
			// item's quantity or checkbox state.
			edittxtQuantity.setText("" + myWishlistBean.getDesiredQty());
			if (myWishlistBean.isMovetocart()) {
				cbmovetoWishlist.setChecked(true);
			} else {
				cbmovetoWishlist.setChecked(false);
			}

			// Cleared first because the handlers below are attached only when the maximum quantity
			// is not zero. Without this, a row recycled from another item would keep that item's
			// handlers.
			btnAddQuantity.setOnClickListener(null);
			btnRemoveQuantity.setOnClickListener(null);
			edittxtQuantity.setOnClickListener(null);
			// A maximum of "0" or "0.00" leaves the plus and minus buttons and the quantity field
			// without handlers. getMaxQty must be non-null here, since it is dereferenced without
			// the check used above.
			if (!myWishlistBean.getMaxQty().equalsIgnoreCase("0")
					&& !myWishlistBean.getMaxQty().equalsIgnoreCase("0.00")) {
				btnAddQuantity.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Acts only when the field holds plain digits. The unit price is the
						// stored line total divided by the current quantity; for example "30.00"
						// at quantity 3 gives 10, so going to 4 writes 40.00 and adds 10 to
						// grandTotal.
						if (edittxtQuantity.getText().toString().trim()
								.matches("[0-9]+")) {
							int maxQuantity = Integer.parseInt(myWishlistBean
									.getMaxQty());
							int quantity = Integer.parseInt(edittxtQuantity
									.getText().toString());
							double priceEch = Utils
									.convertPriceInDouble(myWishlistBean.getPrice());
							priceEch = (priceEch / quantity);
							// Increments only while the quantity is below the maximum. At the
							// maximum it shows an alert and writes nothing.
							if (maxQuantity > quantity) {
								quantity++;

								// The bean, the total and both labels change only when the update
								// reports at least one row changed. endTransaction and close in
								// finally run whether the update worked or threw.
								try {
									database.open();
									database.startTransaction();
									if (database.upDateMyWishlist(
											myWishlistBean.getMyWishListId(),
											(quantity * priceEch), quantity) > 0) {
										database.transactionSuccess();
										myWishlistBean.setPrice(Utils
												.getFormattedPrice((quantity * priceEch)));
										myWishlistBean.setDesiredQty(quantity);
										grandTotal += priceEch;
										txtGrandTotal.setText("$"
												+ Utils.getFormattedPrice(grandTotal));
										txtPrice.setText("$"
												+ Utils.getFormattedPrice((quantity * priceEch)));
										notifyDataSetChanged();
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									database.endTransaction();
									database.close();
								}

								// Refilled from the bean, so the field shows the unchanged
								// quantity if the update did not go through.
								edittxtQuantity.setText("" + myWishlistBean.getDesiredQty());
							} else {

								AlertDialog.Builder builder = new AlertDialog.Builder(
										context);
								builder.setTitle(context
										.getString(R.string.app_name));
								builder.setMessage(
										"The Quantity is greater than Maximum Order Quantity allowed.")
										.setCancelable(false)
										.setPositiveButton(
												"Ok",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
								builder.create().show();
							}
						}
					}
				});
			}

			if (!myWishlistBean.getMaxQty().equalsIgnoreCase("0")
					&& !myWishlistBean.getMaxQty().equalsIgnoreCase("0.00")) {
				btnRemoveQuantity.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Mirrors the plus button: it decrements only while the quantity is above
						// 1, so this button cannot go lower than 1. For example, 40.00 at 4
						// becomes 30.00 at 3, and 10 is taken off grandTotal.
						if (edittxtQuantity.getText().toString()
								.matches("[0-9]+")) {

							int maxQuantity = Integer.parseInt(myWishlistBean
									.getMaxQty());
							int quantity = Integer.parseInt(edittxtQuantity
									.getText().toString());
							double priceEch = Utils
									.convertPriceInDouble(myWishlistBean.getPrice());
							priceEch = (priceEch / quantity);
							if (quantity > 1) {
								quantity--;
								try {
									database.open();
									database.startTransaction();
									if (database.upDateMyWishlist(
											myWishlistBean.getMyWishListId(),
											(quantity * priceEch), quantity) > 0) {
										database.transactionSuccess();
										myWishlistBean.setPrice(Utils
												.getFormattedPrice((quantity * priceEch)));
										myWishlistBean.setDesiredQty(quantity);
										grandTotal -= priceEch;
										txtPrice.setText("$"
												+ Utils.getFormattedPrice((quantity * priceEch)));
										txtGrandTotal.setText("$"
												+ Utils.getFormattedPrice(grandTotal));
										notifyDataSetChanged();
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									database.endTransaction();
									database.close();
								}

								edittxtQuantity.setText("" + myWishlistBean.getDesiredQty());

							} else {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										context);
								builder.setTitle(context
										.getString(R.string.app_name));
								builder.setMessage(
										"The Quantity must be greater than 0.")
										.setCancelable(false)
										.setPositiveButton(
												"Ok",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
								builder.create().show();
							}
						}
					}

				});
			}

			// In delete mode, binding the row also clears the bean's move-to-cart flag, so the
			// checkbox starts unchecked when delete mode is left.
			if (isDelete == true) {
				myWishlistBean.setMovetocart(false);
				cbmovetoWishlist.setVisibility(View.GONE);
				btnDelete.setVisibility(View.VISIBLE);

			} else {
				cbmovetoWishlist.setVisibility(View.VISIBLE);
				btnDelete.setVisibility(View.GONE);
			}

			// Deletes only after confirmation. deleteParts gets the group and child positions
			// captured when this row was bound.
			btnDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle(context.getString(R.string.app_name));
					builder.setMessage(
							"Are you sure you want to delete this Product from My WishList?")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											deleteParts(groupPosition,
													childPosition,
													myWishlistBean);
										}
									}).setNegativeButton("No", null);
					builder.create().show();
				}

			});

			// Toggles selection from the bean's flag. Unchecking removes the id from the list and
			// the map and hides the badge when no ids remain; checking adds the id to both and
			// shows the new count.
			cbmovetoWishlist.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (myWishlistBean.isMovetocart()) {
						myWishlistBean.setMovetocart(false);
						if (alMoveWishlistToCartId.size() > 0) {
							if (alMoveWishlistToCartId.contains(myWishlistBean
									.getMyWishListId())) {
								// Wrapping the id in Integer.valueOf selects remove(Object), which
								// removes that id value, instead of remove(int), which would
								// remove by index.
								alMoveWishlistToCartId.remove(Integer
										.valueOf(myWishlistBean
												.getMyWishListId()));
								hmMovetoCartWishList.remove(myWishlistBean
										.getMyWishListId());
								if (alMoveWishlistToCartId.size() > 0) {
									btnMovetoWishlist
											.setImageResource(R.drawable.move_to_cart);
									badge.setText(""
											+ alMoveWishlistToCartId.size());
									badge.show();

								} else {
									badge.hide();
									btnMovetoWishlist
											.setImageResource(R.drawable.move_to_cart);
									

								}
							}
						} else {
							btnMovetoWishlist
									.setImageResource(R.drawable.move_to_cart);
						}
					} else {
						myWishlistBean.setMovetocart(true);
						hmMovetoCartWishList.put(
								myWishlistBean.getMyWishListId(),
								myWishlistBean);
						alMoveWishlistToCartId.add(Integer
								.valueOf(myWishlistBean.getMyWishListId()));
						if (alMoveWishlistToCartId.size() > 0) {
							btnMovetoWishlist
									.setImageResource(R.drawable.move_to_cart);
							badge.setText("" + alMoveWishlistToCartId.size());
							badge.show();
						} else {
							badge.hide();
						}
					}
				}
			});

			// One listener shared by all text areas of the row. In delete mode it asks to delete
			// the item; otherwise it does the same toggle as the checkbox and also updates the
			// checkbox, because the tap did not land on it.
			OnClickListener rowClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (isDelete) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setTitle(context.getString(R.string.app_name));
						builder.setMessage(
								"Are you sure you want to delete this Product from My Wishlist?")
								.setCancelable(false)
								.setPositiveButton(
										"Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												deleteParts(groupPosition,
														childPosition,
														myWishlistBean);
											}
										})
								.setNegativeButton("No", null);
						builder.create().show();
					} else {
						// The badge is first shown with the count as it is before this tap, then
						// updated or hidden by the toggle below.
						btnMovetoWishlist.setImageResource(R.drawable.move_to_cart);
						badge.setText("" + alMoveWishlistToCartId.size());
						badge.show();
						if (!isDelete) {
							if (myWishlistBean.isMovetocart()) {
								myWishlistBean.setMovetocart(false);
								cbmovetoWishlist.setChecked(false);
								if (alMoveWishlistToCartId.size() > 0) {
									if (alMoveWishlistToCartId
											.contains(myWishlistBean
													.getMyWishListId())) {
										hmMovetoCartWishList.remove(myWishlistBean
												.getMyWishListId());
										alMoveWishlistToCartId.remove(Integer
												.valueOf(myWishlistBean
														.getMyWishListId()));
										if (alMoveWishlistToCartId.size() > 0) {
											badge.setText(""
													+ alMoveWishlistToCartId
															.size());
											badge.show();
											btnMovetoWishlist
													.setImageResource(R.drawable.move_to_cart);
										} else {
											badge.hide();
										}
									}
								} else {
									badge.hide();
									btnMovetoWishlist
											.setImageResource(R.drawable.move_to_cart);

								}
							} else {
								myWishlistBean.setMovetocart(true);
								cbmovetoWishlist.setChecked(true);
								
								hmMovetoCartWishList.put(
										myWishlistBean.getMyWishListId(),
										myWishlistBean);
								alMoveWishlistToCartId.add(Integer
										.valueOf(myWishlistBean
												.getMyWishListId()));
								if (alMoveWishlistToCartId.size() > 0) {
									btnMovetoWishlist
											.setImageResource(R.drawable.move_to_cart);
									badge.setText(""
											+ alMoveWishlistToCartId.size());
									badge.show();
								} else {
									badge.hide();
								}
							}
						}
					}
				}
			};
			rlPartNumber.setOnClickListener(rowClickListener);
			llCategory.setOnClickListener(rowClickListener);
			llMaxqty.setOnClickListener(rowClickListener);
			llShiping.setOnClickListener(rowClickListener);
			llDesireQnty.setOnClickListener(rowClickListener);
			llMateDesc.setOnClickListener(rowClickListener);
			llPrice.setOnClickListener(rowClickListener);

			// The quantity edit dialog is offered only when the maximum quantity is not zero,
			// matching the plus and minus buttons.
			if (!myWishlistBean.getMaxQty().equalsIgnoreCase("0")
					&& !myWishlistBean.getMaxQty().equalsIgnoreCase("0.00")) {
				edittxtQuantity.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Builds a dialog titled with the part number. Its field is preloaded with
						// the current quantity with the cursor at the end, and it shows the
						// current line total and the maximum.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setTitle(Html.fromHtml(myWishlistBean
								.getPartNumber()));
						LayoutInflater inflater = (LayoutInflater) context
								.getApplicationContext().getSystemService(
										Context.LAYOUT_INFLATER_SERVICE);
						View layout = inflater.inflate(
								R.layout.cart_quantity_edit, null);
						TextView txtCllNumber = (TextView) layout
								.findViewById(R.id.txtCllNumber);
						final EditText edtDesireQuan = (EditText) layout
								.findViewById(R.id.edtDesireQuantity);
						edtDesireQuan
								.setText("" + myWishlistBean.getDesiredQty());
						edtDesireQuan.setSelection(edtDesireQuan.getText()
								.length());
						final TextView txtPriceDilog = (TextView) layout
								.findViewById(R.id.txtPriceDialog);
						txtPriceDilog
								.setText("$"
										+ Utils.getFormattedPrice(Utils
												.convertPriceInDouble(myWishlistBean
														.getPrice())));
						((TextView) layout.findViewById(R.id.txtMaxQuanDialog))
								.setText(Html.fromHtml(myWishlistBean
										.getMaxQty()));
						LinearLayout llCallDialogHeader=(LinearLayout) layout.findViewById(R.id.llCallDialogHeader);
						// For a zero price, a header that opens the call-for-pricing dialog is
						// made visible. The call label text is filled in either case.
						if (myWishlistBean.getPrice().equals("0")||myWishlistBean.getPrice().equals("$0.00")||(myWishlistBean.getPrice().equals(".00") | myWishlistBean.getPrice().equals("0.00"))) {
							llCallDialogHeader.setVisibility(View.VISIBLE);
							txtCllNumber.setText(Utils.getPriceNumberDisplayLabel(country,myWishlistBean.getMainCategoryName()));
						} else{
							llCallDialogHeader.setVisibility(View.GONE);
							txtCllNumber.setText(Utils.getPriceNumberDisplayLabel(country,myWishlistBean.getMainCategoryName()));
						}
						LinearLayout llCallDialog=(LinearLayout)layout.findViewById(R.id.llCallDilog);
						llCallDialogHeader.setOnClickListener(new OnClickListener() {							
							@Override
							public void onClick(View v) {
								displayPriceZeroPopup(myWishlistBean);
							}
						});
						// Validates each edit as it is typed. Zero, or a value above the maximum,
						// raises an alert whose Ok restores the field and price from the bean; any
						// other value updates only the price preview.
						edtDesireQuan
								.addTextChangedListener(new TextWatcher() {

									@Override
									public void onTextChanged(CharSequence s,
											int start, int before, int count) {

									}

									@Override
									public void beforeTextChanged(
											CharSequence s, int start,
											int count, int after) {

									}

									@Override
									public void afterTextChanged(Editable s) {
										if (s.toString().trim().length() > 0) {
											int maxquan = 0, enteredquan = 0;
											enteredquan = Integer.parseInt(s
													.toString());

											// Returns early while an earlier alert is still
											// showing, so repeated keystrokes do not stack alerts.
											if (enteredquan == 0) {
												if (null != alert1) {
													if (alert1.isShowing()) {
														return;
													}
												}
												MyWishlistAdapter.this.builder = new AlertDialog.Builder(
														context);
												MyWishlistAdapter.this.builder.setTitle(context
														.getString(R.string.app_name));
												MyWishlistAdapter.this.builder.setMessage(
														"The Quantity must be greater than 0.")
														.setCancelable(false)
														.setPositiveButton(
																"Ok",
																new DialogInterface.OnClickListener() {

																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		dialog.dismiss();
																		edtDesireQuan
																				.setText(""
																						+ myWishlistBean
																								.getDesiredQty());
																		txtPriceDilog
																				.setText("$"
																						+ Utils.getFormattedPrice(Utils
																								.convertPriceInDouble(myWishlistBean
																										.getPrice())));
																		edtDesireQuan
																				.setSelection(edtDesireQuan
																						.getText()
																						.length());
																	}
																});
												alert1 = MyWishlistAdapter.this.builder.create();
												if (alert1 != null) {
													if (!alert1.isShowing()) {
														alert1.show();
													}
												}
											} else if (enteredquan > Integer
													.parseInt(myWishlistBean
															.getMaxQty())) {
												if (null != alert1) {
													if (alert1.isShowing()) {
														return;
													}
												}
												MyWishlistAdapter.this.builder = new AlertDialog.Builder(
														context);
												MyWishlistAdapter.this.builder.setTitle(context
														.getString(R.string.app_name));
												MyWishlistAdapter.this.builder.setMessage(
														"The Quantity is greater than Maximum Order Quantity allowed.")
														.setCancelable(false)
														.setPositiveButton(
																"Ok",
																new DialogInterface.OnClickListener() {

																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		dialog.dismiss();

																		edtDesireQuan
																				.setText(""
																						+ myWishlistBean
																								.getDesiredQty());
																		txtPriceDilog
																				.setText("$"
																						+ Utils.getFormattedPrice(Utils
																								.convertPriceInDouble(myWishlistBean
																										.getPrice())));
																		edtDesireQuan
																				.setSelection(edtDesireQuan
																						.getText()
																						.length());
																	}
																});
												alert1 = MyWishlistAdapter.this.builder.create();
												alert1.show();
											} else {
												// Preview only, nothing is saved: a stored price of
												// 30.00 at quantity 3 with 5 entered shows 30 / 3 *
												// 5 = $50.00.
												maxquan = Integer
														.parseInt(myWishlistBean
																.getMaxQty());
												int existquan = myWishlistBean
														.getDesiredQty();
												double price = Utils
														.convertPriceInDouble(myWishlistBean
																.getPrice());
													txtPriceDilog
													.setText("$"
															+ Utils.getFormattedPrice(Utils
																	.convertPriceInDouble(""
																			+ (price
																					/ existquan
																					* enteredquan))));
												
												edtDesireQuan.setSelection(edtDesireQuan
														.getText().length());
											}
										}
									}
								});
						// The Save listener is null here and replaced after show(). Dialog buttons
						// exist only once the dialog is shown, and a listener set directly on the
						// button keeps the dialog open when the input is empty.
						builder.setPositiveButton("Save", null);
						builder.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.setView(layout);
						final AlertDialog dialog = builder.create();
						dialog.show();
						dialog.getButton(AlertDialog.BUTTON_POSITIVE)
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Writes only when the quantity differs from the bean's;
										// an unchanged value just closes the dialog.
										if (edtDesireQuan.getText().toString()
												.trim().length() > 0) {
											boolean b = false;
											int newquan = Integer
													.parseInt(edtDesireQuan
															.getText()
															.toString().trim());
											if (newquan != myWishlistBean
													.getDesiredQty()) {
												b = true;

											}
											if (b) {
												int maxquan = Integer
														.parseInt(myWishlistBean
																.getMaxQty());
												double total = Utils
														.convertPriceInDouble(myWishlistBean
																.getPrice());
												int existquan = myWishlistBean
														.getDesiredQty();

												double price = Utils
														.convertPriceInDouble(myWishlistBean
																.getPrice());
												// The unit price comes from the stored total, and
												// grandTotal moves by the change in line total. For
												// example, 30.00 at 3 moved to 5 becomes 50.00 and
												// adds 20; moved to 2 it becomes 20.00 and subtracts
												// 10.
												double priceEachQuan = price
														/ existquan;
												
												try {
													database.open();
													database.startTransaction();
													if (database.upDateMyWishlist(
															myWishlistBean
																	.getMyWishListId(),
															(priceEachQuan * newquan),
															newquan) > 0) {
														database.transactionSuccess();
														myWishlistBean
																.setPrice(Utils
																		.getFormattedPrice((priceEachQuan * newquan)));
														myWishlistBean
																.setDesiredQty(newquan);
														if (newquan > existquan) {
															grandTotal = grandTotal
																	+ ((priceEachQuan * newquan) - total);
														} else {
															grandTotal = grandTotal
																	- (total - (priceEachQuan * newquan));

														}

														txtGrandTotal
																.setText("$"
																		+ Utils.getFormattedPrice(Utils
																				.convertPriceInDouble(""
																						+ grandTotal)));
														edtDesireQuan
																.setSelection(edtDesireQuan
																		.getText()
																		.length());
													}
												} catch (Exception e) {
													e.printStackTrace();
												} finally {
													database.endTransaction();
													database.close();
												}
												// The dialog is closed and the list refreshed
												// whether or not the update succeeded.
												dialog.dismiss();
												notifyDataSetChanged();
											} else {
												dialog.dismiss();
											}
										} else {

											// With an empty field the alert is shown and the edit
											// dialog stays open.
											MyWishlistAdapter.this.builder = new AlertDialog.Builder(
													context);
											MyWishlistAdapter.this.builder.setTitle(context
													.getString(R.string.app_name));
											MyWishlistAdapter.this.builder.setMessage(
													"The Quantity must be greater than 0.")
													.setCancelable(false)
													.setPositiveButton(
															"Ok",
															new DialogInterface.OnClickListener() {

																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	dialog.dismiss();

																	edtDesireQuan
																			.setText(""
																					+ myWishlistBean
																							.getDesiredQty());
																	txtPriceDilog
																			.setText("$"
																					+ Utils.getFormattedPrice(Utils
																							.convertPriceInDouble(myWishlistBean
																									.getPrice())));
																	edtDesireQuan
																			.setSelection(edtDesireQuan
																					.getText()
																					.length());
																}
															});
											alert1 = MyWishlistAdapter.this.builder.create();
											if (alert1 != null) {
												if (!alert1.isShowing()) {
													alert1.show();
												}
											}
										}
									}
								});

						// Toggles the soft keyboard as the dialog opens so the user can type at
						// once.
						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS,
								InputMethodManager.SHOW_IMPLICIT);

					}
				});
			}
		} else {
			rowView = convertView;
		}

		return rowView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Assumes every group name has a list in the map; a name without one would throw here.
		return hashmapMyWishlist.get(alParentMyWishlist.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return alParentMyWishlist.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return alParentMyWishlist.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Binds a category header through a ViewHolder kept in the view's tag, and shows its delete
	 * button only in delete mode.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		try {
			final String parentCatName = (String) getGroup(groupPosition);

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.cart_parent, parent,
						false);
				holder.txtParentcategoryName = (TextView) convertView
						.findViewById(R.id.txtParentcategoryName);
				holder.btnDelete = (ImageButton) convertView
						.findViewById(R.id.btnDelete);
				holder.llGroup = (LinearLayout) convertView
						.findViewById(R.id.llGroup);
				holder.llGroup.setBackgroundColor(context.getResources().getColor(R.color.bg_color_sidemenudarkblue));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (isDelete) {
				holder.btnDelete.setVisibility(View.VISIBLE);
			} else {

				holder.btnDelete.setVisibility(View.GONE);
			}
			// Kept unfocusable so the header row itself still takes clicks for expanding and
			// collapsing the group.
			holder.btnDelete.setFocusable(false);
			// After confirmation, deletes the whole category by name in the database. When rows
			// were removed, it subtracts each child's price from the total, drops the matching
			// flat-list items and removes the group.
			holder.btnDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle(context.getString(R.string.app_name));
					builder.setMessage(
							"Are you sure you want to delete this Category from My WishList?")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											try {
												database.open();
												database.startTransaction();

												if (database.deleteWholeWishlistcategory(parentCatName) > 0) {

													// Looks up the group's last item.
													MyWishListBean myWishlistBean = hashmapMyWishlist
															.get(parentCatName)
															.get(hashmapMyWishlist
																	.get(parentCatName)
																	.size() - 1);
													// Each child's line total is subtracted. For
													// example, children at 20.00 and 15.00 with a total
													// of 100 leave 65.
													for (int index = 0; index < hashmapMyWishlist
															.get(parentCatName)
															.size(); index++) {
														grandTotal = grandTotal
																- Utils.convertPriceInDouble(hashmapMyWishlist
																		.get(parentCatName)
																		.get(index)
																		.getPrice());
													}
													// For each child, the first flat-list item with the
													// same part id is removed; ids are compared with ==.
													for (int index = 0; index < hashmapMyWishlist
															.get(parentCatName)
															.size(); index++) {
														for (int index2 = 0; index2 < alMyWishlist
																.size(); index2++) {

															if (alMyWishlist
																	.get(index2)
																	.getPartId() == hashmapMyWishlist
																	.get(parentCatName)
																	.get(index)
																	.getPartId()) {
																alMyWishlist
																		.remove(index2);
																break;
															}
														}
													}
													txtGrandTotal
															.setText("$"
																	+ Utils.getFormattedPrice(grandTotal));
													hashmapMyWishlist
															.remove(parentCatName);
													alParentMyWishlist
															.remove(parentCatName);
													notifyDataSetChanged();
													// Once the last category is gone, the total is
													// zeroed, the empty-cart layout is applied, the
													// delete icon is reset and buy is disabled through
													// MyCartView.
													if (alParentMyWishlist
															.size() == 0) {
														grandTotal = 0;
														txtGrandTotal
																.setText("$"
																		+ Utils.getFormattedPrice(grandTotal));
														ConstantsValues.setCartEmptyLayoutVisible(rlMyCart, rlCartEmptytLabel,
																txtCartEmptyLabel,
																llBootomButton,													
																llExpMyCart, false,
																btnBuy,
																context);
														
														btnDel.setImageResource(R.drawable.delete);
														MyCartView.setImageButtonEnabled(context, false, btnBuy, R.drawable.buy);
													}
												}
												// Placed after the if, so the transaction is marked
												// successful even when no rows were deleted. An
												// exception skips it.
												database.transactionSuccess();
											} catch (Exception e) {
												e.printStackTrace();
											} finally {
												database.endTransaction();
												database.close();
											}
										}
									}).setNegativeButton("No", null);
					builder.create().show();
				}
			});
			holder.txtParentcategoryName.setText(parentCatName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;

	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Cached in the header view's tag so a reused header skips repeated findViewById calls.
	 */
	class ViewHolder {
		TextView txtParentcategoryName;
		ImageButton btnDelete;
		LinearLayout llParts, llPartsHeader, llLast,llGroup;
		TextView txtPartNumberlabel, txtSubCategoryNamelabel, txtQtylabel,
				txtMaterialDesclabel, txtShipmentlabel, txtParentcategoryNamelabel,
				txtPricelabel;
		TextView txtPartNumber, txtSubCategoryName, txtQty, txtMaterialDesc,
				txtShipment, txtPrice;
		CheckBox cbmovetoWishlist;
		EditText edittxtQuantity;
		ImageView imgSelect;
	}

	/**
	 * Deletes one item by product id and part id. Only when a row was removed does it update the
	 * total, the flat list and the group map, then refresh the list.
	 */
	private void deleteParts(int groupPosition, int childPosition,
			MyWishListBean myWishlistBean) {
		try {
			database.open();
			database.startTransaction();
			if (database.deleteSinglePartFromMyWishlist(
					myWishlistBean.getProductId(),
					myWishlistBean.getPartId()) > 0) {
				// The total is passed through getFormattedPrice and parsed back before the item's
				// price is subtracted. For example, a total of 100 and a price of "25.00" leave
				// 75.
				grandTotal = Utils
						.convertPriceInDouble(Utils
								.getFormattedPrice(grandTotal))
						- Utils.convertPriceInDouble(myWishlistBean.getPrice());
				txtGrandTotal.setText("$"
						+ Utils.getFormattedPrice(grandTotal));

				// Only the first flat-list entry with the same part id is removed.
				for (int i = 0; i < alMyWishlist.size(); i++) {
					if (alMyWishlist.get(i).getPartId() == myWishlistBean
							.getPartId()) {
						alMyWishlist.remove(i);
						break;
					}
				}

				

				// The first branch covers a group whose child list is already empty when the
				// delete runs.
				if (hashmapMyWishlist.get(
						alParentMyWishlist.get(groupPosition)).size() == 0) {
					hashmapMyWishlist.remove(hashmapMyWishlist
							.get(alParentMyWishlist.get(groupPosition)));
					alParentMyWishlist.remove(groupPosition);
					notifyDataSetChanged();
					if (alParentMyWishlist.size() == 0) {
						grandTotal = 0;
						txtGrandTotal.setText("$"
								+ Utils.getFormattedPrice(grandTotal));
						btnDel.setImageResource(R.drawable.delete);
						ConstantsValues.setCartEmptyLayoutVisible(rlMyCart, rlCartEmptytLabel,
								txtCartEmptyLabel,
								llBootomButton,													
								llExpMyCart, false,
								btnBuy,
								context);
						
						MyCartView.setImageButtonEnabled(context, false, btnBuy, R.drawable.buy);
					}
				} else {
					// Removes the child at the position captured when the row was bound. If that
					// empties the group, its name and list are dropped; if no groups remain, the
					// empty-cart state is applied as in a category delete.
					hashmapMyWishlist.get(alParentMyWishlist.get(groupPosition))
							.remove(childPosition);
					if (hashmapMyWishlist.get(
							alParentMyWishlist.get(groupPosition)).size() == 0) {
						hashmapMyWishlist
								.remove(alParentMyWishlist.get(groupPosition));
						alParentMyWishlist.remove(groupPosition);
						if (alParentMyWishlist.size() == 0) {
							grandTotal = 0;
							txtGrandTotal.setText("$"
									+ Utils.getFormattedPrice(grandTotal));
							 btnDel.setImageResource(R.drawable.delete);
							 btnDel.setImageResource(R.drawable.delete);
								ConstantsValues.setCartEmptyLayoutVisible(rlMyCart, rlCartEmptytLabel,
										txtCartEmptyLabel,
										llBootomButton,													
										llExpMyCart, false,
										btnBuy,
										context);
								
								MyCartView.setImageButtonEnabled(context, false, btnBuy, R.drawable.buy);
						}
					}
					notifyDataSetChanged();
				}
			}
			// Reached only without an exception. A thrown exception is caught without logging, and
			// endTransaction then runs without the success mark.
			database.transactionSuccess();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
			database.close();
		}
	}

	/**
	 * Takes effect when rows are next bound by getChildView and getGroupView; the adapter does not
	 * refresh itself here.
	 */
	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	/**
	 * Shows the special-pricing phone label for the item's country and main category. Call sends
	 * ACTION_VIEW with a tel: URI, which opens the dialer with the number filled in rather than
	 * placing the call.
	 */
	private void displayPriceZeroPopup(final MyWishListBean myWishlistBean) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.app_name));
		builder.setMessage(
				"Please call us at "
						+ Utils.getPriceNumberDisplayLabel(country, myWishlistBean.getMainCategoryName())
						+ " for special pricing.")
				.setCancelable(false)
				.setPositiveButton("Call",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								context.startActivity(new Intent(
										Intent.ACTION_VIEW, Uri.parse("tel:"
												+ Utils.getPriceNumber(country,myWishlistBean.getMainCategoryName()))));
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();

							}
						});
		builder.create().show();
	}
}
