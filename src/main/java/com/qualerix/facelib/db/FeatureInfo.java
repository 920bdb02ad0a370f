/*
 * Room entity for one row of feature_info: a uuid primary key and a feature vector stored as text.
 */
package com.qualerix.facelib.db;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;
import android.text.TextUtils;

@Entity(tableName = "feature_info", indices = {@Index(value = "uuid", unique = true)})
public class FeatureInfo {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "uuid")
    public String uuid;
    public String feature;

    public FeatureInfo() {
    }

    public FeatureInfo(String uuid, float[] feature) {
        this.uuid = uuid;
        // Each float is followed by a comma: {0.5f, 1.0f} becomes "0.5,1.0,". An empty array gives
        // an empty string, and a null array throws NullPointerException.
        StringBuilder builder = new StringBuilder();
        for (float f : feature) {
            builder.append(f);
            builder.append(",");
        }
        this.feature = builder.toString();
    }

    public String toString() {
        String output = " feature " + this.feature;
        output += " uuid " + (TextUtils.isEmpty(this.uuid) ? "null" : new String(this.uuid));
        return output;
    }

    public boolean equals(Object obj) {
        // Compares uuid only. A non-FeatureInfo argument throws ClassCastException, and a null
        // uuid on this object throws NullPointerException.
        return this.uuid.equals(((FeatureInfo) obj).uuid);
    }
}
