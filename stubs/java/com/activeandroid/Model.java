// Stand-in for the ActiveAndroid ORM's Model, which no reachable registry serves: a row with an
// "Id" primary key whose @Column fields are saved to and read from its table.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.Map;

public abstract class Model {
    // Private and without a setter, so JSON binding of subclasses never touches it.
    private Long mId;

    public Long getId() {
        return mId;
    }

    /** Inserts the row when it has no id yet, else updates it; returns the row id. */
    public Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> column : ActiveAndroid.columns(getClass()).entrySet()) {
                Field field = column.getValue();
                values.putObject(column.getKey(), ActiveAndroid.toSql(field.getType(), field.get(this)));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        String table = ActiveAndroid.table(getClass());
        if (mId == null) {
            mId = ActiveAndroid.getDatabase().insertOrThrow(table, null, values);
        } else {
            ActiveAndroid.getDatabase().update(table, values, "Id = ?", ActiveAndroid.args(mId));
        }
        return mId;
    }

    public void delete() {
        ActiveAndroid.getDatabase().delete(ActiveAndroid.table(getClass()), "Id = ?", ActiveAndroid.args(mId));
    }

    /** Fills the id and every column field from the cursor's current row. */
    void read(Cursor cursor) throws IllegalAccessException {
        for (Map.Entry<String, Field> column : ActiveAndroid.columns(getClass()).entrySet()) {
            Field field = column.getValue();
            Object value = ActiveAndroid.fromSql(field.getType(), cursor,
                    cursor.getColumnIndexOrThrow(column.getKey()));
            if (value != null || !field.getType().isPrimitive()) {
                field.set(this, value);
            }
        }
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
    }
}
