// Stand-in for the ActiveAndroid ORM's From, which no reachable registry serves: a SELECT over a
// model's table whose conditions take their values as bind arguments.
package com.activeandroid.query;

import android.database.DatabaseUtils;

import com.activeandroid.ActiveAndroid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class From {
    private final Class<?> mType;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArgs = new ArrayList<>();
    private String mOrderBy;

    From(Class<?> type) {
        mType = type;
    }

    public From where(String sql, Object... args) {
        return and(sql, args);
    }

    /** Adds " AND (sql)" after any earlier condition. */
    public From and(String sql, Object... args) {
        mWhere.append(mWhere.length() == 0 ? " WHERE (" : " AND (").append(sql).append(')');
        mArgs.addAll(Arrays.asList(args));
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public <T> List<T> execute() {
        return query("");
    }

    /** The first matching row, or null when none matches. */
    public <T> T executeSingle() {
        List<T> rows = query(" LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count() {
        return (int) DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(),
                "SELECT COUNT(*) FROM " + ActiveAndroid.table(mType) + mWhere, ActiveAndroid.args(mArgs.toArray()));
    }

    private <T> List<T> query(String limit) {
        String sql = "SELECT * FROM " + ActiveAndroid.table(mType) + mWhere
                + (mOrderBy == null ? "" : " ORDER BY " + mOrderBy) + limit;
        return ActiveAndroid.load(mType, ActiveAndroid.getDatabase().rawQuery(sql, ActiveAndroid.args(mArgs.toArray())));
    }
}
