// Stand-in for afinal's DbModel: one row of a raw query, read by column name or alias.
package net.tsz.afinal.db.sqlite;

import java.util.HashMap;

public class DbModel {
    private final HashMap<String, String> dataMap = new HashMap<>();

    public void set(String column, String value) {
        dataMap.put(column, value);
    }

    public String getString(String column) {
        return dataMap.get(column);
    }

    public int getInt(String column) {
        return Integer.parseInt(getString(column));
    }
}
