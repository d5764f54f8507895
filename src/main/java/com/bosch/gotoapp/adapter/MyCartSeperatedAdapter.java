/*
 * Shows a shopping cart grouped by category in an expandable list and lets each row change
 * quantity, mark the item for the wishlist, or be deleted. alParentMyCart fixes the order of
 * category keys, and hashmapMycart maps each key to its MyCartBean rows; getGroupView builds the
 * category headers and getChildView builds the item rows. Every database change follows the same
 * order: open, startTransaction, update or delete, transactionSuccess, and then endTransaction and
 * close in a finally block. The in-memory bean, collection and view updates run only when the data
 * source reports affected rows. The adapter keeps a running grandTotal, writes it into the
 * caller's total TextView, and changes the lists, maps, badge and buttons passed in by the caller,
 * so the screen and the adapter share that state.
 */
package com.bosch.gotoapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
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
import com.lormerix.library.bean.MyCartBean;
import com.lormerix.library.common.CountrySelection;
import com.lormerix.library.common.Utils;
import com.lormerix.library.database.GoToDataSource;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCartSeperatedAdapter extends BaseExpandableListAdapter {
	int selPos;
	private Activity context;
	private ImageButton btnMovetoWishlist;
	BadgeView badge;
	/**
	 * Cart ids currently marked to move to the wishlist, shared with the caller; its size is the
	 * number shown on the badge, and it is kept in step with hmMovetowishListcart.
	 */
	private ArrayList<Integer> alMoveCarttoWishlistid;
	/**
	 * Running cart total in dollars, seeded by the constructor and adjusted by unit prices, price
	 * differences or removed line prices as rows change.
	 */
	private double grandTotal;
	private TextView txtGrandTotal;
	RelativeLayout rlCartEmptytLabel;
	private LinearLayout rlMyCart;
	boolean openKeyboardfalg;
	private TextView txtCartEmptyLabel;
	private LinearLayout llBootomButton;
	private LinearLayout llExpMyCart;
	SharedPreferences preferences;
	LinearLayout rlGrandTotal;
	/**
	 * When true, rows show a delete button instead of the wishlist checkbox and headers show a
	 * category delete button; each bind reads it, so a change appears as rows are rebound.
	 */
	private boolean isDelete = false;
	/**
	 * Category name to its cart items; getChild, getChildrenCount and the delete paths look up a
	 * category by taking the key at a group position in alParentMyCart.
	 */
	private HashMap<String, ArrayList<MyCartBean>> hashmapMycart;
	private ArrayList<String> alParentMyCart;
	private ArrayList<MyCartBean> alMyCart;
	/**
	 * Cart id to bean for every item marked for the wishlist, updated together with
	 * alMoveCarttoWishlistid.
	 */
	private HashMap<Integer, MyCartBean> hmMovetowishListcart;
	private ImageButton btnDel;
	/**
	 * Shared builder and dialog for the quantity validation alerts; alert1 is checked with
	 * isShowing so repeated text edits do not stack alert on alert.
	 */
	AlertDialog.Builder builder = null;
	AlertDialog alert1 = null;
	private ImageButton btnBuy;
	/**
	 * Country code from the "select_country" preference (empty if unset), passed to Utils to pick
	 * the call-for-price label and phone number.
	 */
	private String country = "";
	private GoToApplication myApp;
    /**
     * A single data source reused by every handler, each of which opens it before its transaction
     * and closes it in finally.
     */
    private GoToDataSource database;
	/**
	 * Stores the caller's views and collections as references, so removals, additions and text
	 * changes made here are visible to the calling screen.
	 */
	public MyCartSeperatedAdapter(Activity context,
			ArrayList<String> alParentMyCart,
			HashMap<String, ArrayList<MyCartBean>> hashmapMycart,
			ImageButton btnMovetoWishlist,
			ArrayList<Integer> alMoveCarttoWishlistid, double grandTotal,
			TextView txtGrandTotal, LinearLayout rlGrandTotal,
			RelativeLayout rlCartEmptyt, LinearLayout rlMyCart,
			boolean openKeyboardfalg,
			HashMap<Integer, MyCartBean> hmMovetowishListcart,
			ImageButton btnDel, TextView txtCartEmptyLabel,
			LinearLayout llBootomButton, LinearLayout llExpMyCart,
			ArrayList<MyCartBean> alMyCart, BadgeView badge,
			ImageButton btnBuy) {
		this.context = context;
		this.hashmapMycart = hashmapMycart;
		this.alParentMyCart = alParentMyCart;
		this.btnBuy = btnBuy;
		this.myApp = GoToApplication.getInstance();
        this.database = new GoToDataSource(this.context);
		this.btnMovetoWishlist = btnMovetoWishlist;
		this.badge = badge;
		this.alMoveCarttoWishlistid = alMoveCarttoWishlistid;
		this.grandTotal = grandTotal;
		this.txtGrandTotal = txtGrandTotal;
		this.rlGrandTotal = rlGrandTotal;
		this.rlCartEmptytLabel = rlCartEmptyt;
		this.rlMyCart = rlMyCart;
		this.openKeyboardfalg = openKeyboardfalg;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.hmMovetowishListcart = hmMovetowishListcart;
		this.btnDel = btnDel;
		this.txtCartEmptyLabel = txtCartEmptyLabel;
		this.llBootomButton = llBootomButton;
		this.llExpMyCart = llExpMyCart;
		this.alMyCart = alMyCart;

		this.country = preferences.getString("select_country","");

        // The Buy button is shown only when CountrySelection reports the USA and is hidden
        // otherwise.
        if(!new CountrySelection(context).isCountryUSA()){
    		btnBuy.setVisibility(View.GONE);
		}else{
    		btnBuy.setVisibility(View.VISIBLE);
		}

		// Enables Buy when at least one category exists; the constructor has no branch that
		// disables it.
		if(alParentMyCart.size() >0){
			MyCartView.setImageButtonEnabled(context, true, btnBuy, R.drawable.buy);

		}
	}

	/**
	 * Two-step lookup: the group position selects a category key, the key selects that category's
	 * list, and the child position indexes into it.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return hashmapMycart.get(alParentMyCart.get(groupPosition)).get(
				childPosition);
	}

	/**
	 * The child id is its position inside the group, so the same id repeats across groups.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Rebinds every field and listener on each call because recycled rows keep the previous item's
	 * listeners; each listener captures this call's positions and bean as finals.
	 */
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View rowView = convertView;
		final MyCartBean mycartBean = (MyCartBean) getChild(groupPosition,
				childPosition);
		// A row is inflated only when no recycled view is supplied; no holder is used, so every
		// bind repeats the findViewById calls.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.cart_row, parent, false);
		}

		
		final TextView txtPartNumber = (TextView) rowView
				.findViewById(R.id.txtPartNumber);
		final TextView txtSubCategoryName = (TextView) rowView
				.findViewById(R.id.txtSubCategoryName);
		final TextView txtQty = (TextView) rowView.findViewById(R.id.txtQty);
		final TextView txtMaterialDesc = (TextView) rowView
				.findViewById(R.id.txtMaterialDesc);
		final TextView txtShipment = (TextView) rowView
				.findViewById(R.id.txtShipment);
		final TextView txtPrice = (TextView) rowView.findViewById(R.id.txtPrice);
		final EditText edittxtQuantity = (EditText) rowView
				.findViewById(R.id.edittxtQuantity);
		TextView txtSubCategoryNamelabel = (TextView) rowView
				.findViewById(R.id.txtSubCategoryNamelabel);
		TextView txtQtylabel = (TextView) rowView.findViewById(R.id.txtQtylabel);
		TextView txtMaterialDesclabel = (TextView) rowView
				.findViewById(R.id.txtMaterialDesclabel);
		TextView txtShipmentlabel = (TextView) rowView
				.findViewById(R.id.txtShipmentlabel);
		TextView txtPriceLabel = (TextView) rowView
				.findViewById(R.id.txtPriceLabel);
		final CheckBox cbmovetoWishlist = (CheckBox) rowView
				.findViewById(R.id.cbmovetoWishlist);
		final ImageButton btnDelete = (ImageButton) rowView
				.findViewById(R.id.btnDelete);
		ImageButton btnRemoveQuantity = (ImageButton) rowView
				.findViewById(R.id.btnramoveQuantity);
		ImageButton btnAddQuantity = (ImageButton) rowView
				.findViewById(R.id.btnAddQuantity);
		
		LinearLayout llPriceCall = (LinearLayout) rowView
				.findViewById(R.id.llPriceCall);
		ImageView imgCall = (ImageView) rowView
				.findViewById(R.id.imgCall);
		
		// The price area responds only when the stored price is one of the zero spellings, opening
		// the call-for-pricing popup.
		llPriceCall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Zero is matched as exact strings "0", "0.00", ".00" or "$0.00"; other spellings
				// such as "0.0" fall through and the tap does nothing.
				if(mycartBean.getPrice().equals("0") || mycartBean.getPrice().equals("0.00")
            			|| mycartBean.getPrice().equals(".00") || mycartBean.getPrice().equals("$0.00")){
					displayPriceZeroPopup(mycartBean);
				}
				
			}
		});
		final RelativeLayout rlPartNumber = (RelativeLayout) rowView
				.findViewById(R.id.rlPartNumber);
		final LinearLayout llCategory = (LinearLayout) rowView
				.findViewById(R.id.llCategory);
		final LinearLayout llMateDesc = (LinearLayout) rowView
				.findViewById(R.id.llMateDesc);
		final LinearLayout llMaxqty = (LinearLayout) rowView
				.findViewById(R.id.llMaxqty);
		final LinearLayout llShiping = (LinearLayout) rowView
				.findViewById(R.id.llShiping);
		final LinearLayout llDesireQnty = (LinearLayout) rowView
				.findViewById(R.id.llDesireQnty);
		final LinearLayout llPrice = (LinearLayout) rowView
				.findViewById(R.id.llPrice);

		// Part number, category, description, shipment and max quantity go through Html.fromHtml,
		// so markup in the stored text is rendered rather than shown raw.
		txtPartNumber.setText(Html.fromHtml(mycartBean.getPartNumber()));
		if (mycartBean.getSubCategoryName() != null
				&& mycartBean.getSubCategoryName().length() > 0)
			txtSubCategoryName.setText(Html.fromHtml(mycartBean
					.getSubCategoryName()));
		else
			txtSubCategoryName.setText("");
		if (mycartBean.getMaterialDescription() != null
				&& mycartBean.getMaterialDescription().length() > 0)
			txtMaterialDesc.setText(Html.fromHtml(mycartBean
					.getMaterialDescription()));
		else
			txtMaterialDesc.setText("");
		if (mycartBean.getShipmentDays() != null
				&& mycartBean.getShipmentDays().length() > 0)
			txtShipment.setText(Html.fromHtml(mycartBean.getShipmentDays()));
		else
			txtShipment.setText("");
		// A zero price is drawn bold, underlined and coloured so it reads as a link to the call
		// popup; a non-zero price uses normal type, and the typeface is reset in both branches
		// because the row view may be recycled.
		if (mycartBean.getPrice() != null && mycartBean.getPrice().length() > 0){
			if(mycartBean.getPrice().equals("0") || mycartBean.getPrice().equals("0.00")
        			|| mycartBean.getPrice().equals(".00") || mycartBean.getPrice().equals("$0.00")){
				txtPrice.setText(Html.fromHtml("$"+"<u> "+"<b> <font color=\""+"#212199\""+">"+Utils.getFormattedPrice(Utils.convertPriceInDouble(mycartBean.getPrice().trim()))+"</font></b></u>"));
				txtPrice.setTypeface(null,Typeface.BOLD);
			}else {
				txtPrice.setText("$"+
					Utils.getFormattedPrice(Utils.convertPriceInDouble(mycartBean
							.getPrice())));
				txtPrice.setTypeface(null,Typeface.NORMAL);
			}
		} else
			txtPrice.setText("");
			

		if (mycartBean.getMaxQty() != null
				&& mycartBean.getMaxQty().length() > 0)
			txtQty.setText(Html.fromHtml(mycartBean.getMaxQty()));
		else
			txtQty.setText("");
		// The editable field shows the bean's integer desired quantity.
		edittxtQuantity.setText(mycartBean.getDesiredQty() + "");
		if (mycartBean.isMovetowishList()) {
			cbmovetoWishlist.setChecked(true);
		} else {
			cbmovetoWishlist.setChecked(false);
		}

		// Quantity buttons are wired only when max quantity is not "0" or "0.00"; otherwise both
		// listeners are cleared so a recycled row cannot keep another item's handler. getMaxQty is
		// dereferenced here without a null check.
		if (!mycartBean.getMaxQty().equalsIgnoreCase("0")
				&& !mycartBean.getMaxQty().equalsIgnoreCase("0.00")) {
			btnAddQuantity.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Only text made entirely of digits is accepted; empty or other text makes the
					// tap do nothing.
					if (edittxtQuantity.getText().toString().trim()
							.matches("[0-9]+")) {
						Integer maxQuantity = Integer.parseInt(mycartBean
								.getMaxQty());
						Integer quantity = Integer.parseInt(edittxtQuantity
								.getText().toString());
						// The stored price is the line total, so the unit price is total divided
						// by current quantity; for example "30.00" at quantity 3 gives 10.0 per
						// unit.
						double priceforSingleParts = Utils
								.convertPriceInDouble(mycartBean.getPrice())/ quantity;
						
						// Increments only while below the maximum; at quantity equal to max an
						// alert is shown instead.
						if (maxQuantity > quantity) {
							
							quantity++;
							try {
                                database.open();
                                database.startTransaction();

								// The new line total is new quantity times unit price, e.g. 4 ×
								// 10.0 = 40.0.
								double dblDesiredPrice = quantity*priceforSingleParts;
								// The bean, grand total and texts change only when the update
								// reports at least one row; transactionSuccess marks the
								// transaction for commit before endTransaction.
								if (database.upDateMycart(mycartBean
										.getCartId(), dblDesiredPrice,
										quantity) > 0) {
                                    database.transactionSuccess();
									mycartBean.setPrice(Utils
											.getFormattedPrice(dblDesiredPrice));
									mycartBean.setDesiredQty(quantity);
									// Adding one unit raises the grand total by exactly one unit
									// price, e.g. 100.0 + 10.0 = 110.0.
									grandTotal = grandTotal
											+ priceforSingleParts;
									txtGrandTotal.setText("$"
											+ Utils.getFormattedPrice(
                                            grandTotal));
									txtPrice.setText("$"
											+ Utils
											.getFormattedPrice(dblDesiredPrice));
								}

							} catch (Exception e) {
							} finally {
                                // Runs after both success and exception, so the transaction is
                                // always ended and the data source closed.
                                database.endTransaction();
                                database.close();
							}
							// The field is set to the bean's stored quantity after the data source is
							// closed.
							edittxtQuantity.setText(mycartBean.getDesiredQty() + "");
						} else {
							// Shown when the current quantity already equals or exceeds the
							// maximum order quantity.
							Builder builder = new AlertDialog.Builder(context);
							builder.setTitle(context.getString(R.string.app_name));
							builder.setMessage(
							"The Quantity is greater than Maximum Order Quantity allowed.")
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

										}
									});
							AlertDialog alert = builder.create();
							alert.show();

						}
					}
				}
			});

			btnRemoveQuantity.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Same digits-only rule as the add button, checked on the untrimmed text.
					if (edittxtQuantity.getText().toString().matches("[0-9]+")) {
						int maxQuantity = Integer.parseInt(mycartBean
								.getMaxQty());
						int quantity = Integer.parseInt(edittxtQuantity
								.getText().toString());
						// Unit price derived as in the add button: line total divided by current
						// quantity.
						double priceforSingleParts = Utils
								.convertPriceInDouble(mycartBean.getPrice())
								/ quantity;
						
						
						// Decrements only above 1, so this button never takes the quantity below
						// 1; at 1 the alert is shown.
						if (quantity > 1) {
							quantity--;
							try {
                                database.open();
                                database.startTransaction();


								double dblDesiredPrice = quantity*priceforSingleParts;

								if (database.upDateMycart(mycartBean
										.getCartId(), dblDesiredPrice,
										quantity) > 0) {
                                    database.transactionSuccess();
									mycartBean.setPrice(Utils
											.getFormattedPrice(dblDesiredPrice));
									mycartBean.setDesiredQty(quantity);
									// Removing one unit lowers the grand total by one unit price,
									// e.g. 110.0 − 10.0 = 100.0.
									grandTotal = grandTotal
											- priceforSingleParts;
									txtPrice.setText("$"
											+ Utils
													.getFormattedPrice(dblDesiredPrice));
									txtGrandTotal.setText("$"
											+ Utils.getFormattedPrice(grandTotal));
								}

							} catch (Exception e) {
							} finally {
                                database.endTransaction();
                                database.close();
							}
							// Resets the field to the bean's quantity whether or not the update
							// succeeded, so a failed update shows the old value.
							edittxtQuantity.setText(mycartBean.getDesiredQty() + "");
						} else {

							Builder builder = new AlertDialog.Builder(context);
							builder.setTitle(context
									.getString(R.string.app_name));
							builder.setMessage(
									"The Quantity must be greater than 0.")
									.setCancelable(false)
									.setPositiveButton("Ok",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();

												}
											});
							AlertDialog alert = builder.create();
							alert.show();

						}

					}

				}
			});
		} else {
			btnAddQuantity.setOnClickListener(null);
			btnRemoveQuantity.setOnClickListener(null);
		}

		// The quantity editor dialog is attached under the same non-zero max quantity rule as the
		// buttons, and cleared otherwise.
		if (!mycartBean.getMaxQty().equalsIgnoreCase("0")
				&& !mycartBean.getMaxQty().equalsIgnoreCase("0.00")) {
			// Opens a dialog with an editable quantity and a live price preview; nothing is
			// written to the data source until Save.
			edittxtQuantity.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(Html.fromHtml(mycartBean.getPartNumber()));
					LayoutInflater inflater = (LayoutInflater) context
							.getApplicationContext().getSystemService(
									Activity.LAYOUT_INFLATER_SERVICE);
					View rowView = inflater.inflate(
							R.layout.cart_quantity_edit, null);
					final TextView txtCallNumber = (TextView) rowView
							.findViewById(R.id.txtCllNumber);
					final EditText edtDesireQuan = (EditText) rowView
							.findViewById(R.id.edtDesireQuantity);
					edtDesireQuan.setText(mycartBean.getDesiredQty() + "");
					// Puts the cursor after the pre-filled quantity so typing appends to it.
					edtDesireQuan.setSelection(edtDesireQuan.getText().length());
					
					InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput((View) rowView.getWindowToken(),
					0);
					
					final TextView txtPriceDilog = (TextView) rowView
							.findViewById(R.id.txtPriceDialog);
					txtPriceDilog.setText("$"
							+ Utils.getFormattedPrice(Utils
									.convertPriceInDouble(mycartBean.getPrice())));
					TextView txtMaxQuanDialog = (TextView) rowView
							.findViewById(R.id.txtMaxQuanDialog);
					txtMaxQuanDialog.setText(Html.fromHtml(mycartBean.getMaxQty()));
					final LinearLayout llCallDialog = (LinearLayout) rowView
							.findViewById(R.id.llCallDilog);
					final LinearLayout llCallDialogHeader = (LinearLayout) rowView
							.findViewById(R.id.llCallDialogHeader);
					
					// The call-for-price header is visible only for zero prices, while the phone
					// label is set in both branches.
					if(mycartBean.getPrice().equals("0") || mycartBean.getPrice().equals("0.00")
	            			|| mycartBean.getPrice().equals(".00") || mycartBean.getPrice().equals("$0.00")){
						llCallDialogHeader.setVisibility(View.VISIBLE);
						txtCallNumber.setText(Utils.getPriceNumberDisplayLabel(country,mycartBean.getMainCategoryName()));
					}else{
						llCallDialogHeader.setVisibility(View.GONE);
						txtCallNumber.setText(Utils.getPriceNumberDisplayLabel(country,mycartBean.getMainCategoryName()));
					}
					llCallDialogHeader.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							displayPriceZeroPopup(mycartBean);
						}
					});
					
					edtDesireQuan
							.addTextChangedListener(new TextWatcher() {
								public void onTextChanged(CharSequence s,
										int start, int before, int count) {

								}

								public void beforeTextChanged(
										CharSequence s, int start, int count,
										int after) {
								}

								// Validates every edit: empty text is ignored, 0 or a value above
								// the maximum raises an alert, and any other value updates only
								// the preview price.
								public void afterTextChanged(Editable s) {
									if (s.toString().trim().length() > 0) {
										int desireQuantity = Integer
												.parseInt(s.toString());
										if (desireQuantity == 0) {
											// Returns early while a validation alert is already
											// showing, so each keystroke does not open another
											// one.
											if (alert1 != null
													&& alert1.isShowing()) {
												return;
											}
											MyCartSeperatedAdapter.this.builder = new AlertDialog.Builder(
													context);
											MyCartSeperatedAdapter.this.builder
													.setTitle(context
															.getString(R.string.app_name));
											MyCartSeperatedAdapter.this.builder
													.setMessage(
															"The Quantity must be greater than 0.")
													.setCancelable(false)
													.setPositiveButton(
															"Ok",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	dialog
																			.dismiss();
																	// Dismissing the alert restores the field to the
																	// stored quantity and the preview to the stored line
																	// price.
																	edtDesireQuan
																			.setText(""
																					+ mycartBean
																							.getDesiredQty());
																	txtPriceDilog
																			.setText("$"
																					+ Utils
																							.getFormattedPrice(Utils
																									.convertPriceInDouble(mycartBean
																											.getPrice())));
																	edtDesireQuan
																			.setSelection(edtDesireQuan
																					.getText()
																					.length());

																}
															});
											alert1 = MyCartSeperatedAdapter.this.builder.create();
											if (alert1 != null
													&& !alert1.isShowing()) {
												alert1.show();
											}
									
										} else if (desireQuantity > Integer
												.parseInt(mycartBean
														.getMaxQty())) {
											// Same early return as the zero case, guarding the
											// over-maximum alert.
											if (alert1 != null
													&& alert1.isShowing()) {
												return;
											}
											MyCartSeperatedAdapter.this.builder = new AlertDialog.Builder(
													context);
											MyCartSeperatedAdapter.this.builder
													.setTitle(context
															.getString(R.string.app_name));
											MyCartSeperatedAdapter.this.builder
													.setMessage(
															"The Quantity is greater than Maximum Order Quantity allowed.")
													.setCancelable(false)
													.setPositiveButton(
															"Ok",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	dialog
																			.dismiss();
																	edtDesireQuan
																			.setText(""
																					+ mycartBean
																							.getDesiredQty());
																	txtPriceDilog
																			.setText("$"
																					+ Utils
																							.getFormattedPrice(Utils
																									.convertPriceInDouble(mycartBean
																											.getPrice())));
																	edtDesireQuan
																			.setSelection(edtDesireQuan
																					.getText()
																					.length());

																}
															});
											alert1 = MyCartSeperatedAdapter.this.builder.create();
											alert1.show();
										} else {
											// The preview is the stored unit price times the typed
											// quantity: stored "30.00" for 3 and typed 5 gives
											// 10.0 × 5 = 50.0, formatted as the dialog price.
											int maxQuanMycart = Integer
													.parseInt(mycartBean
															.getMaxQty());
											int desireQuantityMycart = mycartBean
													.getDesiredQty();
											double priceMycart = Utils
													.convertPriceInDouble(mycartBean
															.getPrice());
											double priceforSingleParts = priceMycart
													/ desireQuantityMycart;
											double priceforSinglQuantity = priceforSingleParts
													* desireQuantity;
											txtPriceDilog
													.setText("$"
															+ Utils
																	.getFormattedPrice(Utils
																			.convertPriceInDouble(priceforSinglQuantity
																					+ "")));
										}

									}
								}
							});


					// Save gets a null listener here and its real handler after show, so a click
					// runs that handler without the dialog closing by itself; invalid input can
					// leave it open.
					builder.setPositiveButton("Save", null);
					builder.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							});
					builder.setView(rowView);
					final AlertDialog dialog = builder.create();
					dialog.show();
					// getButton returns the positive button only after the dialog is shown, which
					// is why the listener is attached after show.
					dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
								// Empty text raises the greater-than-zero alert; any other text is
								// parsed as an integer.
								if (edtDesireQuan.getText().toString()
										.trim().length() > 0) {
									
								
										int desireQuantity = Integer.parseInt(edtDesireQuan.getText().toString().trim());
									
										// An unchanged quantity closes the dialog without touching
										// the data source.
										if (desireQuantity != mycartBean.getDesiredQty()) {
											int maxQuantity = Integer
													.parseInt(mycartBean
															.getMaxQty());
											// The old line total is kept so the grand total can be
											// moved by the difference between the new and old
											// prices.
											double oldPrice = Utils
												.convertPriceInDouble(mycartBean
														.getPrice());
											int quantity = mycartBean.getDesiredQty();
											// Unit price is the stored line total divided by the
											// stored quantity, e.g. 30.0 / 3 = 10.0.
											double priceforSingleParts = Utils.convertPriceInDouble(mycartBean.getPrice())/ quantity;
											try {
                                                database.open();
                                                database.startTransaction();
												// New line total for the typed quantity, e.g. 5 ×
												// 10.0 = 50.0.
												double dblDesiredPrice = desireQuantity*priceforSingleParts;
												if (database.upDateMycart(mycartBean.getCartId(),
														dblDesiredPrice,desireQuantity) > 0) {
                                                    database.transactionSuccess();
													mycartBean.setPrice(Utils.getFormattedPrice(dblDesiredPrice));
													mycartBean.setDesiredQty(desireQuantity);

													// Both branches add new minus old: old 30.0 to new
													// 50.0 adds 20.0, and old 30.0 to new 20.0 subtracts
													// 10.0.
													if(desireQuantity > quantity){
														grandTotal =  grandTotal +(dblDesiredPrice-oldPrice) ;
														
													}else{
														grandTotal =  grandTotal -(oldPrice -dblDesiredPrice);
													}
													
													// The total is formatted, parsed and formatted again
													// before it is displayed.
													txtGrandTotal.setText("$"
															+ Utils
																	.getFormattedPrice(Utils
																			.convertPriceInDouble(grandTotal
																					+ "")));
												}

											} catch (Exception e) {
											} finally {
                                                database.endTransaction();
                                                database.close();
											}
											// Rebinding makes the row's price and quantity show
											// the bean's values; it runs after finally whether or
											// not the update succeeded.
											notifyDataSetChanged();
											dialog.dismiss();
										} else {
											dialog.dismiss();
										}

									
								} else {
									MyCartSeperatedAdapter.this.builder = new AlertDialog.Builder(context);
									MyCartSeperatedAdapter.this.builder
											.setTitle(context
													.getString(R.string.app_name));
									MyCartSeperatedAdapter.this.builder
											.setMessage(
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
																			+ mycartBean
																					.getDesiredQty());
															txtPriceDilog
																	.setText("$"
																			+ Utils
																					.getFormattedPrice(Utils
																							.convertPriceInDouble(mycartBean
																									.getPrice())));
															edtDesireQuan
																	.setSelection(edtDesireQuan
																			.getText()
																			.length());

														}
													});
									alert1 = MyCartSeperatedAdapter.this.builder.create();
									if (alert1 != null && !alert1.isShowing()) {
										alert1.show();
									}

								}

							}

						});

					// Forces the soft keyboard open for the quantity field once the dialog is up.
					InputMethodManager imgr = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED,
							InputMethodManager.HIDE_IMPLICIT_ONLY);

				}
			});
		} else {
			edittxtQuantity.setOnClickListener(null);
		}
		// In delete mode the bean's wishlist flag is cleared, the checkbox hidden and the delete
		// button shown; otherwise the reverse visibility applies.
		if (isDelete) {
			mycartBean.setMovetowishList(false);
			cbmovetoWishlist.setVisibility(View.GONE);
			btnDelete.setVisibility(View.VISIBLE);

		} else {
			cbmovetoWishlist.setVisibility(View.VISIBLE);
			btnDelete.setVisibility(View.GONE);
		}

		// Asks for confirmation, then deletes using the positions and bean captured when this row
		// was bound.
		btnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getString(R.string.app_name));
				builder.setMessage(
						"Are you sure you want to delete this Product from My Cart?")
						.setCancelable(false).setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										deleteParts(groupPosition, childPosition, mycartBean);
									}
								}).setNegativeButton("No",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int which) {

									}

								});
				AlertDialog alert = builder.create();
				alert.show();

			}
		});

		// Toggles the bean's wishlist flag and keeps the id list and map in step; the badge shows
		// the remaining count and is hidden at zero.
		cbmovetoWishlist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mycartBean.isMovetowishList()) {
					mycartBean.setMovetowishList(false);

					if (alMoveCarttoWishlistid.size() > 0) {
						if (alMoveCarttoWishlistid.contains(mycartBean
								.getCartId())) {
							hmMovetowishListcart.remove(Integer
									.valueOf(mycartBean.getCartId()));
							// Boxing the id makes ArrayList.remove drop the matching value; a
							// plain int argument would remove by index instead.
							alMoveCarttoWishlistid.remove(new Integer(
									mycartBean.getCartId()));
							if (alMoveCarttoWishlistid.size() > 0) {
								badge.setText("" + alMoveCarttoWishlistid.size());
								badge.show();
								btnMovetoWishlist
										.setImageResource(R.drawable.move_to_wishlist);
							} else {
								badge.hide();
								btnMovetoWishlist
										.setImageResource(R.drawable.move_to_wishlist);
							}
						}
					} else {
						btnMovetoWishlist
								.setImageResource(R.drawable.move_to_wishlist);
					}

				} else {
					// Marking stores the bean under its cart id and appends the id, so the badge
					// count grows by one.
					hmMovetowishListcart.put(mycartBean.getCartId(), mycartBean);
					mycartBean.setMovetowishList(true);
					alMoveCarttoWishlistid.add(mycartBean.getCartId());
					if (alMoveCarttoWishlistid.size() > 0) {
						badge.setText("" + alMoveCarttoWishlistid.size());
						btnMovetoWishlist
								.setImageResource(R.drawable.move_to_wishlist);
						badge.show();
					} else {
						badge.hide();
						btnMovetoWishlist
								.setImageResource(R.drawable.move_to_wishlist);
					}

				}

			}
		});

		// Tapping a row deletes it in delete mode, otherwise toggles its wishlist mark
		View.OnClickListener rowClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (isDelete) {
					Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(context.getString(R.string.app_name));
					builder.setMessage(
							"Are you sure you want to delete this Product from My Cart?")
							.setCancelable(false).setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											dialog.dismiss();
											deleteParts(groupPosition, childPosition, mycartBean);
										}
									}).setNegativeButton("No",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog, int which) {

										}

									});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					// The badge is refreshed with the current count before the toggle, then
					// updated again by the branch below.
					badge.setText("" + alMoveCarttoWishlistid.size());
					badge.show();
					btnMovetoWishlist
							.setImageResource(R.drawable.move_to_wishlist);
					if (mycartBean.isMovetowishList()) {
						mycartBean.setMovetowishList(false);
						// A row tap does not go through the checkbox, so the checkbox state is set
						// here to match the bean.
						cbmovetoWishlist.setChecked(false);

						if (alMoveCarttoWishlistid.size() > 0) {
							if (alMoveCarttoWishlistid.contains(mycartBean
									.getCartId())) {
								hmMovetowishListcart.remove(Integer
										.valueOf(mycartBean.getCartId()));
								alMoveCarttoWishlistid.remove(Integer
										.valueOf(mycartBean.getCartId()));
								if (alMoveCarttoWishlistid.size() > 0) {
									badge.setText("" + alMoveCarttoWishlistid.size());
									btnMovetoWishlist
											.setImageResource(R.drawable.move_to_wishlist);
									badge.show();
								} else {
									badge.hide();
									btnMovetoWishlist
											.setImageResource(R.drawable.move_to_wishlist);
								}
							}
						} else {
							btnMovetoWishlist
									.setImageResource(R.drawable.move_to_wishlist);
						}

					} else {
						mycartBean.setMovetowishList(true);
						cbmovetoWishlist.setChecked(true);
						hmMovetowishListcart.put(mycartBean.getCartId(), mycartBean);
						alMoveCarttoWishlistid.add(mycartBean.getCartId());
						if (alMoveCarttoWishlistid.size() > 0) {
							badge.setText("" + alMoveCarttoWishlistid.size());
							btnMovetoWishlist
									.setImageResource(R.drawable.move_to_wishlist);
							badge.show();
						} else {
							badge.hide();
							btnMovetoWishlist
									.setImageResource(R.drawable.move_to_wishlist);
						}
					}
				}
			}
		};
		// The same handler covers every row section; the quantity field, its buttons and the
		// checkbox keep their own handlers.
		rlPartNumber.setOnClickListener(rowClickListener);
		llCategory.setOnClickListener(rowClickListener);
		llMaxqty.setOnClickListener(rowClickListener);
		llShiping.setOnClickListener(rowClickListener);
		llDesireQnty.setOnClickListener(rowClickListener);
		llMateDesc.setOnClickListener(rowClickListener);
		llPrice.setOnClickListener(rowClickListener);
		return rowView;
	}

	/**
	 * Item count for the category at this group position, looked up the same way as getChild.
	 */
	public int getChildrenCount(int groupPosition) {
		return hashmapMycart.get(alParentMyCart.get(groupPosition)).size();
	}

	public Object getGroup(int groupPosition) {
		return alParentMyCart.get(groupPosition);
	}

	public int getGroupCount() {
		return alParentMyCart.size();
	}

	/**
	 * Group ids are positions, so after a category is removed the later groups take new ids.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Uses a ViewHolder stored in the view tag, so a recycled header skips inflation and lookups
	 * and only updates the name, delete visibility and listener.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		final String parentCatName = (String) getGroup(groupPosition);
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.cart_parent, parent, false);
			holder.txtParentcategoryName = (TextView) convertView
					.findViewById(R.id.txtParentcategoryName);
			holder.btnDelete = (ImageButton) convertView
					.findViewById(R.id.btnDelete);
			holder.llGroup = (LinearLayout) convertView
					.findViewById(R.id.llGroup);
			// The header background is set once at inflation, since a recycled header keeps it.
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
		// Keeps the header's delete button from taking focus so the group row itself still
		// receives clicks for expanding and collapsing.
		holder.btnDelete.setFocusable(false);

		// Confirms, then removes the whole category from the data source and from every in-memory
		// structure.
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getString(R.string.app_name));
				builder.setMessage(
						"Are you sure you want to delete this Category from My Cart?")
						.setCancelable(false).setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										try {
                                            database.open();
                                            database.startTransaction();
											// In-memory changes happen only when the category
											// delete reports affected rows.
											if (database.deleteWholecartcategory(parentCatName) > 0) {
												MyCartBean mycartBeanSelected = hashmapMycart
														.get(parentCatName)
														.get(
																hashmapMycart.get(
																		parentCatName)
																		.size() - 1);
												// Subtracts each item's line price from the running
												// total, e.g. 100.0 minus items 30.0 and 20.0 leaves
												// 50.0.
												for (int i = 0; i < hashmapMycart
														.get(parentCatName)
														.size(); i++) {
													grandTotal = grandTotal - Utils.convertPriceInDouble((hashmapMycart.get(parentCatName).get(i).getPrice()));
												}
												
												// For each item in the category, removes the first
												// entry in alMyCart with the same part id.
												for (int i = 0; i < hashmapMycart
														.get(parentCatName)
														.size(); i++) {
													for (int j = 0; j < alMyCart.size(); j++) {
														if (alMyCart.get(j)
																.getPartId() == hashmapMycart
																.get(parentCatName)
																.get(i)
																.getPartId()) {
															alMyCart.remove(j);
															break;
														}
													}

												}

												// Lowers the "selected_part" count by the category's
												// item count, e.g. 7 with 3 items becomes 4; this
												// must run before the map entry is removed, because
												// the size is read from the map.
												int selPos = preferences
														.getInt(
																"selected_part",
																0);
												preferences
														.edit()
														.putInt(
																"selected_part",
																selPos
																		- hashmapMycart
																		.get(parentCatName)
																		.size())
														.commit();
												txtGrandTotal.setText("$"
														+ Utils.getFormattedPrice(grandTotal));
												// The map entry and the group key are dropped before
												// the list is rebound.
												hashmapMycart
														.remove(parentCatName);
												alParentMyCart
														.remove(parentCatName);

												notifyDataSetChanged();

												// Removing the last category zeroes the total, shows
												// the empty-cart layout, resets the delete icon and
												// disables Buy.
												if (alParentMyCart.size() == 0) {
													grandTotal = 0;
													txtGrandTotal.setText("$"
															+ Utils.getFormattedPrice(grandTotal));
													btnDel.setImageResource(R.drawable.delete);
													ConstantsValues
															.setCartEmptyLayoutVisible(rlMyCart,
																	rlCartEmptytLabel,
																	txtCartEmptyLabel,
																	llBootomButton,
																	llExpMyCart,
																	true,
																	btnBuy,context);
													MyCartView.setImageButtonEnabled(context, false, btnBuy, R.drawable.buy);
												}
											}                                            
                                            // Inside the try, the transaction is marked successful
                                            // whenever no exception occurs, including when no rows
                                            // were deleted.
                                            database.transactionSuccess();
										} catch (Exception e) {
										} finally {
                                            database.endTransaction();
                                            database.close();
										}
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int which) {

									}

								});
				AlertDialog alert = builder.create();
				alert.show();

			}
		});

		holder.txtParentcategoryName.setText(parentCatName);
		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	/**
	 * getGroupView fills only txtParentcategoryName, btnDelete and llGroup; the other fields are
	 * never assigned in this adapter.
	 */
	class ViewHolder {
		TextView txtParentcategoryName;
		ImageButton btnDelete;

		TextView txtParentcategoryNamelabel;
		TextView txtPartNumberlabel;
		TextView txtSubCategoryNamelabel;
		TextView txtQtylabel;
		TextView txtMaterialDesclabel;
		TextView txtShipmentlabel;
		TextView txtPricelabel;
		EditText edittxtQuantity;
		TextView txtPartNumber;
		TextView txtSubCategoryName;
		TextView txtQty;
		TextView txtMaterialDesc;
		TextView txtShipment;
		CheckBox cbmovetoWishlist;
		TextView txtPrice;
		LinearLayout llParts;
		LinearLayout llLast;
		LinearLayout llGroup;
		LinearLayout llPartsHeader;
		ImageView imgSelect;
	}

	/**
	 * Deletes one item by product and part id; on success it lowers "selected_part" by one,
	 * subtracts the item's price from the total, removes it from alMyCart and its group, and
	 * removes the group when it becomes empty.
	 */
	private void deleteParts(int groupPosition, int childPosition,
			MyCartBean mycartBean) {
		try {
            database.open();
            database.startTransaction();
			if (database.deleteSinglePartFromMyCart(mycartBean.getProductId(),
					mycartBean.getPartId()) > 0) {
				int selPos = preferences.getInt("selected_part",0);
				preferences.edit().putInt("selected_part", selPos - 1).commit();
				// The running total is converted to its display string and back before the item's
				// line price is subtracted, so the result starts from the displayed value.
				grandTotal = Utils.convertPriceInDouble(Utils.getFormattedPrice(grandTotal))
						- Utils.convertPriceInDouble(mycartBean.getPrice());
				txtGrandTotal.setText("$"
						+ Utils.getFormattedPrice(grandTotal));

				// Only the first alMyCart entry with a matching part id is removed.
				for (int i = 0; i < alMyCart.size(); i++) {
					if (alMyCart.get(i).getPartId() == mycartBean.getPartId()) {
						alMyCart.remove(i);
						break;
					}
				}

				// Handles a group whose list is already empty before this removal; otherwise the
				// else branch removes the child first.
				if (hashmapMycart
					.get(alParentMyCart.get(groupPosition))
					.size() == 0) {
					hashmapMycart.remove(hashmapMycart
							.get(alParentMyCart
									.get(groupPosition)));
					alParentMyCart.remove(groupPosition);
					notifyDataSetChanged();
					if (alParentMyCart.size() == 0) {
						grandTotal = 0;
						txtGrandTotal.setText("$"
								+ Utils.getFormattedPrice(grandTotal));
						ConstantsValues.setCartEmptyLayoutVisible(rlMyCart,
								rlCartEmptytLabel,
								txtCartEmptyLabel,
								llBootomButton, llExpMyCart,
								true,btnBuy,context);
						btnDel
						.setImageResource(R.drawable.delete);
						MyCartView.setImageButtonEnabled(context, false, btnBuy, R.drawable.buy);
					}
				} 
					else {
					// The child is removed by the position captured when the row was bound.
					hashmapMycart
							.get(alParentMyCart
									.get(groupPosition))
							.remove(childPosition);
					// If removing the child empties the group, the category key and group are
					// dropped; removing the last group switches to the empty-cart layout and
					// disables Buy.
					if (hashmapMycart
							.get(alParentMyCart
									.get(groupPosition))
							.size() == 0) {
						hashmapMycart.remove(alParentMyCart
								.get(groupPosition));
						alParentMyCart.remove(groupPosition);
						if (alParentMyCart.size() == 0) {
							grandTotal = 0;
							txtGrandTotal.setText("$"
									+ Utils.getFormattedPrice(grandTotal));
							ConstantsValues.setCartEmptyLayoutVisible(rlMyCart,
									rlCartEmptytLabel,
									txtCartEmptyLabel,
									llBootomButton, llExpMyCart,
									true,btnBuy,context);
							btnDel
							.setImageResource(R.drawable.delete);
							MyCartView.setImageButtonEnabled(context, false, btnBuy, R.drawable.buy);
						}
					}
					// Rebinds the list after the removal so positions and totals shown match the
					// updated collections.
					notifyDataSetChanged();

				}
			}
            database.transactionSuccess();
		} catch (Exception e) {
		} finally {
            database.endTransaction();
            database.close();
		}

	}

	/**
	 * Only stores the flag; rows and headers pick it up when they are next bound.
	 */
	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public double getGrandTotal() {
		return grandTotal;
	}

	/**
	 * Replaces the running total without updating the total TextView.
	 */
	public void setGrandTotal(double grandTotal) {
		this.grandTotal = grandTotal;
	}
	
	/**
	 * Asks the user to call for special pricing, with a country- and category-specific label; Call
	 * starts an activity for a tel: URI and Cancel closes the dialog.
	 */
	private void displayPriceZeroPopup(final MyCartBean mycartBean){
		 
		Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.app_name));
		builder.setMessage(
				"Please call us at "
				+Utils.getPriceNumberDisplayLabel(country,mycartBean.getMainCategoryName())
				+" for special pricing.")
				.setCancelable(false).setPositiveButton("Call",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int which) {

								// ACTION_VIEW with a tel: URI opens the dialer with the number
								// filled in, so the call still has to be placed by the user.
								context.startActivity(new Intent(
										Intent.ACTION_VIEW, Uri
												.parse("tel:"+Utils.getPriceNumber(country,mycartBean.getMainCategoryName()))));
								

							}

						}).setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {

							public void onClick(
									DialogInterface dialog, int which) {
								dialog.dismiss();

							}

						});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
