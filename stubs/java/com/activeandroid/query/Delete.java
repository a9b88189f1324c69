// Stand-in for the ActiveAndroid ORM's Delete, which no reachable registry serves: removes every
// row of a model's table.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;

public class Delete {
    private Class<?> mType;

    public Delete from(Class<?> type) {
        mType = type;
        return this;
    }

    public void execute() {
        ActiveAndroid.getDatabase().delete(ActiveAndroid.table(mType), null, null);
    }
}
