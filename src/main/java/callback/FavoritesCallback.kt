package callback

import cn.calmebex.aFrame.db.table.FavoritesFolder

/**
 * What the favourites sheet reports: a folder picked from the list, or the folders just created
 * (stored already, with their marked names).
 */
interface FavoritesCallback {
    fun onFolderSelected(folder: FavoritesFolder)

    fun onFolderCreated(folders: ArrayList<FavoritesFolder>)
}
