/*
 * Shows a flat list of bookmark folders in a RecyclerView and indents each row by its depth in the
 * parent chain. Row taps go to a listener that the owner can swap. The list is shared by reference
 * with the owner, which changes it in place and then calls notifyDataSetChanged.
 */
package app.folders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.BrowserUtils;

import java.util.List;

import ru.velralin.browser.R;
import ru.velralin.browser.ui.bookmarks.BookmarkFolder;

public class FolderTreeAdapter extends RecyclerView.Adapter<FolderTreeAdapter.FolderViewHolder> {

   public List<BookmarkFolder> folders;

   public FolderItemListener itemListener;

   public FolderTreeAdapter(List<BookmarkFolder> list) {
      folders = list;
   }

   @Override
   public void onBindViewHolder(FolderViewHolder holder, int position) {
      BookmarkFolder f = folders.get(position);
      holder.nameView.setText(BrowserUtils.getFolderTitle(f));
      BookmarkFolder parent = f;
      int nesting = 0;
      // Counts ancestors by following parent links up to the top. A top-level folder gets 0, and a
      // grandchild gets 2, which gives 80 px of left padding.
      while ((parent = parent.mParentFolder) != null) {
         nesting++;
      }
      holder.itemView.setPadding(nesting * 40, 0, 0, 0);
      holder.itemView.setTag(f);
   }

   @Override
   public int getItemCount() {
      return folders.size();
   }

   @Override
   public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false);
      return new FolderViewHolder(view);
   }

   public class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

      public TextView nameView;

      public FolderViewHolder(View itemView) {
         super(itemView);
         nameView = (TextView) itemView.findViewById(R.id.folder_item_name);
         itemView.setOnClickListener(this);
      }

      @Override
      public void onClick(View v) {
         // Taps are dropped while no listener is set, and the owner swaps listeners to change what
         // a tap means.
         if (itemListener != null) {
            itemListener.onItemClick(v, getLayoutPosition());
         }
      }
   }

   public interface FolderItemListener {
      void onItemClick(View v, int position);
   }
}
