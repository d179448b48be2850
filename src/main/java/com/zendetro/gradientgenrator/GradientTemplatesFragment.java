/*
 * Shows a SimpleGradientAdapter in a three-column RecyclerView with 96 dp tiles, and acts as the
 * listener for every tile. A click reads the tile's position from its tag and marks that tile as
 * selected, which dims the others. It then passes the index to the host activity, which onAttach
 * requires to be an OnGradientClickListener.
 */
package com.zendetro.gradientgenrator;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid of the web gradients; a tap reports the gradient's index to the host.
 */
public class GradientTemplatesFragment extends Fragment implements View.OnClickListener {

    private OnGradientClickListener onGradientClickListener;
    private SimpleGradientAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            onGradientClickListener = (OnGradientClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnGradientClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
        adapter = new SimpleGradientAdapter(this, 96);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onClick(View view) {
        // The unboxing cast relies on onBindViewHolder having set each tile's tag to its Integer
        // position.
        int index = (Integer) view.getTag();
        adapter.selected = index;
        // A full rebind so that both the previously selected tile and the new one update their
        // alpha.
        adapter.notifyDataSetChanged();
        // The index is a row of Gradients.COLORS, because tiles are bound by position.
        onGradientClickListener.onGradientClick(index);
    }

    // Container Activity must implement this interface
    public interface OnGradientClickListener {
        void onGradientClick(int gradientId);
    }
}
