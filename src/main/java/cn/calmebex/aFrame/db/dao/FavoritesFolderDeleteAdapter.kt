/*
 * Deletes favorites folder rows by name: Room compiles this query and calls bind once for each
 * entity.
 */
package cn.calmebex.aFrame.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import cn.calmebex.aFrame.db.table.FavoritesFolder

public class FavoritesFolderDeleteAdapter() : EntityDeleteOrUpdateAdapter<FavoritesFolder>() {
  protected override fun createQuery(): String = "DELETE FROM `favorites_table` WHERE `name` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: FavoritesFolder) {
    // SQLite parameter indexes are 1-based, so this fills the only placeholder.
    statement.bindText(1, entity.name)
  }
}
