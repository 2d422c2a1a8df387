package cn.calmebex.aFrame.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import favorites.FavoritesDao
import favorites.FavoritesDaoImpl

/**
 * Written by hand in the form Room generates: it creates favorites_table and reports its changes
 * to the invalidation tracker, which drives FavoritesDao.observeAll.
 */
class AppDatabase_Impl : AppDatabase() {

    private val favoritesDao: Lazy<FavoritesDao> = lazy { FavoritesDaoImpl(this) }

    override fun createOpenDelegate(): RoomOpenDelegate =
        object : RoomOpenDelegate(1, IDENTITY_HASH, IDENTITY_HASH) {
            override fun createAllTables(connection: SQLiteConnection) {
                connection.execSQL(
                    "CREATE TABLE IF NOT EXISTS `favorites_table` (`name` TEXT NOT NULL, `create_date` TEXT NOT NULL, PRIMARY KEY(`name`))"
                )
            }

            override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `favorites_table`")
            }

            override fun onCreate(connection: SQLiteConnection) {}

            override fun onOpen(connection: SQLiteConnection) {
                internalInitInvalidationTracker(connection)
            }

            override fun onPreMigrate(connection: SQLiteConnection) {}

            override fun onPostMigrate(connection: SQLiteConnection) {}

            override fun onValidateSchema(connection: SQLiteConnection): ValidationResult =
                ValidationResult(true, null)
        }

    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, emptyMap(), emptyMap(), "favorites_table")

    override fun clearAllTables() {
        performClear(false, "favorites_table")
    }

    override fun favoritesDao(): FavoritesDao = favoritesDao.value

    private companion object {
        /** Stored in room_master_table; a mismatch on open means the schema changed. */
        const val IDENTITY_HASH = "501ebeb2dc02887278a9dea76e9ceb87"
    }
}
