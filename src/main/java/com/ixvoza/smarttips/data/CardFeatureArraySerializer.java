/*
 * Converts an array of card features into one string column for ActiveAndroid and back. Enum names
 * are joined with a double-semicolon separator, and each name is restored through valueOf.
 */
package com.ixvoza.smarttips.data;

import com.activeandroid.serializer.TypeSerializer;
import com.ixvoza.smarttips.enums.CardSpecialFeature;

public class CardFeatureArraySerializer extends TypeSerializer {
    private static final String SEPARATOR = ";;";

    @Override
    public Class<?> getDeserializedType() {
        return CardSpecialFeature[].class;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public String serialize(Object data) {
        return data == null ? null : toString((CardSpecialFeature[]) data);
    }

    @Override
    public CardSpecialFeature[] deserialize(Object data) {
        if (data == null) {
            return null;
        } else {
            String[] array = toArray((String) data);
            CardSpecialFeature[] cardSpecialFeatures = new CardSpecialFeature[array.length];
            for (int i = 0; i < array.length; i++) {
                cardSpecialFeatures[i] = CardSpecialFeature.valueOf(array[i]);
            }
            return cardSpecialFeatures;
        }
    }

    private String[] toArray(String string) {
        return string.isEmpty() ? new String[0] : string.split(SEPARATOR);
    }

    /**
     * Example: features A and B give "A;;B". One feature gives just its name, and an empty array
     * gives "".
     */
    private String toString(CardSpecialFeature[] array) {
        String string = "";
        for (int ii = 0; ii < array.length; ii++) {
            string += array[ii].name();
            if (ii < array.length - 1) {
                string += SEPARATOR;
            }
        }
        return string;
    }
}
