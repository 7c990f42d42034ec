/*
 * Drives the start page's bookmark and folder lists. Most actions build a repository call with
 * Observable.fromCallable, run it on the io scheduler and return to the Android main thread. A
 * filter then drops false or null results, and the action either patches one adapter row or
 * reloads through refreshAll, loadFolders or loadBookmarks. The repository's current folder is the
 * shared state: openFolder sets it, and refreshAll, createFolder, addBookmark and the inside-out
 * moves read it. Every subscription goes into one CompositeSubscription, and results reach other
 * parts of the app through subjects taken from the application component.
 */
package bookmarks.presenter;

import java.util.ArrayList;
import java.util.List;

import app.di.DaggerAppComponent;
import app.di.UserSettings;
import app.bookmarks.model.BookmarkRepository;
import app.bookmarks.model.BookmarkSource;
import app.bookmarks.model.BookmarkModel;
import app.bookmarks.model.FolderNode;
import app.bookmarks.model.PopularModel;
import app.browser.ui.BrowserController;
import app.browser.ui.ShellDialog;
import app.di.AppDependencies;
import app.media.list.AbstractItem;
import app.media.list.ItemAdapter2;
import app.media.list.ItemListener;
import app.subjects.BookmarkChangeSubject;
import app.subjects.BookmarkEventSubject;
import app.subjects.BookmarkSubject;
import app.subjects.ClearSubject;
import app.subjects.CloseSubject;
import app.subjects.DismissSubject;
import app.subjects.FavouriteSubject;
import app.subjects.ItemSubject;
import app.subjects.PairSubject;
import app.subjects.RefreshSubject;
import app.subjects.ResetSubject;
import app.subjects.SearchQuerySubject;
import app.subjects.UrlSubject;
import app.ui.startpage.adapter.BookmarkDelegate;
import app.ui.startpage.adapter.BookmarksAdapter;
import app.ui.startpage.adapter.FolderAdapter;
import app.ui.startpage.adapter.FolderItem;
import app.ui.startpage.adapter.MainPageAdapter;
import app.ui.startpage.adapter.MainPageFragment;
import app.ui.startpage.adapter.MainPageView;
import app.ui.startpage.adapter.PopularDelegate;
import app.ui.startpage.adapter.PopularHeaderItem;
import app.ui.dialog.EditFolderDialog;

