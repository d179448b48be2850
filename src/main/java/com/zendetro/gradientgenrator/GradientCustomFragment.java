/*
 * Builds its layout in code: two labelled GradientColorSlider bars above a preview that takes the
 * remaining height. The starting colours come from the arguments that newInstance writes. Each
 * slider touch replaces one colour, repaints the preview and sends a new bundle to the host
 * activity. onAttach fails at once when that activity is not an OnGradientCreateListener.
 */
package com.zendetro.gradientgenrator;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Start- and end-colour sliders over a preview. It starts from the colours its host hands it and
 * reports the pair to the host at once and after every change.
 */
public class GradientCustomFragment extends Fragment implements GradientColorSlider.OnColorSelectedListener {

    private OnGradientCreateListener onGradientCreateListener;
    /**
     * Only the start slider is kept. onColorChanged tells the sliders apart by comparing against
     * it, so any other slider counts as the end slider.
     */
    private GradientColorSlider startSlider;
    private View preview;
    private int startColor, endColor;

    public static GradientCustomFragment newInstance(int startColor, int endColor) {
        GradientCustomFragment fragment = new GradientCustomFragment();
        fragment.setArguments(GradientBackground.toBundle(startColor, endColor));
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails here at attach, with a message
            // naming it, rather than on the first colour change.
            onGradientCreateListener = (OnGradientCreateListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnGradientCreateListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // The colours are re-read from the arguments every time the view is built. A rebuilt view
        // therefore starts again from the host's colours, not from the last ones touched.
        startColor = getArguments().getInt(GradientBackground.KEY_START_COLOR);
        endColor = getArguments().getInt(GradientBackground.KEY_END_COLOR);

        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * dp);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        startSlider = addSlider(root, "Start colour", (int) (40 * dp));
        addSlider(root, "End colour", (int) (40 * dp));
        preview = new View(context);
        // A height of 0 with weight 1 makes the preview fill whatever height the labels and
        // sliders leave.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        params.topMargin = pad;
        root.addView(preview, params);
        // Runs once here, so the host receives the starting pair before any touch.
        update();
        return root;
    }

    private GradientColorSlider addSlider(LinearLayout root, String label, int height) {
        TextView textView = new TextView(root.getContext());
        textView.setText(label);
        root.addView(textView);
        GradientColorSlider slider = new GradientColorSlider(root.getContext());
        slider.setListener(this);
        root.addView(slider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        return slider;
    }

    private void update() {
        preview.setBackground(new WebGradientDrawable(startColor, endColor));
        // Each call sends a new bundle from GradientBackground.toBundle, which uses the keys that
        // setGradientBundle reads.
        onGradientCreateListener.onGradientCreated(GradientBackground.toBundle(startColor, endColor));
    }

    @Override
    public void onColorChanged(View view, int colorBarPosition, int bitmapColor) {
        if (view == startSlider) {
            startColor = bitmapColor;
        } else {
            endColor = bitmapColor;
        }
        update();
    }

    // Container Activity must implement this interface
    public interface OnGradientCreateListener {
        void onGradientCreated(Bundle gradientBundle);
    }
}
