package com.zendetro.gradientgenrator;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One swatch per gradient of Gradients. Each swatch's tag is its position (Integer) and a click
 * goes to the given listener.
 */
public class SimpleGradientAdapter extends RecyclerView.Adapter<SimpleGradientAdapter.SwatchHolder> {

    private final View.OnClickListener listener;
    private final int tileHeightDp;
    /** Position shown as chosen (the others are dimmed); -1 shows all alike. */
    int selected = -1;

    public SimpleGradientAdapter(View.OnClickListener listener) {
        this(listener, 0);
    }

    /** tileHeightDp 0 gives 48dp squares; otherwise full-width tiles of that height (for grids). */
    SimpleGradientAdapter(View.OnClickListener listener, int tileHeightDp) {
        this.listener = listener;
        this.tileHeightDp = tileHeightDp;
    }

    @NonNull
    @Override
    public SwatchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        float density = parent.getResources().getDisplayMetrics().density;
        int height = (int) ((tileHeightDp == 0 ? 48 : tileHeightDp) * density);
        int width = tileHeightDp == 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT;
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, height);
        int margin = (int) (4 * density);
        params.setMargins(margin, margin, margin, margin);
        View swatch = new View(parent.getContext());
        swatch.setLayoutParams(params);
        return new SwatchHolder(swatch);
    }

    @Override
    public void onBindViewHolder(@NonNull SwatchHolder holder, int position) {
        holder.itemView.setBackground(Gradients.getWebGradientDrawable(position));
        holder.itemView.setTag(position);
        holder.itemView.setAlpha(selected == -1 || selected == position ? 1f : 0.4f);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return Gradients.COLORS.length;
    }

    static class SwatchHolder extends RecyclerView.ViewHolder {
        SwatchHolder(View itemView) {
            super(itemView);
        }
    }
}