import app.util.BrowserUtils;
import app.util2.WebUtils;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.ui.bookmarks.Bookmark;
import ru.velralin.browser.ui.bookmarks.BookmarkFolder;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BookmarkPresenter implements BookmarkContract {

    /**
     * Declared as BookmarkSource, but every method casts it to BookmarkRepository, which the
     * constructor always assigns; any other implementation would fail those casts with
     * ClassCastException.
     */
    public BookmarkSource model;
    /**
     * Each method that uses the view casts it to MainPageFragment and reaches into its adapter
     * groups, so the view given to the constructor must be that fragment.
     */
    public MainPageView view;
    /**
     * Collects every subscription the presenter starts, so unsubscribing it cancels all pending
     * repository work and its callbacks at once.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * publishFavourite(null) is sent after favourites change and after a bookmark or folder row is
     * removed.
     */
    public FavouriteSubject eventBus;
    public PairSubject urlOpener;
    /**
     * Carries the Bookmark loaded by editBookmark, through its events stream.
     */
    public BookmarkEventSubject editBookmarkRequests;
    public ItemSubject newBookmarks;

    public BookmarkSubject addedBookmarks;
    public RefreshSubject addFolderRequests;

    public UrlSubject removedBookmarkUrls;
    public ClearSubject historyStore;
    public SearchQuerySubject newFolderTitles;
    public BookmarkChangeSubject bookmarkChanges;
    /**
     * dismiss() is called when a bookmark is added or deleted.
     */
    public DismissSubject favouritesReload;
    /**
     * Its closes stream receives null once createFolder succeeds.
     */
    public CloseSubject folderChanges;
    public ResetSubject addBookmarkRequests;


    /**
     * Builds the repository from the given settings and pulls each subject from the application's
     * static component; that component must already exist and be a DaggerAppComponent, or the cast
     * below fails.
     */
    public BookmarkPresenter(MainPageView mainView, final UserSettings settings) {
        view = mainView;
        model = new BookmarkRepository(settings);
        DaggerAppComponent dac = (DaggerAppComponent)KMApplication.appComponent;
        eventBus = dac.favouriteSubjectProvider.get();
        // Stores
        urlOpener = dac.pairSubjectProvider.get();
        editBookmarkRequests = dac.bookmarkEventSubjectProvider.get();
        historyStore = dac.clearSubjectProvider.get();
        bookmarkChanges = dac.bookmarkChangeSubjectProvider.get();
        addedBookmarks = dac.bookmarkSubjectProvider.get();
        removedBookmarkUrls = dac.urlSubjectProvider.get();
        newFolderTitles = dac.searchQuerySubjectProvider.get();
        addFolderRequests = dac.refreshSubjectProvider.get();
        folderChanges = dac.closeSubjectProvider.get();
        addBookmarkRequests = dac.resetSubjectProvider.get();
        favouritesReload = dac.dismissSubjectProvider.get();
        newBookmarks = dac.itemSubjectProvider.get();
    }

    /**
     * Loads the repository's subfolders, turns each into a FolderNode with preview bookmarks, and
     * passes the whole list to showFolderList; an empty result still arrives as an empty list,
     * which clears the folder group.
     */
    public final void loadFolders() {

        BookmarkRepository repo = (BookmarkRepository)model;

        // buildFolderItem queries the repository once per folder, so the switch back to io keeps
        // those queries off the main thread; only the last observeOn decides that showFolderList
        // runs on the main thread, where it touches adapters.
        Subscription req = Observable.fromCallable(() -> repo.getSubfolders())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .concatMap(Observable::from)
                .map(this::buildFolderItem)
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showFolderList)
        ;

        subscriptions.add(req);
    }

    /**
     * Loads all bookmarks on io, then maps each to a BookmarkModel and collects them on the main
     * thread before showBookmarkList replaces the list; several add, update and reload paths end
     * here.
     */
    public final void loadBookmarks() {

        BookmarkRepository repo = (BookmarkRepository)model;

        final Subscription req = Observable.fromCallable(() -> repo.getBookmarks())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(Observable::from)
                .map(new BookmarkToItemMapper())
                .toList()
                .subscribe(this::showBookmarkList);

        subscriptions.add(req);
    }

    /**
     * Null check used as a filter in favoriteBookmark: when addFavourite returns null the chain
     * stops without publishing or pinning.
     */
    public static Boolean isPresent(final Bookmark item) {
        return item != null;
    }

    /**
     * Unboxes flag, so a null argument throws NullPointerException.
     */
    public static Boolean negate(final Boolean flag) {
        return !flag;
    }

    /**
     * Null check used by unfavoriteBookmark and editBookmark to stop the chain when the repository
     * returns no bookmark.
     */
    public static Boolean hasBookmark(final Bookmark bookmark) {
        return bookmark != null;
    }

    /**
     * Builds the parent's FolderNode for moveBookmarkInsideOut, marking it root when its type is
     * ROOT but keeping the parent's stored title; folder.mParentFolder must not be null.
     */
    public static FolderNode parentFolderInfo(final BookmarkFolder folder) {
        BookmarkFolder parent = folder.mParentFolder;
        return new FolderNode(parent.mId, parent.mType == BookmarkFolder.BookmarkFolderType.ROOT, parent.mTitle);
    }

    /**
     * Gives the same result as parentFolderInfo; moveFolderInsideOut uses it as the move target.
     */
    public static FolderNode parentFolderKey(final BookmarkFolder folder) {
        BookmarkFolder parent = folder.mParentFolder;
        return new FolderNode(parent.mId, parent.mType == BookmarkFolder.BookmarkFolderType.ROOT, parent.mTitle);
    }

    /**
     * Navigates to the given folder's parent through openFolder; reloadCurrentFolder passes the
     * current folder here, so the parent becomes current.
     */
    public void reloadParentFolder(final BookmarkFolder folder) {
        BookmarkFolder parent = folder.mParentFolder;
        this.openFolder(parent.mId);
    }

    /**
     * Header node for refreshAll: the root folder shows the localized root name from resources
     * instead of its stored title, and every other folder shows its own title.
     */
    public static FolderNode folderInfo(final BookmarkFolder folder) {
        if (folder.mType == BookmarkFolder.BookmarkFolderType.ROOT)
            return new FolderNode(
                    folder.mId,
                    true,
                    BrowserUtils.getStringById(R.string.main_page_bookmarks_root_folder_name));
        else
            return new FolderNode(folder.mId, false, folder.mTitle);
    }


    /**
     * Fetches the folder by id, drops it if hasFolder rejects it, records it as the stored and
     * current folder, then on the main thread refreshes everything only when isValidFolder returns
     * true.
     */
    public final void openFolder(final long folderId) {

        BookmarkRepository repo = (BookmarkRepository)model;

        // subscribeOn applies to the whole upstream, so getFolder and both doOnNext steps run on
        // io even though filter comes first; the current folder is set before refreshAll, which
        // reads it back for the header and both lists.
        Subscription req = Observable.fromCallable(() -> repo.getFolder(folderId))
                .filter(BookmarkRepository::hasFolder)
                .subscribeOn(Schedulers.io())
                .doOnNext(folder -> repo.storeFolderId((BookmarkFolder)folder))
                .doOnNext(folder -> repo.setCurrentFolder((BookmarkFolder)folder))
                .observeOn(AndroidSchedulers.mainThread())
                .map(BookmarkRepository::isValidFolder)
                .filter(DeleteCastFunc.INSTANCE)
                .subscribe(ignored -> refreshAll());

        subscriptions.add(req);
    }

    /**
     * Reads the current folder, sends its header node to the fragment, then reloads folders and
     * bookmarks; all three follow one emission, so none run if getCurrentFolder emits nothing.
     */
    public final void refreshAll() {
        Subscription req = ((BookmarkRepository)model)
                .getCurrentFolder()
                .map(BookmarkPresenter::folderInfo)
                .subscribe(folder -> {
                    ((MainPageFragment)view).onFolderUpdated(folder);
                    // Each load starts its own subscription, so neither waits for the other to
                    // finish.
                    loadFolders();
                    loadBookmarks();
                });

        subscriptions.add(req);
    }

    /**
     * Creates a USER folder under repo.currentFolder as read at call time; the object is built on
     * the calling thread and only addFolder runs on io. A false result is filtered out, so
     * folderChanges is signalled only on success.
     */
    public final void createFolder(final String title) {
        BookmarkRepository repo = (BookmarkRepository)model;
        BookmarkFolder newFolder = new BookmarkFolder();
        newFolder.mParentFolder = repo.currentFolder;
        newFolder.mTitle = title;
        newFolder.mType = BookmarkFolder.BookmarkFolderType.USER;
        newFolder.mUser = 0;
        Subscription req = Observable.fromCallable(() -> repo.addFolder(newFolder))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(CreateFolderCastFunc.INSTANCE)
                .subscribe(this::onFolderCreated);

        subscriptions.add(req);
    }

    /**
     * Builds a bookmark in the current folder with a decoded readable URL, inserts it on io, and
     * reloads the bookmark list only when addBookmark returns true.
     */
    public final void addBookmark(final BookmarkModel item) {
        String title = item.title;
        String url = item.url;
        BookmarkRepository repo = (BookmarkRepository)model;
        Bookmark newBookmark = new Bookmark();
        newBookmark.mParentFolder = repo.currentFolder;
        newBookmark.mTitle = title;
        newBookmark.mUrl = url;
        newBookmark.mUrlReadable = WebUtils.decodeUrl(url);
        newBookmark.mUser = 0;
        newBookmark.mOrder = Integer.MAX_VALUE;

        Subscription sub = Observable.fromCallable(() -> repo.addBookmark(newBookmark))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(AddCastFunc.INSTANCE)
                .subscribe(ignored -> loadBookmarks());
        subscriptions.add(sub);
    }

    /**
     * Thin wrapper that forwards to moveFolder.
     */
    public void moveFolderToFolder(final FolderNode fromFolder, final FolderNode toFolder) {
        moveFolder(fromFolder, toFolder);
    }

    /**
     * Thin wrapper that forwards to moveBookmark.
     */
    public void moveBookmarkToFolder(final BookmarkModel fromItem, final FolderNode toFolder) {
        moveBookmark(fromItem, toFolder);
    }

    /**
     * Final step of editBookmark: pushes the loaded bookmark onto the edit request stream.
     */
    public void notifyBookmarkUpdated(final Bookmark bookmark) {
        editBookmarkRequests.events.onNext(bookmark);
    }

    /**
     * Reached only after CreateFolderCastFunc passed a true result, so result is always true here.
     */
    public void onFolderCreated(final Boolean result) {
        folderChanges.closes.onNext(null);
    }

    /**
     * Dismisses through favouritesReload, then reloads the list; onBookmarkDeleted only dismisses
     * and leaves the list as it is.
     */
    public void onBookmarkAdded(final Bookmark item) {
        favouritesReload.dismiss();
        loadBookmarks();
    }

    public void onBookmarkDeleted(final Bookmark item) {
        favouritesReload.dismiss();
    }

    public void onBookmarkUpdated(final Bookmark item) {
        loadBookmarks();
    }

    /**
     * Resolves the current folder and hands it to reloadParentFolder, which opens that folder's
     * parent.
     */
    public void reloadCurrentFolder() {
        Subscription sub = ((BookmarkRepository)model)
                .getCurrentFolder()
                .subscribe(this::reloadParentFolder);
        subscriptions.add(sub);
    }

    /**
     * Emits null on the refreshes stream of addFolderRequests and does nothing else.
     */
    public void requestAddFolder() {
        addFolderRequests.refreshes.onNext(null);
    }

    /**
     * Opens the folder the node points to; this makes it current and, if valid, refreshes all
     * lists.
     */
    public void onFolderSelected(final FolderNode folder) {
        this.openFolder(folder.nodeId);
    }

    /**
     * The opened bookmark is not passed on; only a null favourite event is published.
     */
    public void onBookmarkOpened(final Bookmark bookmark) {
        eventBus.publishFavourite(null);
    }

    public void onReloadRequested(final Boolean result) {
        loadBookmarks();
    }

    /**
     * Receives the model from unfavoriteBookmark, whose favourite flag BookmarkToItemMapper
     * recomputed from the stored bookmark, and hands it to setPinned.
     */
    public void showItem(final BookmarkModel item) {
        MainPageAdapter adapter = ((MainPageFragment)view).adapter;
        adapter.setPinned(item);
    }

    /**
     * Does the same as showItem; favoriteBookmark's chain ends here.
     */
    public void onItemSelected(final BookmarkModel item) {
        MainPageAdapter adapter = ((MainPageFragment)view).adapter;
        adapter.setPinned(item);
    }

    /**
     * Moves the bookmark by id on io and, on a true result, calls refreshAll, since both the
     * bookmark list and the folder previews built by buildFolderItem can change.
     */
    public void moveBookmark(final BookmarkModel item, final FolderNode folder) {
        long bookmarkId = item.id;
        long folderId = folder.nodeId;
        BookmarkRepository repo = (BookmarkRepository)model;

        Subscription sub = Observable.fromCallable(() -> repo.moveBookmark(bookmarkId, folderId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(ResultCastFunc.INSTANCE)
                .subscribe(ignored -> refreshAll());

        subscriptions.add(sub);
    }

    /**
     * Moves one folder into another by node ids and, on a true result, rebuilds the header and
     * both lists through refreshAll.
     */
    public void moveFolder(final FolderNode fromFolder, final FolderNode toFolder) {
        long fromId = fromFolder.nodeId;
        long toId = toFolder.nodeId;
        BookmarkRepository repo = (BookmarkRepository)model;
        Subscription sub = Observable.fromCallable(() -> repo.moveFolder(fromId, toId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(MoveCastFunc.INSTANCE)
                .subscribe((obj) -> refreshAll());

        subscriptions.add(sub);
    }

    /**
     * Renames the folder to folder.title and then refreshes its row.
     */
    public void renameFolder(final FolderNode folder) {
        long folderId = folder.nodeId;
        String folderTitle = folder.title;
        BookmarkRepository repo = (BookmarkRepository)model;
        // Only true results reach updateFolderView; the row is redrawn from the same FolderNode,
        // whose title was the one passed to renameFolder.
        Subscription sub = Observable.fromCallable(() -> repo.renameFolder(folderId, folderTitle))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(RenameCastFunc.INSTANCE)
                .subscribe((obj) -> updateFolderView(folder, (Boolean)obj));
        subscriptions.add(sub);
    }

    /**
     * Deletes the folder on io and, on a true result, calls the two-argument removeFolder, which
     * drops just that row; the one-argument removeFolder is the confirmation dialog.
     */
    public void deleteFolder(final FolderNode folder) {
        long folderId = folder.nodeId;

        BookmarkRepository repo = (BookmarkRepository)model;
        Subscription sub = Observable.fromCallable(() -> repo.removeFolder(folderId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(EditCastFunc.INSTANCE)
                .subscribe((obj) -> removeFolder(folder, (Boolean)obj));
        subscriptions.add(sub);
    }

    /**
     * Finds the folder's row in the folder group and tells the group's listener that row changed;
     * with no listener set, nothing is redrawn. result is not read.
     */
    public void updateFolderView(final FolderNode folder, final Boolean result) {
        MainPageFragment frag = (MainPageFragment) view;
        MainPageAdapter adapter = frag.adapter;
        FolderAdapter folderAdapter = adapter.popularGroup;
        int idx = folderAdapter.indexOf(folderAdapter.findFolderItem(folder));
        ItemListener listener = folderAdapter.listener;
        if (listener != null)
            listener.onItemUpdated(folderAdapter, idx);
    }

    /**
     * Publishes a favourite event, then drops the bookmark's row if the adapter finds one; a row
     * that is already gone is ignored, and nothing is reloaded.
     */
    public void removeBookmark(final BookmarkModel item, final Boolean result) {
        eventBus.publishFavourite(null);
        MainPageFragment frag = (MainPageFragment) view;
        MainPageAdapter adapter = frag.adapter;
        BookmarksAdapter barAdapter = adapter.bookmarksGroup;
        BookmarkDelegate bmItem = barAdapter.findBookmarkItem(item);
        if (bmItem != null)
            barAdapter.removeItem(bmItem);
    }

    /**
     * Folder counterpart of removeBookmark: publishes a favourite event and removes the folder's
     * row if found, without reloading.
     */
    public void removeFolder(final FolderNode folder, final Boolean result) {
        eventBus.publishFavourite(null);
        MainPageFragment frag = (MainPageFragment) view;
        MainPageAdapter adapter = frag.adapter;
        FolderAdapter popular = adapter.popularGroup;
        FolderItem item = popular.findFolderItem(folder);
        if (item != null)
            popular.removeItem(item);
    }

    /**
     * Moves the bookmark from the current folder up into that folder's parent.
     */
    public void moveBookmarkInsideOut(final BookmarkModel item) {
        // parentFolderInfo dereferences the current folder's mParentFolder, so the current folder
        // must have a parent; the move then goes through moveBookmark and refreshAll.
        Subscription sub = ((BookmarkRepository) model).getCurrentFolder()
                .map(BookmarkPresenter::parentFolderInfo)
                .subscribe(parent -> moveBookmark(item, parent));
        subscriptions.add(sub);
    }

    /**
     * Does the same for a folder: the current folder's parent becomes the target of moveFolder.
     */
    public void moveFolderInsideOut(final FolderNode folder) {
        Subscription sub = ((BookmarkRepository) model).getCurrentFolder()
                .map(BookmarkPresenter::parentFolderKey)
                .subscribe(parent -> moveFolder(folder, parent));
        subscriptions.add(sub);
    }

    /**
     * Pins the bookmark as a favourite; the tile shows the pin once the store has it.
     */
    public void favoriteBookmark(final BookmarkModel item) {
        BookmarkRepository repo = (BookmarkRepository) model;
        // addFavourite returns a bookmark or null; a null result stops here, otherwise a favourite
        // event is published before the remapped model is pinned.
        Subscription sub = Observable.fromCallable(() -> repo.addFavourite(item.id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(BookmarkPresenter::isPresent)
                .doOnNext(bookmark -> eventBus.publishFavourite(null))
                .map(new BookmarkToItemMapper())
                .subscribe(this::onItemSelected);
        subscriptions.add(sub);
    }

    public void unfavoriteBookmark(final BookmarkModel item) {
        BookmarkRepository repo = (BookmarkRepository) model;
        // Mirror of favoriteBookmark: on a non-null result it publishes a favourite event and
        // passes the remapped model to showItem.
        Subscription sub = Observable.fromCallable(() -> repo.unfavouriteBookmark(item.id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(BookmarkPresenter::hasBookmark)
                .doOnNext(bookmark -> eventBus.publishFavourite(null))
                .map(new BookmarkToItemMapper())
                .subscribe(this::showItem);
        subscriptions.add(sub);
    }

    /**
     * Loads the stored bookmark and asks for its edit dialog through editBookmarkRequests.
     */
    public void editBookmark(final BookmarkModel item) {
        BookmarkRepository repo = (BookmarkRepository) model;
        // A missing bookmark is filtered out, so no edit request is sent for it.
        Subscription sub = Observable.fromCallable(() -> repo.getBookmark(item.id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(BookmarkPresenter::hasBookmark)
                .subscribe(this::notifyBookmarkUpdated);
        subscriptions.add(sub);
    }

    /**
     * Builds an EditFolderDialog bound to this presenter and folder and adds it to the browser
     * view; the host's navigator must be a BrowserController.
     */
    public void editFolder(final FolderNode folder) {
        AppDependencies dependencies = ((MainPageFragment) view).getHostActivity();
        ((BrowserController) dependencies.getNavigator()).getView()
                .addDialog(new EditFolderDialog(dependencies, this, folder).getDialog());
    }

    /**
     * Note the capital M: deletes by id on io and, when the repository returns true, calls the
     * two-argument removeBookmark to drop the row.
     */
    public void removeBookMark(final BookmarkModel item) {
        BookmarkRepository repo = (BookmarkRepository) model;
        Subscription sub = Observable.fromCallable(() -> repo.removeBookmark(item.id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(TruthyCastFunc.INSTANCE)
                .subscribe(result -> removeBookmark(item, result));
        subscriptions.add(sub);
    }

    /**
     * Asks before the folder and all its bookmarks are deleted; the answer goes to
     * MainPageFragment.onFolderDeleteConfirmed.
     */
    public void removeFolder(final FolderNode folder) {
        MainPageFragment frag = (MainPageFragment) view;
        ShellDialog.Builder builder = new ShellDialog.Builder();
        builder.title = BrowserUtils.getStringById(R.string.folders_remove_dialog_title);
        // The folder title is formatted into the message resource, so it appears only where that
        // string has a format placeholder.
        builder.message = String.format(BrowserUtils.getStringById(R.string.folders_remove_dialog_message), folder.title);
        builder.tag = "remove_folder_dialog";
        builder.positiveText = BrowserUtils.getStringById(R.string.delete);
        // Confirming hands the folder, dialog and button type to the fragment; no listener is set
        // here for cancel.
        builder.positiveListener = (dialog, type) -> frag.onFolderDeleteConfirmed(folder, dialog, type);
        builder.negativeText = BrowserUtils.getStringById(R.string.cancel);
        ((BrowserController) frag.getHostActivity().getNavigator()).getView()
                .addDialog(builder.create(frag.getContext()));
    }

    /**
     * Wraps each model in a BookmarkDelegate wired to the bookmark group's listeners, submits the
     * whole list in one call, then registers frag.applyPendingState as a global layout listener on
     * the recycler view.
     */
    public void showBookmarkList(final List<BookmarkModel> bookmarks) {
        MainPageFragment frag = (MainPageFragment) view;
        BookmarksAdapter bookmarks2 = frag.adapter.bookmarksGroup;
        List<BookmarkDelegate> items = new ArrayList<>();
        for (final BookmarkModel bookmark : bookmarks) {
            BookmarkDelegate item = new BookmarkDelegate(bookmark);
            // The loop variable is final and captured per iteration, so each delegate's click
            // refers to its own bookmark.
            item.clickListener = (clicked) -> bookmarks2.onBookmarkOpened(bookmark, clicked);
            item.longClickListener = bookmarks2.longClickListener;
            item.dragListener = bookmarks2.dragListener;
            items.add(item);
        }
        bookmarks2.submitList(items);
        BrowserUtils.addGlobalLayoutListener(
                frag.recyclerView,
                () -> frag.applyPendingState()
        );
    }

    /**
     * Runs on io inside loadFolders: asks getBookmarksLimited for the folder's bookmarks with a
     * limit of 4 and turns them into preview children, all with the favourite flag false and the
     * node never marked root. With none found, children keeps whatever the FolderNode constructor
     * put there.
     */
    public FolderNode buildFolderItem(final BookmarkFolder folder) {
        BookmarkRepository repo = (BookmarkRepository)model;
        List<Bookmark> children = repo.getBookmarksLimited(folder, 4L);
        List<BookmarkModel> result = new ArrayList<>();
        for (Bookmark b : children) {
            BookmarkModel item = new BookmarkModel(b.mTitle, b.mUrl, b.mId, false);
            result.add(item);
        }
        FolderNode folderItem = new FolderNode(folder.mId, false, folder.mTitle);
        if (!result.isEmpty()) {
            folderItem.children.clear();
            folderItem.children.addAll(result);
        }
        return folderItem;
    }

    /**
     * Builds one FolderItem per node, routes clicks for that node to the folder group's
     * onFolderClick, shares the group's long-click and drag listeners, and submits the list in one
     * call.
     */
    public void showFolderList(final List<FolderNode> folders) {
        MainPageFragment frag = (MainPageFragment) view;
        FolderAdapter favAdapter = frag.adapter.popularGroup;
        List<FolderItem> items = new ArrayList<>();
        for (final FolderNode folder : folders) {
            FolderItem item = new FolderItem(folder);
            item.clickListener = (clicked) -> favAdapter.onFolderClick(folder, clicked);
            item.longClickListener = favAdapter.longClickListener;
            item.dragListener = favAdapter.dragListener;
            items.add(item);
        }
        favAdapter.submitList(items);
    }

    /**
     * A null or empty history leaves the page as it is. The first non-empty call adds a header and
     * then the history group; later calls find the group present and only replace its items.
     * Example: a first call with 3 entries adds both and submits 3 delegates, and a second call
     * with 2 submits 2.
     */
    public void showHistoryList(final List<PopularModel> history) {
        if (history != null && !history.isEmpty()) {

            MainPageFragment frag = (MainPageFragment) view;
            MainPageAdapter mAdapter = frag.adapter;

            ItemAdapter2 emptyGroup = mAdapter.emptyGroup;
            if (!mAdapter.groups.contains(emptyGroup)) {
                PopularHeaderItem popularHeader = new PopularHeaderItem();
                mAdapter.addItem(popularHeader);
                mAdapter.addItem(mAdapter.emptyGroup);
            }

            List<AbstractItem> items = new ArrayList<>();
            for (final PopularModel mItem : history) {
                AbstractItem p = new PopularDelegate(mItem);
                p.clickListener = (view) -> {
                    mAdapter.onPopularClicked(mItem, view);
                };
                items.add(p);
            }

            mAdapter.emptyGroup.submitList(items);
        }
    }

    /**
     * onLoaded, onRefresh and onBookmarkRemoved ignore their argument and reload bookmarks,
     * folders and bookmarks respectively.
     */
    public void onLoaded(Void ignored) {
        this.loadBookmarks();
    }

    public void onRefresh(Void ignored) {
        this.loadFolders();
    }

    public void onBookmarkRemoved(String ignored) {
        this.loadBookmarks();
    }

}
