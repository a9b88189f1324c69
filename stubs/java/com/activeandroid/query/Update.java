// Stand-in for the ActiveAndroid ORM's Update, which no reachable registry serves: an UPDATE over a
// model's table with values passed as bind arguments.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;

public class Update {
    private final Class<?> mType;
    private String mSet;
    private Object[] mSetArgs = new Object[0];
    private String mWhere;
    private Object[] mWhereArgs = new Object[0];

    public Update(Class<?> type) {
        mType = type;
    }

    public Update set(String sql, Object... args) {
        mSet = sql;
        mSetArgs = args;
        return this;
    }

    public Update where(String sql, Object... args) {
        mWhere = sql;
        mWhereArgs = args;
        return this;
    }

    public void execute() {
        Object[] args = new Object[mSetArgs.length + mWhereArgs.length];
        System.arraycopy(mSetArgs, 0, args, 0, mSetArgs.length);
        System.arraycopy(mWhereArgs, 0, args, mSetArgs.length, mWhereArgs.length);
        ActiveAndroid.getDatabase().execSQL("UPDATE " + ActiveAndroid.table(mType) + " SET " + mSet
                + (mWhere == null ? "" : " WHERE " + mWhere), ActiveAndroid.args(args));
    }
}
