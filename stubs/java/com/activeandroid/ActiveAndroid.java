// Stand-in for the ActiveAndroid ORM, which no reachable registry serves: a small working
// replacement over android.database.sqlite with only the members this app calls.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ActiveAndroid {
    /**
     * The file name is fixed in this stub and no AA_DB_NAME or AA_DB_VERSION meta-data is read,
     * unlike ActiveAndroid, which takes both from the manifest.
     */
    private static final String DATABASE_NAME = "activeandroid.db";
    private static SQLiteDatabase sDatabase;
    private static final Map<Class<?>, TypeSerializer> sSerializers = new HashMap<>();
    // Column name to field, per model class whose table has been created in this database.
    private static final Map<Class<?>, Map<String, Field>> sColumns = new HashMap<>();

    private ActiveAndroid() {
    }

    /** Opens the database afresh, dropping any handle from an earlier Application instance. */
    public static synchronized void initialize(Context context) {
        // Each call closes and reopens the database in this stub, whereas ActiveAndroid ignores
        // repeat initialize calls once it is initialized.
        if (sDatabase != null && sDatabase.isOpen()) {
            sDatabase.close();
        }
        sSerializers.clear();
        sColumns.clear();
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String names = metaData == null ? null : metaData.getString("AA_SERIALIZERS");
            if (names != null) {
                for (String name : names.split(",")) {
                    TypeSerializer serializer = (TypeSerializer) Class.forName(name.trim())
                            .getDeclaredConstructor().newInstance();
                    sSerializers.put(serializer.getDeserializedType(), serializer);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Cannot read AA_SERIALIZERS", e);
        }
        sDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    // The members below serve Model and the query classes.

    public static synchronized SQLiteDatabase getDatabase() {
        if (sDatabase == null) {
            throw new IllegalStateException("ActiveAndroid.initialize was not called");
        }
        return sDatabase;
    }

    /** The model's table name; creates the table the first time the class is used. */
    public static String table(Class<?> type) {
        columns(type);
        return tableName(type);
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table == null ? type.getSimpleName() : table.name();
    }

    /** Query arguments as bind strings: booleans "1"/"0", enums their name. */
    public static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            args[i] = String.valueOf(toSql(value == null ? null : value.getClass(), value));
        }
        return args;
    }

    /** Reads every row of the cursor into a new instance of the type, then closes the cursor. */
    public static <T> List<T> load(Class<?> type, Cursor cursor) {
        List<T> models = new ArrayList<>();
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                Model model = (Model) constructor.newInstance();
                model.read(cursor);
                @SuppressWarnings("unchecked") T t = (T) model;
                models.add(t);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return models;
    }

    static synchronized Map<String, Field> columns(Class<?> type) {
        Map<String, Field> columns = sColumns.get(type);
        if (columns == null) {
            columns = new LinkedHashMap<>();
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    Column column = field.getAnnotation(Column.class);
                    if (column != null) {
                        field.setAccessible(true);
                        columns.put(column.name().isEmpty() ? field.getName() : column.name(), field);
                    }
                }
            }
            // This stub creates each table lazily, the first time its model class is used, with no
            // schema versioning or migrations; ActiveAndroid instead creates the tables of all
            // discovered models when the database is first created.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(tableName(type)).append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                sql.append(", ").append(column.getKey()).append(' ')
                        .append(sqlType(column.getValue().getType()));
            }
            getDatabase().execSQL(sql.append(')').toString());
            sColumns.put(type, columns);
        }
        return columns;
    }

    private static String sqlType(Class<?> type) {
        TypeSerializer serializer = sSerializers.get(type);
        Class<?> t = serializer == null ? type : serializer.getSerializedType();
        if (t == String.class || t.isEnum()) {
            return "TEXT";
        }
        boolean real = t == float.class || t == double.class || t == Float.class || t == Double.class;
        return real ? "REAL" : "INTEGER";
    }

    /** A value of the given field type as stored: serialized, booleans 1/0, enums their name. */
    static Object toSql(Class<?> type, Object value) {
        TypeSerializer serializer = sSerializers.get(type);
        Object v = serializer == null ? value : serializer.serialize(value);
        if (v instanceof Boolean) {
            return (Boolean) v ? 1 : 0;
        }
        return v instanceof Enum ? ((Enum<?>) v).name() : v;
    }

    /** The cursor's column read back as the given field type, deserialized where registered. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object fromSql(Class<?> type, Cursor cursor, int index) {
        TypeSerializer serializer = sSerializers.get(type);
        Class<?> t = serializer == null ? type : serializer.getSerializedType();
        Object v;
        if (cursor.isNull(index)) {
            v = null;
        } else if (t == boolean.class || t == Boolean.class) {
            v = cursor.getInt(index) != 0;
        } else if (t == int.class || t == Integer.class) {
            v = cursor.getInt(index);
        } else if (t == long.class || t == Long.class) {
            v = cursor.getLong(index);
        } else if (t == short.class || t == Short.class) {
            v = cursor.getShort(index);
        } else if (t == float.class || t == Float.class) {
            v = cursor.getFloat(index);
        } else if (t == double.class || t == Double.class) {
            v = cursor.getDouble(index);
        } else if (t.isEnum()) {
            v = Enum.valueOf((Class) t, cursor.getString(index));
        } else {
            v = cursor.getString(index);
        }
        return serializer == null ? v : serializer.deserialize(v);
    }
}
