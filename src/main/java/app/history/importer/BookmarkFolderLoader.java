/*
 * Loads the bookmark folder tree, stored as a nested set in which each node's lft and rgt bounds
 * enclose those of its descendants. It returns the tree as a flat list in lft order and then
 * derives each node's parent from those bounds. If the query throws, it returns a default root and
 * favorites pair instead, which are the two nodes that FolderNode's isRoot and isFavorites match.
 */
package app.history.importer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

public final class BookmarkFolderLoader {
	public static List<FolderNode> loadFolders(Context context) {
		HistoryDbHelper mDatabaseHelper = new HistoryDbHelper(context);
		SQLiteDatabase mDb = mDatabaseHelper.getReadableDatabase();
		Cursor c = null;

		try {
			// BETWEEN is inclusive, so the node with id 1 is returned along with every node inside
			// its bounds; ordering by lft puts each parent before its children.
			c = mDb.rawQuery(String.format("SELECT node.id, node.name, node.level, node.lft, node.rgt "
							+ "FROM %1$s AS node, %1$s AS parent "
							+ "WHERE node.lft BETWEEN parent.lft AND parent.rgt "
							+ "AND parent.id = %2$d " + "ORDER BY node.lft", "folders_bookmarks",
					1), null);
		} catch (SQLiteException e) {
		}

		final ArrayList<FolderNode> result = new ArrayList<>();
		if (c != null) {
			while (c.moveToNext()) {
				FolderNode folder = new FolderNode();
				folder.id = c.getInt(0);
				folder.name = c.getString(1);
				folder.level = c.getInt(2);
				folder.leftBound = c.getInt(3);
				folder.rightBound = c.getInt(4);
				result.add(folder);
			}

			back:
			for (FolderNode t : result) {
				if (t.level == 0) {
					t.parentId = -1;
					continue;
				}

				// The parent is the node one level up whose bounds strictly enclose this one; e.g.
				// root 1..6 and a level-1 node 2..3 give 2 > 1 and 3 < 6, so the root becomes the
				// parent. With no match the node falls through to -2.
				for (FolderNode tree : result) {
					if (t.level == tree.level + 1) {
						if (t.leftBound > tree.leftBound && t.rightBound < tree.rightBound) {
							t.parentId = tree.id;
							continue back;
						}
					}
				}
				t.parentId = -2;
			}
			// Закрываем наш курсор
			c.close();
		} else {
			// Only reached when the query threw; these two nodes keep their bounds and parentId at
			// zero.
			FolderNode folder = new FolderNode();
			folder.name = "_ROOT";
			folder.level = 0;
			folder.id = 1;
			result.add(folder);

			folder = new FolderNode();
			folder.name = "_FAVORITE";
			folder.level = 1;
			folder.id = 2;
			result.add(folder);
		}
		mDb.close();

		return result;
	}

	public static class FolderNode {
		public String name;
		public int level, id, leftBound, rightBound, parentId;

		public boolean isFavorites() {
			return "_FAVORITE".equals(name) && level == 1;
		}

		public boolean isRoot() {
			return "_ROOT".equals(name) && level == 0;
		}
	}
}
