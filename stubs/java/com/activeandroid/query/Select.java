// Stand-in for the ActiveAndroid ORM's Select, which no reachable registry serves: starts a query
// over a model's table.
package com.activeandroid.query;

public class Select {
    public From from(Class<?> type) {
        return new From(type);
    }
}
