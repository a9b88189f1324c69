// Stand-in for the ActiveAndroid ORM's TypeSerializer, which no reachable registry serves: converts
// a field type to and from a type SQLite can store.
package com.activeandroid.serializer;

public abstract class TypeSerializer {
    public abstract Class<?> getDeserializedType();

    public abstract Class<?> getSerializedType();

    public abstract Object serialize(Object data);

    public abstract Object deserialize(Object data);
}
