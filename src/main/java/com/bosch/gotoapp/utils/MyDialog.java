/*
 * A dialog whose close button dismisses it, plus two static helpers that build and show alert
 * dialogs the user cannot cancel with Back. The instance looks up the close button both at
 * construction and in onStart and attaches itself as the click listener, so the button works once
 * content with that id exists. Each helper adds a positive or negative button only when both its
 * text and its listener are given. It stores the created dialog in a static field and logs,
 * instead of throwing, when building or showing fails.
 */
package com.bosch.gotoapp.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.bosch.gotoapp.R;
import com.lormerix.library.common.AndroidLog;

public class MyDialog extends Dialog implements View.OnClickListener {
    private View btnClose = null;
    public static AlertDialog alertDialog = null;
    public static AlertDialog alertLinkName = null;

    public MyDialog(Context context, int theme) {
        super(context, theme);
        // The close button is wired up when the view is found, here or when the dialog starts.
        // A null lookup leaves the other ways of closing in place.
        btnClose = findViewById(R.id.btnCloseDialog);
        if (btnClose != null) {
            btnClose.setOnClickListener(this);
        }

        // Besides the close button, the Back key and taps outside the window also close the
        // dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // If content was set after construction, the constructor's lookup found nothing; by
        // onStart the view can be found.
        btnClose = findViewById(R.id.btnCloseDialog);
        if (btnClose != null) {
            btnClose.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        if (v.getId() == R.id.btnCloseDialog) {
            dismiss();
        }
    }

    /**
     * The shown dialog replaces the one held in alertDialog, and the earlier dialog is not
     * dismissed. An empty button text, compared ignoring case, leaves that button out; with
     * neither button the dialog has no way to close, since it cannot be cancelled.
     */
    public static void displayAlertDialog(Context ctx, String title, String message, String positiveBtnText,
                                          String negativeBtnText, DialogInterface.OnClickListener positiveBtnClick, DialogInterface.OnClickListener negativeBtnClick) {
        try {
            AlertDialog.Builder alertBuilder = null;
            alertBuilder = new AlertDialog.Builder(ctx);
            alertBuilder.setCancelable(false);

            alertBuilder.setTitle(title);
            alertBuilder.setMessage(message);

            if (positiveBtnText != null && positiveBtnClick != null
                    && !positiveBtnText.equalsIgnoreCase(""))
                alertBuilder.setPositiveButton(positiveBtnText, positiveBtnClick);

            if (negativeBtnText != null && negativeBtnClick != null
                    && !negativeBtnText.equalsIgnoreCase(""))
                alertBuilder.setNegativeButton(negativeBtnText, negativeBtnClick);

            alertDialog = alertBuilder.create();
            alertDialog.show();
        } catch (Exception e) {
            // A failure is logged with its message and swallowed; if create failed, alertDialog
            // still holds the previous dialog.
            AndroidLog.e("Display Alert Dialog Error", "" + e.getMessage());
        }
    }

    /**
     * Works like displayAlertDialog but shows enterName as the content instead of a message, and
     * stores the result in alertLinkName. If enterName already has a parent view, showing fails
     * and the error is only logged.
     */
    public static void displayRenameLinkAlertDialog(Context ctx, String title, String message, String positiveBtnText,
                                                    String negativeBtnText, DialogInterface.OnClickListener positiveBtnClick, DialogInterface.OnClickListener negativeBtnClick, View enterName) {
        try {
            AlertDialog.Builder alertBuilder = null;
            alertBuilder = new AlertDialog.Builder(ctx);
            alertBuilder.setView(enterName);
            alertBuilder.setCancelable(false);

            alertBuilder.setTitle(title);

            if (positiveBtnText != null && positiveBtnClick != null
                    && !positiveBtnText.equalsIgnoreCase(""))
                alertBuilder.setPositiveButton(positiveBtnText, positiveBtnClick);

            if (negativeBtnText != null && negativeBtnClick != null
                    && !negativeBtnText.equalsIgnoreCase(""))
                alertBuilder.setNegativeButton(negativeBtnText, negativeBtnClick);

            alertLinkName = alertBuilder.create();
            alertLinkName.show();
        } catch (Exception e) {
            AndroidLog.e("Display Alert Dialog Error", "" + e.getMessage());
        }
    }
}
