// Replacement for the outside library com.ziyeyouhu.library (not served by any registry), written for this app:
// the app's own Urdu keyboard, a panel of Buttons added (hidden) at the bottom of rootLayout. Every key's
// tag is its text: each Urdu letter, and "Settings", "Space", "Delete", "Done".
package com.ziyeyouhu.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class KeyboardUtil {

    public interface KeyBoardStateChangeListener {
        void KeyBoardStateChange(int state, EditText editText);

        void onKeyboardSettingIcon(View view);
    }

    public interface InputFinishListener {
        void inputHasOver(int onclickType, EditText editText);
    }

    public static final int KEYBOARD_SHOW = 1;
    public static final int KEYBOARD_HIDE = 2;

    private static final String LETTERS = "\u0627\u0622\u0628\u067E\u062A\u0679\u062B\u062C\u0686\u062D"
            + "\u062E\u062F\u0688\u0630\u0631\u0691\u0632\u0698\u0633\u0634"
            + "\u0635\u0636\u0637\u0638\u0639\u063A\u0641\u0642\u06A9\u06AF"
            + "\u0644\u0645\u0646\u06BA\u0648\u06C1\u06BE\u0621\u06CC\u06D2";
    private static final int KEYS_PER_ROW = 10;

    public boolean isShow;

    private final Activity activity;
    private final ScrollView scrollView;
    private final LinearLayout keyboardLayout;
    private EditText editText;
    private int keyboardType;
    private KeyBoardStateChangeListener stateListener;
    private InputFinishListener inputOverListener;

    public KeyboardUtil(Activity activity, LinearLayout rootLayout, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
        keyboardLayout = new LinearLayout(activity);
        keyboardLayout.setOrientation(LinearLayout.VERTICAL);
        keyboardLayout.setBackgroundColor(Color.DKGRAY);
        keyboardLayout.setVisibility(View.GONE);
        LinearLayout row = null;
        for (int i = 0; i < LETTERS.length(); i++) {
            if (i % KEYS_PER_ROW == 0) {
                row = addRow();
            }
            addKey(row, String.valueOf(LETTERS.charAt(i)), 1);
        }
        row = addRow();
        addKey(row, "Settings", 2);
        addKey(row, "Space", 4);
        addKey(row, "Delete", 2);
        addKey(row, "Done", 2);
        rootLayout.addView(keyboardLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        keyboardLayout.addView(row, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private void addKey(LinearLayout row, final String key, float weight) {
        Button button = new Button(activity);
        button.setText(key);
        button.setTag(key);
        button.setAllCaps(false);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        button.setPadding(0, 0, 0, 0);
        button.setTextSize(key.length() == 1 ? 20 : 14);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onKey(key, view);
            }
        });
        int height = (int) (44 * activity.getResources().getDisplayMetrics().density);
        row.addView(button, new LinearLayout.LayoutParams(0, height, weight));
    }

    private void onKey(String key, View view) {
        if (key.equals("Settings")) {
            if (stateListener != null) {
                stateListener.onKeyboardSettingIcon(view);
            }
            return;
        }
        if (key.equals("Done")) {
            EditText target = editText;
            hideKeyboardLayout();
            if (inputOverListener != null) {
                inputOverListener.inputHasOver(keyboardType, target);
            }
            return;
        }
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        if (start < 0) {
            start = end = text.length();
        }
        if (key.equals("Delete")) {
            if (start != end) {
                text.delete(start, end);
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
        } else {
            text.replace(start, end, key.equals("Space") ? " " : key);
        }
    }

    public void setKeyBoardStateChangeListener(KeyBoardStateChangeListener listener) {
        stateListener = listener;
    }

    public void setInputOverListener(InputFinishListener listener) {
        inputOverListener = listener;
    }

    /** Shows the keyboard typing into editText; scrollTo >= 0 scrolls the ScrollView to that y. */
    public void showKeyBoardLayout(final EditText editText, int keyboardType, final int scrollTo) {
        this.editText = editText;
        // In this stub the type is only kept so it can be handed back through inputHasOver when
        // Done is pressed, and every type shows the same panel. The library uses the type to
        // choose which of its keyboards to show.
        this.keyboardType = keyboardType;
        editText.setShowSoftInputOnFocus(false);
        editText.requestFocus();
        keyboardLayout.setVisibility(View.VISIBLE);
        isShow = true;
        if (scrollView != null && scrollTo >= 0) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, scrollTo);
                }
            });
        }
        if (stateListener != null) {
            stateListener.KeyBoardStateChange(KEYBOARD_SHOW, editText);
        }
    }

    public void hideKeyboardLayout() {
        if (!isShow) {
            return;
        }
        keyboardLayout.setVisibility(View.GONE);
        isShow = false;
        if (stateListener != null) {
            stateListener.KeyBoardStateChange(KEYBOARD_HIDE, editText);
        }
    }

    public void hideAllKeyBoard() {
        hideSystemKeyBoard();
        hideKeyboardLayout();
    }

    public void hideSystemKeyBoard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = editText != null ? editText : activity.getWindow().getDecorView();
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
