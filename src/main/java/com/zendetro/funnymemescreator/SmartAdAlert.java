/*
 * Shows a modal, non-cancelable dialog with a title and one or two action buttons, and reports the
 * user's choice through SmartAdAlertListener as BUTTON_OK, BUTTON_CANCEL or BUTTON_BACK. The
 * static select, confirm and alert helpers build and show it in one call. confirm fills in the
 * platform OK and Cancel labels, while alert passes a null second label so only one button
 * appears. The constructor stores the titles and listener, and onCreate applies them to the
 * alert_smartad layout when the framework first shows the dialog.
 */
package com.zendetro.funnymemescreator;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SmartAdAlert extends Dialog {

    /**
     * Result codes passed to SmartAdAlertListener.result: the first button reports BUTTON_OK, the
     * second BUTTON_CANCEL and the back key BUTTON_BACK.
     */
    public static final int BUTTON_OK = 1;
    public static final int BUTTON_CANCEL = 2;
    public static final int BUTTON_BACK = 3;
    private Context context;
    private ProgressBar mLoading;
    private SmartAdAlertListener mListener;
    private String mAlertTitle, mAction1Title, mAction2Title;
    private TextView mBtnAction1, mBtnAction2;
    private boolean loadAd;

    /**
     * Same as the six-argument form, with loadAd set to true.
     */
    public SmartAdAlert(Context context, String mAlertTitle, String mAction1Title, String mAction2Title, SmartAdAlertListener mListener) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        this.context = context;
        loadAd = true;
        this.mAlertTitle = mAlertTitle;
        this.mAction1Title = mAction1Title;
        this.mAction2Title = mAction2Title;
        this.mListener = mListener;
    }

    public SmartAdAlert(Context context, String mAlertTitle, String mAction1Title, String mAction2Title, boolean loadAd, SmartAdAlertListener mListener) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        this.context = context;
        this.loadAd = loadAd;
        this.mAlertTitle = mAlertTitle;
        this.mAction1Title = mAction1Title;
        this.mAction2Title = mAction2Title;
        this.mListener = mListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_smartad);

        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(mAlertTitle);
        mLoading = findViewById(R.id.pbLoading);
        LinearLayout smartAdBanner = findViewById(R.id.smartAdBanner);
        mBtnAction1 = findViewById(R.id.btnAction1);
        mBtnAction2 = findViewById(R.id.btnAction2);

        // Hides the progress bar and enables both buttons before any label or click handler is
        // set, so the dialog can be tapped as soon as it appears.
        activeResultButton();

        mBtnAction1.setText(mAction1Title);
        mBtnAction1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The listener runs before dismiss, while the dialog is still showing; with a
                    // null listener the button only closes the dialog.
                    mListener.result(BUTTON_OK);
                }
                dismiss();
            }
        });

        // A null second title, which every alert overload passes, removes the second button from
        // the layout instead of showing it empty.
        if (mAction2Title != null) {
            mBtnAction2.setText(mAction2Title);
            mBtnAction2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.result(BUTTON_CANCEL);
                    }
                    dismiss();
                }
            });
        } else {
            mBtnAction2.setVisibility(View.GONE);
        }

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // Stops the back key and outside touches from cancelling the dialog, so it closes through
        // the buttons.
        setCancelable(false);
    }

    @Override
    public void onBackPressed() {
        // The back key is reported first. Because the dialog was made non-cancelable, the
        // framework back handling that follows does not cancel it, so the dialog stays open after
        // BUTTON_BACK.
        if (mListener != null) {
            mListener.result(BUTTON_BACK);
        }
        super.onBackPressed();
    }

    private void activeResultButton() {
        mLoading.setVisibility(View.GONE);
        mBtnAction1.setEnabled(true);
        mBtnAction2.setEnabled(true);
    }

    /**
     * Creates and shows the dialog in one step; the context must be able to host a dialog window,
     * such as an Activity.
     */
    public static void select(Context context, String title, String action1Title, String action2Title, SmartAdAlertListener listener) {
        SmartAdAlert customDialog = new SmartAdAlert(context, title, action1Title, action2Title, listener);
        customDialog.show();
    }

    public static void select(Context context, String title, String action1Title, String action2Title, boolean loadAd, SmartAdAlertListener listener) {
        SmartAdAlert customDialog = new SmartAdAlert(context, title, action1Title, action2Title, loadAd, listener);
        customDialog.show();
    }



    public static void confirm(Context context, String title, SmartAdAlertListener listener) {
        // Two-button form that uses the platform OK and Cancel strings as labels.
        select(context, title, context.getString(android.R.string.ok), context.getString(android.R.string.cancel), listener);
    }

    public static void confirm(Context context, String title, boolean loadAd, SmartAdAlertListener listener) {
        select(context, title, context.getString(android.R.string.ok), context.getString(android.R.string.cancel), loadAd, listener);
    }

    public static void alert(Context context, String title, SmartAdAlertListener listener) {
        // A null second label gives a single OK button.
        select(context, title, context.getString(android.R.string.ok), null, listener);
    }

    public static void alert(Context context, String title, String action1Title, SmartAdAlertListener listener) {
        select(context, title, action1Title, null, listener);
    }

    public static void alert(Context context, String title, String action1Title, boolean loadAd, SmartAdAlertListener listener) {
        select(context, title, action1Title, null, loadAd, listener);
    }


    public interface SmartAdAlertListener {
        void result(int action);
    }

}
