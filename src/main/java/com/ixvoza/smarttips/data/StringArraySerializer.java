package com.ixvoza.smarttips.data;

import android.text.TextUtils;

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
        return data == null ? null : TextUtils.join(SEPARATOR, (String[]) data);
    }

    @Override
    public String[] deserialize(Object data) {
        if (data == null) {
            return null;
        }
        String string = (String) data;
        return string.isEmpty() ? new String[0] : string.split(SEPARATOR);
    }
}
