/*
 * Robolectric tests start the app against the stub server, type into the address bar, and check
 * three things: what the suggestion panel lists, what the field completes to, and which URL the
 * tab's WebView is told to load. One test instead walks the first-run wizard to pick a search
 * engine and checks the search URL that typed words produce. The helpers share activity, browser
 * and head, which only start() sets, so every test calls start() before any other helper.
 */
package ru.velralin.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.browser.core.BrowserActivity;
import app.browser.ui.BrowserScreen;
import app.search.SearchEngineManager;
import app.search.view.SearchEngineSelectorAdapter;
import app.suggest.presenter.SuggestPresenter;
import app.suggest.view.SuggestAdapter;
import app.suggest.view.SuggestViewImpl;
import app.ui.head.HeadPresenter;
import app.wizard.WizardFragment;
import app.wizard.WizardItem;
import ru.velralin.browser.app.MainActivity;
import ru.velralin.browser.ui.bookmarks.BookmarkFolder;
import suggest.data.model.SuggestEntry;
import suggest.data.model.Suggestion;

/** Suggestions under the address bar from the stub's suggest server and from history and bookmarks; engines. */
@RunWith(RobolectricTestRunner.class)
public class SuggestTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private MainActivity activity;
    private BrowserActivity browser;
    private HeadPresenter head;

    /**
     * Without returningUser() the app starts as on a first run, which the wizard test needs so
     * that the wizard appears.
     */
    private void start(boolean firstRun) {
        if (!firstRun) {
            TestApp.returningUser().commit();
        }
        activity = TestApp.startAfresh();
        browser = (BrowserActivity) activity.delegate;
        head = (HeadPresenter) ((BrowserScreen) browser.screen).head;
    }

    private ShadowWebView engine() {
        return shadowOf(browser.getCurrentTab().webView);
    }

    private SuggestViewImpl panel() {
        return (SuggestViewImpl) ((SuggestPresenter) ((BrowserScreen) browser.screen).suggestBar).view;
    }

    /** The user visits a page: types its address, and the engine loads it. */
    private void visit(String address, String title) {
        // Submitting with GO makes the engine load a URL. pageLoads then reports that same URL
        // finished with the given title, which gives the first test a visited page to be
        // suggested.
        head.searchInput.requestFocus();
        head.searchInput.setText(address);
        head.searchInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        ShadowLooper.idleMainLooper();
        TestApp.pageLoads(browser.getCurrentTab().webView, engine().getLastLoadedUrl(), title);
    }

    /** Types into the address field as a keyboard does, at the cursor, without submitting. */
    private void typeInAddressBar(String text) {
        // Focus is settled on the looper before the text changes. Clearing and appending edits the
        // existing Editable the way keystrokes do, unlike setText, which replaces the whole text.
        head.searchInput.requestFocus();
        ShadowLooper.idleMainLooper();
        head.searchInput.getText().clear();
        head.searchInput.append(text);
        ShadowLooper.idleMainLooper();
    }

    private static boolean bold(TextView view, String part) {
        CharSequence text = view.getText();
        // Only the first case-insensitive match is checked, and part must itself be lower case.
        // The result is true only if a StyleSpan covers exactly that range: in "Docs for Java" the
        // part "java" starts at 9, so a span from 9 to 13 is needed, and one over the whole text
        // does not count.
        int start = text.toString().toLowerCase().indexOf(part);
        if (!(text instanceof Spanned) || start < 0) {
            return false;
        }
        for (StyleSpan span : ((Spanned) text).getSpans(0, text.length(), StyleSpan.class)) {
            if (((Spanned) text).getSpanStart(span) == start && ((Spanned) text).getSpanEnd(span) == start + part.length()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void typingShowsServerHistoryAndBookmarkSuggestionsAndTappingOneLoadsIt() throws Exception {
        start(false);
        visit("java.example", "Java notes");
        BookmarkFolder root = browser.getBookmarkStore().getFolderByType(BookmarkFolder.BookmarkFolderType.ROOT);
        browser.getBookmarkStore().addBookmark("http://docs.example/api", "Docs for java", null, false, root);

        typeInAddressBar("java");
        SuggestAdapter adapter = panel().adapter;
        // The server's answer arrives off the main thread, so the test waits until the panel shows
        // and the engine phrases are in before reading the adapter.
        TestApp.waitFor(() -> panel().root.getVisibility() == View.VISIBLE && !adapter.engines.isEmpty());

        List<String> phrases = new ArrayList<>();
        for (Suggestion suggestion : adapter.engines) {
            phrases.add(suggestion.text);
        }
        assertEquals(List.of("java", "java 17", "javascript", "java tutorial"), phrases);
        List<String> pages = new ArrayList<>();
        for (SuggestEntry entry : adapter.entries) {
            pages.add(entry.pageUrl);
        }
        // the page whose title begins with the typed word comes before the one that has it inside
        assertEquals(List.of("http://java.example/", "http://docs.example/api"), pages);
        // the field completes the typed word to the host of the first page that begins with it
        assertEquals("java.example", head.searchInput.getText().toString());

        // Row 0 holds the server phrases as chips and row 1 the first page. The typed word must be
        // bold in the chip's text and in the page's domain.
        RecyclerView list = panel().root.findViewById(R.id.ui_suggest_recyclerView);
        View chips = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(bold((TextView) ((ViewGroup) chips.findViewById(R.id.suggest_flow_layout)).getChildAt(2), "java"));
        View page = list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(bold(page.findViewById(R.id.suggest_domain_text), "java"));

        // Clicking the row loads the page's full URL, not the completed text standing in the
        // field.
        page.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("http://java.example/", engine().getLastLoadedUrl());
        // choosing ends the editing as submitting does
        assertEquals(View.GONE, panel().root.getVisibility());
        assertFalse(head.searchInput.hasFocus());
    }

    @Test
    public void theServerIsAskedForTheWholeTypedText() throws Exception {
        start(false);
        // The server reads data on each request, so a file written after start still shapes the
        // answer. Sent raw, "#" would end a URL's query and "&" would split it, so the two
        // expected lines, which begin with the full text, come back only if all of it reaches the
        // server. "c++" does not begin with it and stays out.
        Files.write(new File(stub.data, "words.txt").toPath(),
                List.of("c# & tips", "c# & tips for beginners", "c++"), StandardCharsets.UTF_8);
        typeInAddressBar("c# & tips");
        TestApp.waitFor(() -> !panel().adapter.engines.isEmpty());
        List<String> phrases = new ArrayList<>();
        for (Suggestion suggestion : panel().adapter.engines) {
            phrases.add(suggestion.text);
        }
        assertEquals(List.of("c# & tips", "c# & tips for beginners"), phrases);
    }

    @Test
    public void anEmptyAnswerHidesTheList() throws Exception {
        start(false);
        typeInAddressBar("java");
        TestApp.waitFor(() -> panel().root.getVisibility() == View.VISIBLE);

        // The field now reads "javaqq". The panel stays visible right after the edit and goes only
        // once the empty answer for the new text arrives, so a test that checked for GONE at once
        // would fail.
        head.searchInput.append("qq");
        assertEquals(View.VISIBLE, panel().root.getVisibility());
        TestApp.waitFor(() -> panel().root.getVisibility() == View.GONE);
    }

    @Test
    public void theEngineChosenInTheWizardMakesTheSearchThatTypedWordsLoad() {
        start(true);
        // Checked first, so the final URL proves the wizard's choice took effect and was not
        // already the engine in use.
        assertNotEquals(3, SearchEngineManager.getInstance().getCurrentEngine().id);
        WizardFragment wizard = WizardFragment.findWizard(activity.getSupportFragmentManager());
        int page = 0;
        // Walks the wizard items to the first CHANGER; its index is the pager page that holds the
        // engine selector.
        while (wizard.items.get(page).type != WizardItem.ItemType.CHANGER) {
            page++;
        }
        wizard.viewPager.setCurrentItem(page, false);
        ShadowLooper.idleMainLooper();
        RecyclerView selector = null;
        // The pager also keeps neighbouring pages as children, so the selector is taken from the
        // child whose selector layout is visible.
        for (int i = 0; i < wizard.viewPager.getChildCount(); i++) {
            View child = wizard.viewPager.getChildAt(i);
            if (child.findViewById(R.id.search_engine_selector_layout).getVisibility() == View.VISIBLE) {
                selector = child.findViewById(R.id.item_search_engine_recycler);
            }
        }
        SearchEngineSelectorAdapter engines = (SearchEngineSelectorAdapter) selector.getAdapter();
        int yandex = 0;
        // Adapter position of the engine with id 3, clicked through its view holder below.
        while (engines.engines.get(yandex).id != 3) {
            yandex++;
        }
        selector.findViewHolderForAdapterPosition(yandex).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // Jumps to the last page, whose continue button closes the wizard with the chosen engine.
        wizard.viewPager.setCurrentItem(wizard.pagerAdapter.getCount() - 1, false);
        ShadowLooper.idleMainLooper();
        wizard.continueLayout.findViewById(R.id.ui_wizard_phone_continue_button).performClick();
        ShadowLooper.idleMainLooper();

        head.searchInput.requestFocus();
        head.searchInput.setText("red apples");
        head.searchInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        ShadowLooper.idleMainLooper();
        // The space in the typed words is sent as %20.
        assertEquals("https://yandex.ru/search/?text=red%20apples", engine().getLastLoadedUrl());
    }
}
