/*
 * Builds the Room database from the application context with TRUNCATE journaling, and allows DAO
 * calls on the main thread.
 */
package com.qualerix.facelib.db;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

public class FeatureDbCreator {
    public static FeatureDatabase create(Context context, String file) {
        return Room.databaseBuilder(context.getApplicationContext(), FeatureDatabase.class, file)
                .setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
                .allowMainThreadQueries()
                .build();
    }
}
