/*
 * Fragment screen for browsing bookmark folders and creating new ones, switching between three
 * modes that reuse one layout. setMode shows or hides the tree, the name form and the bottom bar.
 * It also swaps the adapter's tap listener, so a row tap either picks a folder and closes the
 * screen, or sets the parent of a new folder. Back steps from picking to adding to browsing before
 * the host handles it. The helper listeners read and write this fragment's public fields directly,
 * so those fields are shared state.
 */
package app.folders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.BrowserUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.browser.core.BookmarkStore;
import app.browser.ui.BrowserFragment;
import app.di.DaggerAppComponent;
import app.subjects.CloseSubject;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.ui.bookmarks.BookmarkFolder;

public class FoldersFragment extends BrowserFragment {

    /**
     * Mode codes held in mode. setMode and onBackPressed switch on them, and any other value
     * leaves the views unchanged.
     */
    static final int MODE_BROWSING = 100;
    static final int MODE_ADDING = 101;
    static final int MODE_PICKING = 102;

    public int mode;

    /**
     * Set by the caller and told of a folder picked in browsing mode or created through save. When
     * it is null, nothing is told.
     */
    public FolderChosenCallback folderCallback;

    /**
     * Folder chosen by a row tap or by selectRootFolder. In adding mode it is the parent of the
     * new folder, and its title is shown on the pick button.
     */
    public BookmarkFolder selectedFolder;

    /**
     * Backing list for the adapter, created once in onCreate and refilled in place by
     * reloadFolders, so the adapter keeps the same reference.
     */
    public List<BookmarkFolder> folderList;

    public LinearLayoutManager layoutManager;

    public FolderTreeAdapter adapter;

    public FolderTreeAdapter.FolderItemListener folderClickListener;

    public FolderTreeAdapter.FolderItemListener folderPickListener;

    public View.OnClickListener buttonListener;

    public CloseSubject folderChanges;

    public TextView titleView;
    public EditText nameInput;
    public RecyclerView folderTree;
    public ViewGroup pickerContainer;
    public TextView pickButton;
    public ViewGroup bottomBar;
    public ViewGroup cancelButton;
    public ViewGroup saveButton;
    public ImageButton addFolderButton;

    public ImageButton logoButton;

    /**
     * Looks up the fragment by its tag and returns null when none has been added.
     */
    public static FoldersFragment findFragment(FragmentManager host) {
        return (FoldersFragment) host.findFragmentByTag("folders_fragment");
    }

    /**
     * Reuses an existing fragment or adds a new one to the main top container. The commit is
     * asynchronous, so a newly created fragment has no views yet when it is returned.
     */
    public static FoldersFragment findOrAddFragment(FragmentManager host) {
        FoldersFragment fragment = findFragment(host);
        if (fragment == null) {
            fragment = new FoldersFragment();
            FragmentTransaction transaction = host.beginTransaction();
            transaction.replace(R.id.ui_main_top_container, fragment, "folders_fragment");
            transaction.commit();
        }
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes back: picking goes to adding, and adding goes to browsing. In
        // browsing, false lets the host handle it.
        switch (mode) {
            case MODE_PICKING:
                setMode(MODE_ADDING);
                return true;
            case MODE_ADDING:
                setMode(MODE_BROWSING);
                return true;
            default:
                return false;
        }
    }

    public final void selectRootFolder() {
        selectedFolder = getHostActivity().getPreferencesHolder().getBookmarkStore().getFolderByType(BookmarkFolder.BookmarkFolderType.ROOT);
    }

