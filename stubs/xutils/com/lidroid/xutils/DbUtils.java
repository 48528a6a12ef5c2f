/* Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: written from this app's callers. */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * A small ORM over one SQLite database of the app. An entity class has a table named by @Table (else its simple name),
 * with a column per field of a supported type that is not static and not @Transient, named as the field; the field
 * "id" (int/long) is INTEGER PRIMARY KEY AUTOINCREMENT. Every call creates the entity's table if it is missing.
 */
public class DbUtils {
	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private static final HashMap<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

	private final Context context;
	private final String name;
	private final String path;
	private SQLiteDatabase database;

	private DbUtils(Context context, String name, String path) {
		this.context = context;
		this.name = name;
		this.path = path;
	}

	public static DbUtils create(Context context, String dbName) {
		// Version 0 here, where xUtils defaults to version 1.
		return create(context, dbName, 0, null);
	}

	/**
	 * One instance per database file. A version above the stored one (SQLite's user_version) is stored, and the
	 * listener runs first unless the database is new.
	 */
	public static synchronized DbUtils create(Context context, String dbName, int version, DbUpgradeListener listener) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		String path = app.getDatabasePath(dbName).getPath();
		DbUtils utils = INSTANCES.get(path);
		if (utils == null) {
			utils = new DbUtils(app, dbName, path);
			INSTANCES.put(path, utils);
		}
		int old = utils.db().getVersion();
		// Unlike xUtils, this stub acts only when the version goes up and never drops tables.
		// xUtils acts on any change of version, and drops all tables when an existing database
		// changes version with no listener.
		if (version > old) {
			if (old != 0 && listener != null) {
				listener.onUpgrade(utils, old, version);
			}
			utils.db().setVersion(version);
		}
		return utils;
	}

	/** Closes the database; a later create opens it again. */
	public void close() {
		synchronized (DbUtils.class) {
			if (INSTANCES.get(path) == this) {
				INSTANCES.remove(path);
			}
		}
		synchronized (this) {
			if (database != null) {
				database.close();
				database = null;
			}
		}
	}

	/** The open database; a handle kept after close() opens it again. */
	private synchronized SQLiteDatabase db() {
		if (database == null || !database.isOpen()) {
			database = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
		}
		return database;
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + quote(tableName(entityType)) + " (");
		List<Field> fields = columns(entityType);
		for (int i = 0; i < fields.size(); i++) {
			Field f = fields.get(i);
			sql.append(i > 0 ? ", " : "").append(quote(f.getName())).append(' ');
			sql.append(isId(f) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : columnType(f.getType()));
		}
		execute(sql.append(")").toString());
	}

	public void dropTable(Class<?> entityType) throws DbException {
		execute("DROP TABLE IF EXISTS " + quote(tableName(entityType)));
	}

	public void save(Object entity) throws DbException {
		insert(entity);
	}

	/** Inserts the entity and sets its id field to the new row's id. */
	public void saveBindingId(Object entity) throws DbException {
		Field id = idField(entity.getClass());
		long rowId = insert(entity);
		try {
			if (id.getType() == int.class || id.getType() == Integer.class) {
				id.set(entity, Integer.valueOf((int) rowId));
			} else {
				id.set(entity, Long.valueOf(rowId));
			}
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/** Updates the entity's row (by id): the given columns, or all of them when none are given. */
	public void update(Object entity, String... columns) throws DbException {
		Class<?> type = entity.getClass();
		ContentValues values = values(entity);
		if (columns != null && columns.length > 0) {
			List<String> chosen = new ArrayList<String>();
			for (String column : columns) {
				if (!values.containsKey(quote(column))) {
					throw new DbException("no column " + column + " in " + type.getName());
				}
				chosen.add(quote(column));
			}
			for (String key : new ArrayList<String>(values.keySet())) {
				if (!chosen.contains(key)) {
					values.remove(key);
				}
			}
		}
		createTableIfNotExist(type);
		try {
			db().update(quote(tableName(type)), values, "\"id\" = ?", new String[] { idValue(entity) });
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/** Deletes the entity's row (by id). */
	public void delete(Object entity) throws DbException {
		if (entity == null) {
			return;
		}
		createTableIfNotExist(entity.getClass());
		try {
			db().delete(quote(tableName(entity.getClass())), "\"id\" = ?", new String[] { idValue(entity) });
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(List<?> entities) throws DbException {
		if (entities == null) {
			return;
		}
		for (Object entity : entities) {
			delete(entity);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		createTableIfNotExist(entityType);
		try {
			db().delete(quote(tableName(entityType)), null, null);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public long count(Selector selector) throws DbException {
		createTableIfNotExist(selector.getEntityType());
		try {
			return DatabaseUtils.queryNumEntries(db(), quote(tableName(selector.getEntityType())), selector.getSelection(), selector.getSelectionArgs());
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/** The rows the selector picks, in row order; an empty list when none. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		// Gives an empty list even when the table did not exist, since the table is created first.
		// xUtils gives null for a missing table.
		return (List<T>) query(selector, null);
	}

	/** The first row the selector picks, or null. */
	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		List<Object> rows = query(selector, "1");
		return rows.isEmpty() ? null : (T) rows.get(0);
	}

	private List<Object> query(Selector selector, String limit) throws DbException {
		Class<?> type = selector.getEntityType();
		createTableIfNotExist(type);
		List<Object> rows = new ArrayList<Object>();
		Cursor cursor = null;
		try {
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			cursor = db().query(quote(tableName(type)), null, selector.getSelection(), selector.getSelectionArgs(), null, null, "rowid", limit);
			List<Field> fields = columns(type);
			while (cursor.moveToNext()) {
				Object entity = constructor.newInstance();
				for (Field f : fields) {
					int i = cursor.getColumnIndex(f.getName());
					if (i >= 0 && !cursor.isNull(i)) {
						f.set(entity, read(cursor, i, f.getType()));
					}
				}
				rows.add(entity);
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rows;
	}

	private long insert(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		ContentValues values = values(entity);
		try {
			return db().insertOrThrow(quote(tableName(entity.getClass())), null, values);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private void execute(String sql) throws DbException {
		try {
			db().execSQL(sql);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	private static String tableName(Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		return table != null ? table.name() : type.getSimpleName();
	}

	/** The column fields of an entity class, its superclasses' included. */
	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic()
						&& f.getAnnotation(Transient.class) == null && columnType(f.getType()) != null) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	private static boolean isId(Field f) {
		Class<?> t = f.getType();
		// Only a field named id counts here. xUtils also takes a field named _id or one marked
		// @Id.
		return "id".equals(f.getName()) && (t == int.class || t == Integer.class || t == long.class || t == Long.class);
	}

	private static Field idField(Class<?> type) throws DbException {
		for (Field f : columns(type)) {
			if (isId(f)) {
				return f;
			}
		}
		throw new DbException(type.getName() + " has no int or long field id");
	}

	private static String idValue(Object entity) throws DbException {
		try {
			Object id = idField(entity.getClass()).get(entity);
			if (id == null) {
				throw new DbException(entity.getClass().getName() + " has no id yet");
			}
			return id.toString();
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/** The SQLite type of a field type, or null for a type that gets no column. */
	private static String columnType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class || t == Short.class
				|| t == boolean.class || t == Boolean.class || Date.class.isAssignableFrom(t)) {
			return "INTEGER";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		return null;
	}

	/** The column values of an entity, its id left out; the keys are quoted column names. */
	private static ContentValues values(Object entity) throws DbException {
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(entity.getClass())) {
				if (isId(f)) {
					continue;
				}
				Object v = f.get(entity);
				String key = quote(f.getName());
				if (v == null) {
					values.putNull(key);
				} else if (v instanceof String) {
					values.put(key, (String) v);
				} else if (v instanceof Boolean) {
					values.put(key, ((Boolean) v).booleanValue() ? 1 : 0);
				} else if (v instanceof Date) {
					values.put(key, ((Date) v).getTime());
				} else if (v instanceof Double || v instanceof Float) {
					values.put(key, ((Number) v).doubleValue());
				} else {
					values.put(key, ((Number) v).longValue());
				}
			}
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
		return values;
	}

	private static Object read(Cursor cursor, int i, Class<?> t) throws ReflectiveOperationException {
		if (t == String.class) {
			return cursor.getString(i);
		}
		if (t == int.class || t == Integer.class) {
			return cursor.getInt(i);
		}
		if (t == long.class || t == Long.class) {
			return cursor.getLong(i);
		}
		if (t == short.class || t == Short.class) {
			return cursor.getShort(i);
		}
		if (t == boolean.class || t == Boolean.class) {
			return cursor.getInt(i) != 0;
		}
		if (t == double.class || t == Double.class) {
			return cursor.getDouble(i);
		}
		if (t == float.class || t == Float.class) {
			return cursor.getFloat(i);
		}
		return t.getConstructor(long.class).newInstance(cursor.getLong(i)); // java.util.Date or a subclass
	}
}
