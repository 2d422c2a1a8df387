package helper

import cn.calmebex.aFrame.db.table.FavoritesFolder

/**
 * Taps on a row of FavoritesItemAdapter: its title, or its arrow icon.
 */
interface FavoritesItemListener {
    fun onTitleClick(folder: FavoritesFolder)

    fun onIconClick(folder: FavoritesFolder)
}
