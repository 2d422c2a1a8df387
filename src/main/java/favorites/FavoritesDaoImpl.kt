/*
 * Stores folders in the favorites_table SQLite table through Room's connection API and reads them
 * back. Each write runs a prepared adapter statement in a write transaction, and each read goes
 * through queryFolders, which maps rows to FavoritesFolder objects. The uriVideos field is saved
 * as text in the create_date column by uriConverter, which also turns that text back on read, so
 * both directions must stay in step.
 */
package favorites

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import cn.calmebex.aFrame.db.table.FavoritesFolder
import cn.calmebex.aFrame.db.table.UriVideos
import kotlinx.coroutines.flow.Flow

class FavoritesDaoImpl(private val db: RoomDatabase) : FavoritesDao {

    private val uriConverter = UriVideos()

    /**
     * Binds name to placeholder 1 and the serialized uriVideos to placeholder 2; OR REPLACE makes
     * a constraint conflict replace the existing row instead of raising an error.
     */
    private val insertAdapter = object : EntityInsertAdapter<FavoritesFolder>() {
        override fun bind(statement: SQLiteStatement, entity: FavoritesFolder) {
            statement.bindText(1, entity.name)
            statement.bindText(2, uriConverter.uriVideosToString(entity.uriVideos))
        }

        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `favorites_table` (`name`,`create_date`) VALUES (?,?)"
    }

    private val deleteAdapter = DeleteAdapter()

    private val updateAdapter = object : EntityDeleteOrUpdateAdapter<FavoritesFolder>() {
        override fun bind(statement: SQLiteStatement, entity: FavoritesFolder) {
            statement.bindText(1, entity.name)
            statement.bindText(2, uriConverter.uriVideosToString(entity.uriVideos))
            // The WHERE value is the same name as the SET value, so the row is found by name and
            // only its create_date text actually changes.
            statement.bindText(3, entity.name)
        }

        override fun createQuery(): String =
            "UPDATE OR ABORT `favorites_table` SET `name` = ?,`create_date` = ? WHERE `name` = ?"
    }

    /**
     * The false/true arguments ask for a writable connection inside a transaction, the same setup
     * that delete and update use.
     */
    override suspend fun insert(folder: FavoritesFolder) = performSuspending(db, false, true) {
        insertOnConnection(folder, it)
    }

    override suspend fun delete(folder: FavoritesFolder) = performSuspending(db, false, true) {
        deleteOnConnection(folder, it)
    }

    /**
     * The flow re-runs the query whenever favorites_table changes and emits the full list each
     * time.
     */
    override fun observeAll(): Flow<List<FavoritesFolder>> =
        createFlow(db, false, arrayOf("favorites_table")) { connection ->
            queryFolders("SELECT * FROM favorites_table ORDER BY create_date DESC", connection)
        }

    override suspend fun update(folder: FavoritesFolder) = performSuspending(db, false, true) {
        updateOnConnection(folder, it)
    }

    /**
     * This read runs read-only and outside a transaction; with no matching row the list is empty
     * and firstOrNull returns null.
     */
    override suspend fun find(name: String): FavoritesFolder? = performSuspending(db, true, false) {
        queryFolders("SELECT * FROM favorites_table WHERE `name` = ?", it, name).firstOrNull()
    }

    private fun insertOnConnection(entity: FavoritesFolder, connection: SQLiteConnection) {
        insertAdapter.insert(connection, entity)
    }

    private fun deleteOnConnection(folder: FavoritesFolder, connection: SQLiteConnection) {
        deleteAdapter.handle(connection, folder)
    }

    private fun updateOnConnection(folder: FavoritesFolder, connection: SQLiteConnection) {
        updateAdapter.handle(connection, folder)
    }

    /** args fill the ? placeholders of sql in order. */
    private fun queryFolders(sql: String, connection: SQLiteConnection, vararg args: String): List<FavoritesFolder> {
        val statement = connection.prepare(sql)
        return try {
            // Placeholders are numbered from 1, so the arg at index 0 binds to placeholder 1.
            args.forEachIndexed { index, arg -> statement.bindText(index + 1, arg) }
            // getColumnIndexOrThrow fails before any row is read if either column is missing.
            val cursorMap = mapOf(
                "name" to getColumnIndexOrThrow(statement, "name"),
                "create_date" to getColumnIndexOrThrow(statement, "create_date")
            )

            val result = mutableListOf<FavoritesFolder>()
            while (statement.step()) {
                val folder = FavoritesFolder()
                folder.name = statement.getText(cursorMap["name"]!!)

                val uriVideosStr = statement.getText(cursorMap["create_date"]!!)
                folder.uriVideos = uriConverter.stringToUriVideos(uriVideosStr)
                result.add(folder)
            }
            result
        } finally {
            // Closing in finally releases the statement even when binding or stepping throws.
            statement.close()
        }
    }

    /**
     * Only the name is bound, so a delete removes the row with that name whatever the folder's
     * other fields hold.
     */
    internal class DeleteAdapter : EntityDeleteOrUpdateAdapter<FavoritesFolder>() {
        override fun bind(statement: SQLiteStatement, entity: FavoritesFolder) {
            statement.bindText(1, entity.name)
        }

        override fun createQuery(): String = "DELETE FROM `favorites_table` WHERE `name` = ?"
    }

    companion object {
        /**
         * The full package name is needed here, because an unqualified call would resolve to this
         * same function and recurse.
         */
        fun emptyList(): List<FavoritesFolder> = kotlin.collections.emptyList()
    }

}
