/*
 * Lets the user browse the bookmark folder tree and switch from it to creating a folder or
 * choosing a parent folder. setMode switches between three screens: tree and move both show the
 * recycler and reload folders from the database, differing in which item listener the
 * FolderTreeAdapter gets, while create hides the tree and shows the name field and a picker
 * labelled with the root folder. Back presses step from move to create to tree and are not
 * consumed in tree mode. Listeners, the adapter and its backing list are built once in onCreate;
 * views are bound in onViewCreated, so setMode and loadFolders need the view to exist.
 */
package ru.velralin.browser.ui.folders;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import base.common.core.util.ResourceStrings;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.shared.common.di.AppComponent;
import app.folders.FoldersClickListener;
import app.folders.FolderSelectListener;
import app.folders.FolderPickListener;
import app.folders.FolderChosenCallback;
import app.folders.FolderTreeAdapter;
import app.shared.common.ui.mainpage.service.FolderService;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.ui.BaseSearchFragment;
import ru.velralin.browser.ui.bookmarks.BookmarkFolder;

import app.shared.common.db.FolderDao;

public class FoldersFragment extends BaseSearchFragment
{

    /**
     * Mode codes passed to setMode; isBackHandled uses them to choose the previous screen.
     */
    public static final int FOLDERS_MODE_TREE = 100;
    public static final int FOLDERS_MODE_CREATE = 101;
    public static final int FOLDERS_MODE_MOVE = 102;

    public static FoldersFragment find(FragmentManager fm) {
        return (FoldersFragment) fm.findFragmentByTag("folders_fragment");
    }

    /**
     * commit() only schedules the transaction, so a newly created fragment returned here has no
     * view yet, and find can still return null until the transaction runs.
     */
    public static FoldersFragment findOrCreate(FragmentManager fm) {
        FoldersFragment f = find(fm);
        if (f == null) {
            f = new FoldersFragment();
            // Replaces whatever is in the top container, under the same tag that find uses.
            fm.beginTransaction().replace(R.id.ui_main_top_container, f, "folders_fragment").commit();
        }

        return f;
    }
    public FolderService folderService;
    public int mode;
    public RecyclerView treeRecycler;
    public FolderTreeAdapter treeAdapter;
    public LinearLayoutManager layoutManager;
    public ViewGroup pickerContainer;
    public FolderChosenCallback folderPicker;
    public TextView pickButton;
    public ImageButton addButton;
    public ImageButton logoButton;
    public ViewGroup bottomContainer;
    public ViewGroup cancelContainer;
    public ViewGroup saveContainer;
    public EditText nameField;
    public View.OnClickListener clickListener;
    public FolderTreeAdapter.FolderItemListener parentSelectListener;
    public FolderTreeAdapter.FolderItemListener folderSelectListener;
    public TextView titleView;
    public BookmarkFolder rootFolder;
    public List<BookmarkFolder> folders;

    public FoldersFragment()
    {
    }

    /**
     * @param mode - switch fragment mode
     */
    public final void setMode(int mode)
    {
        this.mode = mode;

        // Any other value only stores the mode and leaves the views as they were.
        switch (mode)
        {
            case FOLDERS_MODE_TREE:
                titleView.setText(ResourceStrings.getString(R.string.folders_select_folder));
                treeRecycler.setVisibility(View.VISIBLE);
                pickerContainer.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
                bottomContainer.setVisibility(View.GONE);
                // In tree mode folder clicks go to folderSelectListener, a FolderPickListener;
                // move mode below installs parentSelectListener instead.
                treeAdapter.itemListener = folderSelectListener;
                loadFolders();
                break;
            case FOLDERS_MODE_MOVE:
                titleView.setText(ResourceStrings.getString(R.string.folders_select_folder));
                treeRecycler.setVisibility(View.VISIBLE);
                // Move mode does not touch the add button, so it keeps the visibility it had in
                // the previous mode, which is hidden when coming from create.
                treeAdapter.itemListener = parentSelectListener;
                pickerContainer.setVisibility(View.GONE);
                bottomContainer.setVisibility(View.GONE);
                loadFolders();
                break;
            case FOLDERS_MODE_CREATE:
                titleView.setText(ResourceStrings.getString(R.string.folders_add_folder));
                treeRecycler.setVisibility(View.GONE);
                pickerContainer.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
                bottomContainer.setVisibility(View.VISIBLE);
                // Uses rootFolder, which onStart loads after its own setMode call, so the label
                // reflects whatever loadRootFolder last stored.
                pickButton.setText(ResourceStrings.folderName(rootFolder));
                break;
        }
    }

