/*
 * Shows one asset folder as a grid of thumbnails and passes each tap to the host activity. The
 * folder path is built by joining two fragment arguments as parent/child. Its file list is read
 * from assets with a gallery entry placed first, and a ThumbnailAdapter renders it. A tap sends
 * the adapter's item path and position to OnThumbnailSelctionListener.
 */
package com.zendetro.funnymemescreator;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;

public class ThumbnailFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final String PARENT_FOLDER = "parent_folder_path";
    public static final String CHILD_FOLDER = "child_folder_path";

    private Context context;
    private String folderName, parentFolderName, childFolderName;
    private OnThumbnailSelctionListener onThumbnailSelctionListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is kept for asset access and the adapter, and is set before onViewCreated
        // runs.
        context = getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement the listener; if it does not, attaching throws.
            onThumbnailSelctionListener = (OnThumbnailSelctionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both arguments must be set: PARENT_FOLDER "templates" with CHILD_FOLDER "Fawad" gives
        // folder "templates/Fawad".
        parentFolderName = getArguments().getString(PARENT_FOLDER);
        childFolderName = getArguments().getString(CHILD_FOLDER);
        folderName = parentFolderName + "/" + childFolderName;
        View view = inflater.inflate(R.layout.thumbnail_fragment_view, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridView gridView = view.findViewById(R.id.gvContents);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(new ThumbnailAdapter(context, getThumbnailsList(folderName), folderName));
    }

    private ArrayList<String> getThumbnailsList(String dirPath) {
        ArrayList<String> thumbanilList = new ArrayList<>();
        // "from_gallery.png" always comes first, so grid position 0 belongs to that entry and real
        // files start at 1.
        thumbanilList.add("from_gallery.png");
        try {
            // If listing fails, the error is dropped and the grid shows only the gallery entry,
            // which is the same result as an empty folder.
            thumbanilList.addAll(Arrays.asList(context.getAssets().list(dirPath)));
        } catch (Exception e) {

        }
        return thumbanilList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The value comes from the adapter's getItem, so it is the folder-prefixed path.
        String uri = (String) parent.getItemAtPosition(position);
        onThumbnailSelctionListener.onThumbnailSelected(uri, position);
    }

    // Container Activity must implement this interface
    public interface OnThumbnailSelctionListener {
        void onThumbnailSelected(String name, int position);

    }

}
