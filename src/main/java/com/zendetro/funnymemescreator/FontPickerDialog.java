/*
 * Shows a dialog that lists the font files in one asset folder, draws each row in its own
 * typeface, and hands the chosen file's asset path to a listener. onCreateDialog reads the folder
 * from the FONTS_DIR argument and builds two parallel lists: full asset paths and bare file names.
 * The lists share indices, so a tapped row position maps straight to its path. The listener must
 * be set through setOnFontClickListener before a row is tapped, because the click handler calls it
 * directly. setFontDisplayText, called before the rows draw, replaces each row's sample text.
 */
package com.zendetro.funnymemescreator;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FontPickerDialog extends DialogFragment {

    private Context mContext;
    /**
     * Receives onFontSelected with the chosen asset path; set through setOnFontClickListener.
     */
    FontPickerDialogListener mListener;

    /**
     * Asset paths such as "fonts/Comic.ttf", index-aligned with the bare names in mFontNames.
     */
    private List<String> mFontPaths;
    private List<String> mFontNames;

    public static final String FONTS_DIR = "fonts_dir";
    private String fontsDirectory;
    private String mSelectedFont;
    /**
     * Sample text drawn in each font; when null, each row shows its own file name instead.
     */
    private String fontDisplayText;

    public void setFontDisplayText(String fontDisplayText) {
        this.fontDisplayText = fontDisplayText;
    }

    /**
     * The value set here is overwritten by the FONTS_DIR argument in onCreateDialog, so the
     * arguments bundle decides which folder is listed.
     */
    public void setFontsDirectory(String fontsDirectory) {
        this.fontsDirectory = fontsDirectory;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContext = getActivity();

        fontsDirectory = getArguments().getString(FONTS_DIR);
        try {
            // AssetManager.list returns names relative to the folder, so the folder is prefixed
            // again to get a path that can be opened.
            String[] paths = mContext.getAssets().list(fontsDirectory);

            mFontPaths = new ArrayList<>();
            mFontNames = new ArrayList<>();

            // With folder "fonts" and entry "Comic.ttf", the path list gets "fonts/Comic.ttf" and
            // the name list gets "Comic.ttf" at the same index.
            for (String path : paths) {
                mFontPaths.add(fontsDirectory + "/" + path);
                mFontNames.add(path);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        AlertDialog.Builder fontPickerDialog = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View body = inflater.inflate(R.layout.font_picker_dialog, null);
        fontPickerDialog.setView(body);
        // The tap gives the row index, which also indexes mFontPaths because the adapter reads the
        // same lists; picking an adapter item dismisses the AlertDialog.
        fontPickerDialog.setAdapter(new FontAdapter(mContext), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The path is kept for getSelectedFont as well as passed to the listener.
                mSelectedFont = mFontPaths.get(which);
                mListener.onFontSelected(mSelectedFont);
            }
        });
        fontPickerDialog.setTitle("Select A Font");

        // The handler is empty; the button dismisses the dialog by itself.
        fontPickerDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        return fontPickerDialog.create();
    }

    public String getSelectedFont() {
        return mSelectedFont;
    }

    public void setOnFontClickListener(FontPickerDialogListener listener) {
        mListener = listener;
    }

    public interface FontPickerDialogListener {
        public void onFontSelected(String fontPath);
    }

    /**
     * Reads the outer dialog's lists: count and items come from mFontNames, while getView also
     * reads mFontPaths at the same position.
     */
    private class FontAdapter extends BaseAdapter {
        private Context mContext;

        public FontAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mFontNames.size();
        }

        @Override
        public Object getItem(int position) {
            return mFontNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.font_display_item, null);
            AppCompatTextView tvFontItem = convertView.findViewById(R.id.tvFontItem);
            AppCompatTextView tvFontName = convertView.findViewById(R.id.tvFontName);
            // Loads the font file at this row's asset path so the sample text is drawn in that
            // font.
            tvFontItem.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                    mFontPaths.get(position)
            ));
            tvFontItem.setText(fontDisplayText == null ? mFontNames.get(position) : fontDisplayText);
            // The label is the file name up to its last dot, so "Comic.ttf" shows "Comic".
            tvFontName.setText(mFontNames.get(position).substring(0, mFontNames.get(position).lastIndexOf(".")));

            return convertView;
        }
    }

}
