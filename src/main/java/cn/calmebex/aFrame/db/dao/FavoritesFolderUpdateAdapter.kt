/*
 * Updates a favorites folder row that is matched by name, rewriting both columns from the entity.
 */
package cn.calmebex.aFrame.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import cn.calmebex.aFrame.db.table.FavoritesFolder

import h.Database

class FavoritesFolderUpdateAdapter(
  private val __db: Database,
) : EntityDeleteOrUpdateAdapter<FavoritesFolder>() {
  /**
   * OR ABORT makes a constraint conflict fail this statement and roll back its changes.
   */
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `favorites_table` SET `name` = ?,`create_date` = ? WHERE `name` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: FavoritesFolder) {
    statement.bindText(1, entity.name)
    statement.bindText(2, __db.converters.uriVideosToString(entity.uriVideos))
    // The WHERE value is the same name bound to SET, so the row is found by its current name and
    // only create_date can change.
    statement.bindText(3, entity.name)
  }
}
