/*
 * Stores plain objects in SQLite through reflection. table() opens the database and creates a
 * class's table the first time this instance meets that class. columns() picks the non-static
 * fields of simple types. save() inserts one row, and findAll() rebuilds objects with the
 * no-argument constructor.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.tsz.afinal.database.annotation.sqlite.Id;
import net.tsz.afinal.database.annotation.sqlite.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for afinal's FinalDb (afinal is not served by any registry): a small ORM on SQLite.
 * A class is stored in the table its @Table names, one column per field of a simple type (String,
 * int, long, double, float, boolean and their boxes); other fields and static fields are skipped.
 * The @Id field is the autoincrement primary key. Tables are created on first use.
 */
public class FinalDb {
    private final SQLiteOpenHelper helper;
    private final Set<Class<?>> createdTables = new HashSet<>();

    private FinalDb(Context context, String dbName) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static FinalDb create(Context context, String dbName) {
        return new FinalDb(context, dbName);
    }

    /** 插入一行，并把新的 id 写回 @Id 字段 */
    public void save(Object entity) {
        Class<?> clazz = entity.getClass();
        SQLiteDatabase db = table(clazz);
        ContentValues values = new ContentValues();
        Field idField = null;
        try {
            for (Field f : columns(clazz)) {
                // In this stub only a field marked @Id is taken as the key. afinal's FinalDb also
                // falls back to a field named _id or id when no field carries @Id.
                if (f.isAnnotationPresent(Id.class)) {
                    idField = f;
                    continue;
                }
                Object v = f.get(entity);
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else if (v instanceof String) {
                    values.put(f.getName(), (String) v);
                } else if (v instanceof Double || v instanceof Float) {
                    values.put(f.getName(), ((Number) v).doubleValue());
                } else {
                    values.put(f.getName(), ((Number) v).longValue());
                }
            }
            long id = db.insertOrThrow(tableName(clazz), null, values);
            if (idField != null) {
                if (idField.getType() == long.class || idField.getType() == Long.class) {
                    idField.set(entity, id);
                } else {
                    idField.set(entity, (int) id);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** 按插入顺序读出全部对象 */
    public <T> List<T> findAll(Class<T> clazz) {
        SQLiteDatabase db = table(clazz);
        List<T> result = new ArrayList<>();
        Cursor c = db.query(tableName(clazz), null, null, null, null, null, null);
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Field> fields = columns(clazz);
            while (c.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Class<?> type = f.getType();
                    if (type == String.class) {
                        f.set(entity, c.getString(i));
                    } else if (type == int.class || type == Integer.class) {
                        f.set(entity, c.getInt(i));
                    } else if (type == long.class || type == Long.class) {
                        f.set(entity, c.getLong(i));
                    } else if (type == double.class || type == Double.class) {
                        f.set(entity, c.getDouble(i));
                    } else if (type == float.class || type == Float.class) {
                        f.set(entity, c.getFloat(i));
                    } else {
                        f.set(entity, c.getInt(i) != 0);
                    }
                }
                result.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return result;
    }

    public void deleteAll(Class<?> clazz) {
        table(clazz).delete(tableName(clazz), null, null);
    }

    /** Opens the database and creates the class's table if it does not exist yet. */
    private synchronized SQLiteDatabase table(Class<?> clazz) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (createdTables.add(clazz)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                    .append(tableName(clazz)).append("\" (");
            List<Field> fields = columns(clazz);
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                Class<?> type = f.getType();
                sql.append(i > 0 ? ", \"" : "\"").append(f.getName()).append("\" ");
                if (f.isAnnotationPresent(Id.class)) {
                    sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
                } else if (type == String.class) {
                    sql.append("TEXT");
                } else if (type == double.class || type == Double.class
                        || type == float.class || type == Float.class) {
                    sql.append("REAL");
                } else {
                    sql.append("INTEGER");
                }
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    private static String tableName(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        return table != null ? table.name() : clazz.getName().replace('.', '_');
    }

    /** The stored fields: non-static fields of a simple type, made accessible. */
    private static List<Field> columns(Class<?> clazz) {
        List<Field> result = new ArrayList<>();
        for (Field f : clazz.getDeclaredFields()) {
            Class<?> t = f.getType();
            // In this stub only these types become columns, each under its field name. afinal's
            // FinalDb also stores Date, char, byte and short fields, and it honours @Property
            // column names.
            boolean simple = t == String.class || t == int.class || t == Integer.class
                    || t == long.class || t == Long.class || t == double.class || t == Double.class
                    || t == float.class || t == Float.class || t == boolean.class || t == Boolean.class;
            if (simple && !Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                f.setAccessible(true);
                result.add(f);
            }
        }
        return result;
    }
}