    @Override
    public boolean isBackHandled()
    {
        // Example: in move mode one back press shows the create screen, a second returns to the
        // tree, and a third returns false so the host handles it.
        if (mode == FOLDERS_MODE_MOVE)
        {
            setMode(FOLDERS_MODE_CREATE);
            return true;
        }
        else if (mode == FOLDERS_MODE_CREATE)
        {
            setMode(FOLDERS_MODE_TREE);
            return true;
        }

        return false;
    }

    public final void loadRootFolder()
    {
        // Looked up by type on each onStart; the result labels the picker in create mode.
        rootFolder = getUiHost().getDatabase().getFolderDao().findByType(BookmarkFolder.Type.ROOT);
    }

    /**
     * load folder tree
     */
    public final void loadFolders()
    {
        // The list is cleared and refilled in place because treeAdapter holds this same instance
        // from onCreate.
        folders.clear();
        FolderDao folderDao = getUiHost().getDatabase().getFolderDao();
        List<BookmarkFolder> loaded;
        try {
            // Only folders whose "user" column equals 0 are read.
            loaded = folderDao.dao.queryBuilder().where().eq("user", 0).query();
            if (loaded == null)
            {
                loaded = new ArrayList<>();
            }
            else {
                // point each parent reference at the instance loaded in this list
                for (BookmarkFolder bookmarkFolder : loaded) {
                    BookmarkFolder parentFolder = bookmarkFolder.mParentFolder;
                    if (parentFolder == null) {
                        continue;
                    }
                    // indexOf matches by equals. For example, if a folder's parent equals
                    // loaded.get(2), the folder's reference is replaced by that element. A parent
                    // that is not in the list keeps its old reference.
                    int index = loaded.indexOf(parentFolder);
                    if (index == -1) {
                        continue;
                    }
                    bookmarkFolder.mParentFolder = loaded.get(index);
                }
            }
        } catch (SQLException e) {
            // On a query failure the tree is shown empty instead of the exception propagating.
            e.printStackTrace();
            loaded = new ArrayList<>();
        }

        folders.addAll(loaded);
        treeAdapter.notifyDataSetChanged();
    }

    /**
     * Implement fragment lifecycle methods
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        folderService = ((AppComponent) KMApplication.appComponent).folderServiceProvider.get();
        folders = new ArrayList<BookmarkFolder>();
        // The adapter and loadFolders share this list instance; replacing it would leave the
        // adapter showing a stale list.
        treeAdapter = new FolderTreeAdapter(folders);
        // Created once and kept across view recreation. onDestroyView detaches it so the next
        // recycler can take it, because a LayoutManager can be attached to only one RecyclerView
        // at a time.
        layoutManager = new LinearLayoutManager(getActivity().getBaseContext(), LinearLayoutManager.VERTICAL, false);
        // One FoldersClickListener instance serves all five clickable views bound in
        // onViewCreated.
        clickListener = new FoldersClickListener(this);
        parentSelectListener = new FolderSelectListener(this);
        folderSelectListener = new FolderPickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ui_folders_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        treeRecycler.setLayoutManager(null);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Tree mode is set and folders are loaded before the root folder is fetched; tree mode
        // does not read rootFolder.
        setMode(FOLDERS_MODE_TREE);
        loadRootFolder();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        titleView = ((TextView) view.findViewById(R.id.folders_head_title));
        nameField = ((EditText) view.findViewById(R.id.folder_name));
        treeRecycler = ((RecyclerView) view.findViewById(R.id.folders_tree));
        treeRecycler.setAdapter(treeAdapter);
        treeRecycler.setLayoutManager(layoutManager);
        pickerContainer = ((ViewGroup) view.findViewById(R.id.folders_picker));
        pickButton = ((TextView) view.findViewById(R.id.btn_pick_folder));
        pickButton.setOnClickListener(clickListener);
        addButton = ((ImageButton) view.findViewById(R.id.folders_head_btn_add_folder));
        addButton.setOnClickListener(clickListener);
        logoButton = ((ImageButton) view.findViewById(R.id.folders_head_logo));
        logoButton.setOnClickListener(clickListener);
        bottomContainer = ((ViewGroup) view.findViewById(R.id.folders_bottom));
        cancelContainer = ((ViewGroup) view.findViewById(R.id.shell_folders_cancel));
        cancelContainer.setOnClickListener(clickListener);
        saveContainer = ((ViewGroup) view.findViewById(R.id.shell_folders_save));
        saveContainer.setOnClickListener(clickListener);
    }

}
