package cn.calmebex.aFrame.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import favorites.FavoritesDao

/**
 * The app's Room database with the single table favorites_table. AppDatabase_Impl is its
 * hand-written implementation.
 */
abstract class AppDatabase : RoomDatabase() {

    abstract fun favoritesDao(): FavoritesDao

    companion object {
        private const val DATABASE_NAME = "aframe.db"

        private var instance: AppDatabase? = null
        private var owner: Context? = null

        /**
         * One database per application context, so one per process in the app.
         */
        @Synchronized
        fun getInstance(context: Context): AppDatabase {
            val appContext = context.applicationContext
            val current = instance
            if (current != null && owner === appContext) return current
            val database = Room.databaseBuilder<AppDatabase>(appContext, DATABASE_NAME) {
                AppDatabase_Impl()
            }.build()
            instance = database
            owner = appContext
            return database
        }
    }
}
