package repository

import cn.calmebex.aFrame.db.table.FavoritesFolder
import favorites.FavoritesDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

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

    /** The folder named exactly [name], or null. */
    suspend fun find(name: String): FavoritesFolder? = dao.find(name)

    /** Rewrites the video list of the stored folder of the same name. */
    suspend fun update(folder: FavoritesFolder) {
        dao.update(folder)
    }

    /** Deletes the folder of the same name. */
    suspend fun delete(folder: FavoritesFolder) {
        dao.delete(folder)
    }

    /** Takes [uri] out of every folder that holds it. */
    suspend fun removeVideo(uri: String) {
        folders.first().filter { uri in it.uriVideos }.forEach { folder ->
            dao.update(folder.copy(uriVideos = folder.uriVideos.filter { it != uri }))
        }
    }
}
