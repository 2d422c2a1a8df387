/*
 * Writes a favorites folder into favorites_table from its name and converted video list, replacing
 * any row with a conflicting key instead of failing.
 */
package cn.calmebex.aFrame.db.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import cn.calmebex.aFrame.db.table.FavoritesFolder

import h.Database

class FavoritesFolderInsertAdapter(
  private val __db: Database,
) : EntityInsertAdapter<FavoritesFolder>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `favorites_table` (`name`,`create_date`) VALUES (?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: FavoritesFolder) {
    statement.bindText(1, entity.name)
    // The create_date column receives the string that the database's converters build from
    // uriVideos.
    statement.bindText(2, __db.converters.uriVideosToString(entity.uriVideos))
  }
}
