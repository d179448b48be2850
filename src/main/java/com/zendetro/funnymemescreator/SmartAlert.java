/*
 * Shows the alert_smartad layout as a modal dialog with a title and one or two buttons, and
 * reports the choice through SmartAlertListener together with the dialog itself. The static
 * select, confirm and alert helpers create and show it: confirm uses the platform OK and Cancel
 * labels, and alert leaves out the second button. The back key does not close the dialog. It only
 * reports BUTTON_BACK, and the listener receives the dialog so it can dismiss it when it chooses.
 */
package com.zendetro.funnymemescreator;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SmartAlert extends Dialog {

    public static final int BUTTON_OK = 1;
    public static final int BUTTON_CANCEL = 2;
    public static final int BUTTON_BACK = 3;
    private ProgressBar mLoading;
    private SmartAlertListener mListener;
    private String mAlertTitle, mAction1Title, mAction2Title;
    private TextView mBtnAction1, mBtnAction2;

    public SmartAlert(Context context, String mAlertTitle, String mAction1Title, String mAction2Title, SmartAlertListener mListener) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        this.mAlertTitle = mAlertTitle;
        this.mAction1Title = mAction1Title;
        this.mAction2Title = mAction2Title;
        this.mListener = mListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_smartad);

        SharedPreferences preferences = getContext().getSharedPreferences("SmartAlert", Context.MODE_PRIVATE);
        int counter = preferences.getInt("smartAdAlertCounter", 0);

        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(mAlertTitle);

        mLoading = findViewById(R.id.pbLoading);
        LinearLayout smartAdBanner = findViewById(R.id.smartAdBanner);
        mBtnAction1 = findViewById(R.id.btnAction1);
        mBtnAction2 = findViewById(R.id.btnAction2);

        // Hides the loading indicator and enables both buttons before they are labeled, so the
        // dialog can be tapped at once.
        activeResultButton();

        mBtnAction1.setText(mAction1Title);
        mBtnAction1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets this dialog and runs before dismiss, while the dialog is still
                // showing; with no listener the button only closes it.
                if (mListener != null) {
                    mListener.result(SmartAlert.this, BUTTON_OK);
                }
                dismiss();
            }
        });
        // A null second title hides that button, which gives the one-button alert form.
        if (mAction2Title != null) {
            mBtnAction2.setText(mAction2Title);
            mBtnAction2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.result(SmartAlert.this, BUTTON_CANCEL);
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
        // Back presses and outside taps cannot cancel the dialog, so only the buttons dismiss it
        // directly.
        setCancelable(false);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this dialog by itself: the listener has to
        // dismiss the dialog it receives, and with a null listener back does nothing.
        if (mListener != null) {
            mListener.result(SmartAlert.this, BUTTON_BACK);
        }
    }

    private void activeResultButton() {
        mLoading.setVisibility(View.GONE);
        mBtnAction1.setEnabled(true);
        mBtnAction2.setEnabled(true);
    }

    public static void select(Context context, String title, String action1Title, String action2Title, SmartAlertListener listener) {
        SmartAlert customDialog = new SmartAlert(context, title, action1Title, action2Title, listener);
        customDialog.show();
    }

    public static void confirm(Context context, String title, SmartAlertListener listener) {
        // Two-button form that uses the platform OK and Cancel strings as labels.
        select(context, title, context.getString(android.R.string.ok), context.getString(android.R.string.cancel), listener);
    }

    public static void alert(Context context, String title, SmartAlertListener listener) {
        select(context, title, context.getString(android.R.string.ok), null, listener);
    }

    public static void alert(Context context, String title, String action1Title, SmartAlertListener listener) {
        select(context, title, action1Title, null, listener);
    }

    public interface SmartAlertListener {
        void result(SmartAlert dialog, int action);
    }

}