    public final void setMode(int mode) {
        this.mode = mode;
        switch (mode) {
            case MODE_BROWSING:
                // Browsing shows the tree and the add button and hides the form. A row tap picks
                // the folder and closes the screen.
                titleView.setText(BrowserUtils.getStringById(R.string.folders_select_folder));
                folderTree.setVisibility(View.VISIBLE);
                pickerContainer.setVisibility(View.GONE);
                addFolderButton.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
                adapter.itemListener = folderPickListener;
                reloadFolders();
                return;

            case MODE_PICKING:
                // Picking shows the tree, and a row tap sets the new folder's parent and returns
                // to adding. The add button keeps the visibility adding gave it, which is hidden.
                titleView.setText(BrowserUtils.getStringById(R.string.folders_select_folder));
                folderTree.setVisibility(View.VISIBLE);
                adapter.itemListener = folderClickListener;
                pickerContainer.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                reloadFolders();
                return;

            case MODE_ADDING:
                // Adding hides the tree, shows the form and does not reload folders. The pick
                // button shows selectedFolder's title, so selectedFolder should be set before
                // entering this mode.
                titleView.setText(BrowserUtils.getStringById(R.string.folders_add_folder));
                folderTree.setVisibility(View.GONE);
                pickerContainer.setVisibility(View.VISIBLE);
                addFolderButton.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                pickButton.setText(BrowserUtils.getFolderTitle(selectedFolder));
                return;

            default:{}
        }
    }

    public final void reloadFolders() {
        // Refills folderList with every folder whose user column is 0, or leaves it empty if the
        // query fails, then redraws the adapter.
        folderList.clear();
        BookmarkStore store = getHostActivity().getPreferencesHolder().getBookmarkStore();
        List<BookmarkFolder> list;
        try {
            list = store.folderDao.queryBuilder().where().eq("user", 0).query();
            if (list == null) {
                list = new ArrayList<>();
            } else {
                // Point each parent reference at the instance from the loaded list
                for (BookmarkFolder folder : list) {
                    // A parent reference may be a different object from the list entry for the
                    // same folder. It is replaced with the entry found by indexOf, which compares
                    // with equals, so the adapter's depth walk follows list instances. A parent
                    // missing from the list is kept as loaded.
                    BookmarkFolder parent = folder.mParentFolder;
                    if (parent == null) {
                        continue;
                    }
                    int index = list.indexOf(parent);
                    if (index == -1) {
                        continue;
                    }
                    folder.mParentFolder = list.get(index);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        folderList.addAll(list);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Gets a close subject from the dependency graph, which the save button signals after a
        // folder is created.
        folderChanges = ((DaggerAppComponent) KMApplication.appComponent).closeSubjectProvider.get();
        // The list, adapter and listeners are built once, before any view exists, so onViewCreated
        // can bind them and setMode can swap listeners.
        folderList = new ArrayList<>();
        adapter = new FolderTreeAdapter(folderList);
        layoutManager = new LinearLayoutManager(getActivity().getBaseContext(), LinearLayoutManager.VERTICAL, false);
        buttonListener = new FoldersClickListener(this);
        folderClickListener = new FolderSelectListener(this);
        folderPickListener = new FolderPickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ui_folders_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the layout manager so the same instance can be attached to the next view's
        // RecyclerView, since a manager cannot belong to two at once.
        folderTree.setLayoutManager(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume returns to browsing, which reloads folders, and then makes the root the
        // default parent.
        setMode(MODE_BROWSING);
        selectRootFolder();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Binds views and points every button at the single shared click listener, which
        // dispatches by id. This must run before setMode, which touches these views.
        titleView = rootView.findViewById(R.id.folders_head_title);
        nameInput = rootView.findViewById(R.id.folder_name);
        folderTree = rootView.findViewById(R.id.folders_tree);
        folderTree.setAdapter(adapter);
        folderTree.setLayoutManager(layoutManager);
        pickerContainer = rootView.findViewById(R.id.folders_picker);
        pickButton = rootView.findViewById(R.id.btn_pick_folder);
        pickButton.setOnClickListener(buttonListener);
        addFolderButton = rootView.findViewById(R.id.folders_head_btn_add_folder);
        addFolderButton.setOnClickListener(buttonListener);
        logoButton = rootView.findViewById(R.id.folders_head_logo);
        logoButton.setOnClickListener(buttonListener);
        bottomBar = rootView.findViewById(R.id.folders_bottom);
        cancelButton = rootView.findViewById(R.id.shell_folders_cancel);
        cancelButton.setOnClickListener(buttonListener);
        saveButton = rootView.findViewById(R.id.shell_folders_save);
        saveButton.setOnClickListener(buttonListener);
    }
}
