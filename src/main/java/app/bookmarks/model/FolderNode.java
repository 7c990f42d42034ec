package app.bookmarks.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree node for folder display; identity is nodeId alone, so title, root flag and children do not
 * affect equals or hashCode.
 */
public class FolderNode {
    public List<BookmarkModel> children = new ArrayList<>();
    public boolean isRoot;
    public long nodeId;
    public String title;

    public FolderNode(long id, boolean isRoot, String title) {
        nodeId = id;
        this.title = title;
        this.isRoot = isRoot;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || FolderNode.class != obj.getClass()) {
            return false;
        }
        FolderNode node = (FolderNode) obj;
        if (nodeId != node.nodeId) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        long j = nodeId;
        // Folds the 64-bit id into an int by XORing the high and low halves, as Long.hashCode
        // does.
        return (int) (j ^ (j >>> 32));
    }
}
