/*
 * Room database that exposes VideoDao. create builds it under a fixed file name.
 * fallbackToDestructiveMigration drops and recreates the tables, losing stored videos, when the
 * schema version changes without a migration.
 */
package com.quadelix.kpopyoutube.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import dao.VideoDao

abstract class VideosDatabase : RoomDatabase() {
    abstract fun getVideoDao(): VideoDao

    companion object {

        fun create(context:Context):VideosDatabase{
            return Room.databaseBuilder(context, VideosDatabase::class.java, "google")
                .fallbackToDestructiveMigration().build()
        }
    }
}
