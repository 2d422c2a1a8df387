package favorites

import cn.calmebex.aFrame.db.table.FavoritesFolder
import kotlinx.coroutines.flow.Flow

/**
 * Access to favorites_table. FavoritesDaoImpl is the implementation.
 */
interface FavoritesDao {

    /** Inserts the folder, replacing a stored folder of the same name. */
    suspend fun insert(folder: FavoritesFolder)

    /** Deletes the folder with the same name. */
    suspend fun delete(folder: FavoritesFolder)

    /** All folders, emitted again whenever favorites_table changes. */
    fun observeAll(): Flow<List<FavoritesFolder>>

    /** Rewrites the video list of the folder with the same name. */
    suspend fun update(folder: FavoritesFolder)

    /** The folder named exactly name, or null. */
    suspend fun find(name: String): FavoritesFolder?
}
