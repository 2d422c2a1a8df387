package repository

import cn.calmebex.aFrame.db.table.FavoritesFolder
import favorites.FavoritesDao
import kotlinx.coroutines.flow.Flow

/**
 * Favorites folders, stored through the DAO.
 */
class FavoritesRepository(private val dao: FavoritesDao) {

    /** All folders; a new list is emitted after every change. */
    val folders: Flow<List<FavoritesFolder>> = dao.observeAll()

    /**
     * Inserts the folder, or replaces the stored folder of the same name.
     */
    suspend fun saveFavorite(folder: FavoritesFolder) {
        dao.insert(folder)
    }

    /**
     * Stores a new empty folder named title. A folder of that name is replaced by the empty one.
     */
    suspend fun addFolder(title: String) {
        dao.insert(FavoritesFolder(name = title))
    }
}
