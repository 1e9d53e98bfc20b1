// Stand-in for afinal's FinalDb (net.tsz.afinal, not served): a small replacement on Android's
// SQLite with the members the app calls. Tables follow TableInfo; each call first creates the
// entity's table if it is missing. Values go in as bound parameters; where-clauses and raw SQL
// given by the callers are used as given.
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.util.LogUtils;

import net.tsz.afinal.db.sqlite.DbModel;
import net.tsz.afinal.db.table.TableInfo;
import net.tsz.afinal.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FinalDb {
    private static final String TAG = "FinalDb";
    private static final HashMap<String, FinalDb> daoMap = new HashMap<>();

    private final SQLiteDatabase db;
    private final boolean debug;

    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private FinalDb(Context context, String dbName, boolean debug, int dbVersion, final DbUpdateListener listener) {
        this.debug = debug;
        db = new SQLiteOpenHelper(context, dbName, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                listener.onUpgrade(db, oldVersion, newVersion);
            }
        }.getWritableDatabase();
    }

    /**
     * One instance per database file.
     */
    public static synchronized FinalDb create(Context context, String dbName, boolean debug, int dbVersion,
                                              DbUpdateListener listener) {
        String path = context.getDatabasePath(dbName).getPath();
        FinalDb dao = daoMap.get(path);
        if (dao == null) {
            dao = new FinalDb(context, dbName, debug, dbVersion, listener);
            daoMap.put(path, dao);
        }
        return dao;
    }

    public void save(Object entity) {
        TableInfo table = checkTable(entity.getClass());
        List<Field> fields = new ArrayList<>(table.getColumns());
        // An int key is left to AUTOINCREMENT; a String key is inserted.
        if (table.getIdField().getType() == String.class) {
            fields.add(0, table.getIdField());
        }
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Field field : fields) {
            names.append(names.length() == 0 ? "" : ",").append('"').append(field.getName()).append('"');
            marks.append(marks.length() == 0 ? "?" : ",?");
        }
        exec("INSERT INTO " + table.getTableName() + " (" + names + ") VALUES (" + marks + ")",
                values(entity, fields, null));
    }

    public void update(Object entity) {
        TableInfo table = checkTable(entity.getClass());
        StringBuilder sets = new StringBuilder();
        for (Field field : table.getColumns()) {
            sets.append(sets.length() == 0 ? "" : ",").append('"').append(field.getName()).append("\"=?");
        }
        exec("UPDATE " + table.getTableName() + " SET " + sets + " WHERE \"" + table.getIdField().getName() + "\"=?",
                values(entity, table.getColumns(), table.getIdField()));
    }

    public <T> T findById(Object id, Class<T> clazz) {
        TableInfo table = checkTable(clazz);
        List<T> list = query(clazz, "SELECT * FROM " + table.getTableName() + " WHERE \""
                + table.getIdField().getName() + "\"=?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, "SELECT * FROM " + checkTable(clazz).getTableName(), null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return query(clazz, "SELECT * FROM " + checkTable(clazz).getTableName() + " WHERE " + strWhere, null);
    }

    public void deleteByWhere(Class<?> clazz, String strWhere) {
        exec("DELETE FROM " + checkTable(clazz).getTableName() + " WHERE " + strWhere, new Object[0]);
    }

    public List<DbModel> findDbModelListBySQL(String strSQL) {
        debugSql(strSQL);
        List<DbModel> list = new ArrayList<>();
        Cursor cursor = db.rawQuery(strSQL, null);
        try {
            while (cursor.moveToNext()) {
                DbModel model = new DbModel();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    model.set(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private TableInfo checkTable(Class<?> clazz) {
        TableInfo table = TableInfo.get(clazz);
        Field id = table.getIdField();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table.getTableName() + " (\""
                + id.getName() + "\" " + TableInfo.getColumnType(id.getType()) + " PRIMARY KEY"
                + (id.getType() == String.class ? "" : " AUTOINCREMENT"));
        for (Field field : table.getColumns()) {
            sql.append(",\"").append(field.getName()).append("\" ").append(TableInfo.getColumnType(field.getType()));
        }
        exec(sql.append(")").toString(), new Object[0]);
        return table;
    }

    private Object[] values(Object entity, List<Field> fields, Field last) {
        Object[] args = new Object[fields.size() + (last == null ? 0 : 1)];
        try {
            for (int i = 0; i < fields.size(); i++) {
                args[i] = fields.get(i).get(entity);
            }
            if (last != null) {
                args[args.length - 1] = last.get(entity);
            }
        } catch (IllegalAccessException e) {
            throw new DbException("cannot read " + entity.getClass().getName(), e);
        }
        return args;
    }

    private <T> List<T> query(Class<T> clazz, String sql, String[] args) {
        debugSql(sql);
        TableInfo table = TableInfo.get(clazz);
        List<Field> fields = new ArrayList<>(table.getColumns());
        fields.add(table.getIdField());
        List<T> list = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                T entity = clazz.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, read(cursor, index, field.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new DbException("cannot create " + clazz.getName(), e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) == 1;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        return cursor.getString(index);
    }

    private void exec(String sql, Object[] args) {
        debugSql(sql);
        db.execSQL(sql, args);
    }

    private void debugSql(String sql) {
        if (debug) {
            LogUtils.debug(TAG, sql);
        }
    }
}
