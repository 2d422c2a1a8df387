/*
 * Callbacks a folder list uses to report that a favorites folder was deleted or selected.
 */
package ui.adapter;

import cn.calmebex.aFrame.db.table.FavoritesFolder;

public interface FolderActionListener {
    void onFolderDelete(FavoritesFolder folder);
    void onFolderSelect(FavoritesFolder folder);
}
