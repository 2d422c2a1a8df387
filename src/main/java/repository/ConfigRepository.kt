package repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile

/**
 * The app's settings, kept in one Preferences DataStore.
 */
class ConfigRepository(context: Context) {

    val dataStore: DataStore<Preferences> = dataStoreFor(context.applicationContext)

    companion object {
        private const val FILE_NAME = "aframe_config"

        private var store: DataStore<Preferences>? = null
        private var owner: Context? = null

        /**
         * DataStore allows only one instance per file, so it is created once per application
         * context and shared by every repository.
         */
        @Synchronized
        private fun dataStoreFor(appContext: Context): DataStore<Preferences> {
            val current = store
            if (current != null && owner === appContext) return current
            val created = PreferenceDataStoreFactory.create {
                appContext.preferencesDataStoreFile(FILE_NAME)
            }
            store = created
            owner = appContext
            return created
        }
    }
}
