package app.main.pager;

import androidx.fragment.app.Fragment;

/**
 * Maps tab IDs (0 bookmarks, 1 home, 2 history) to pager positions, which differ when a tab is
 * absent.
 */
public interface PageSource {
    /** Convert ID to position (or -1 if failed) */
    int tabToPosition(int id);
    /** Convert position to ID (or -1 if failed) */
    int positionToTab(int position);
    /** Number of pages */
    int getCount();
    /** Creates the fragment for the given position */
    Fragment getItem(int position);
}
