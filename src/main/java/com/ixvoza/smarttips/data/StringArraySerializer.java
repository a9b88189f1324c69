package com.ixvoza.smarttips.data;

import com.activeandroid.serializer.TypeSerializer;

/**
 * Stores a String array as one text column of its items joined by ";;". For example, two texts X
 * and Y are stored as "X;;Y".
 */
public class StringArraySerializer extends TypeSerializer {
    private static final String SEPARATOR = ";;";

    @Override
    public Class<?> getDeserializedType() {
        return String[].class;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public String serialize(Object data) {
        // A null array stays null in the column rather than becoming an empty string.
        return data == null ? null : toString((String[]) data);
    }

    @Override
    public String[] deserialize(Object data) {
        if (data == null) {
            return null;
        } else {
            return toArray((String) data);
        }
    }

    private String[] toArray(String string) {
        return string.isEmpty() ? new String[0] : string.split(SEPARATOR);
    }

    private String toString(String[] array) {
        String string = "";
        for (int ii = 0; ii < array.length; ii++) {
            string += array[ii];
            if (ii < array.length - 1) {
                string += SEPARATOR;
            }
        }
        return string;
    }
}
