// Part of the in-memory replacement for the Firebase Realtime Database: the data read at a path.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.Map;

public class DataSnapshot {
    private final Map<String, Object> data;

    DataSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    /** Null when nothing is stored, else a new object whose public fields are set from the data. */
    public <T> T getValue(Class<T> type) {
        if (data == null) {
            return null;
        }
        try {
            T value = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getFields()) {
                if (data.containsKey(field.getName())) {
                    // Sets stored values unconverted; Firebase converts numbers to the field
                    // types.
                    field.set(value, data.get(field.getName()));
                }
            }
            return value;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
