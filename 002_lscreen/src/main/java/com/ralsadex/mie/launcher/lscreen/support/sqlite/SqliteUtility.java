package com.ralsadex.mie.launcher.lscreen.support.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.annotation.AutoIncrementPrimaryKey;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.annotation.PrimaryKey;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.annotation.TableName;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.extra.AutoIncrementTableColumn;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.extra.Extra;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.extra.TableColumn;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores beans in a table per class: a column per field (named by @PrimaryKey/@AutoIncrementPrimaryKey
 * or the field name, other objects as JSON) plus the Extra's key and owner and the time of insert.
 * A null Extra selects and deletes every row, and inserts with an empty key and owner.
 */
public class SqliteUtility {

	public static final String FIELD_KEY = "com_m_common_key";

	public static final String FIELD_OWNER = "com_m_common_owner";

	public static final String FIELD_CREATEAT = "com_m_common_createat";

	private static final Map<String, SqliteUtility> dbCache = new HashMap<String, SqliteUtility>();

	private final SQLiteDatabase db;

	private final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

	private final Gson gson = new Gson();

	SqliteUtility(String dbName, SQLiteDatabase db) {
		this.db = db;
		synchronized (dbCache) {
			dbCache.put(dbName, this);
		}
	}

	public static SqliteUtility getInstance(String dbName) {
		synchronized (dbCache) {
			return dbCache.get(dbName);
		}
	}

	public <T> List<T> select(Extra extra, Class<T> clazz) {
		List<String> args = new ArrayList<String>();
		String selection = extraSelection(extra, args);
		return select(clazz, selection, args.toArray(new String[args.size()]), null, null, null, null);
	}

	public <T> List<T> select(Class<T> clazz, String selection, String[] selectionArgs) {
		return select(clazz, selection, selectionArgs, null, null, null, null);
	}

	public <T> List<T> select(Class<T> clazz, String selection, String[] selectionArgs, String groupBy,
							  String having, String orderBy, String limit) {
		TableInfo table = getTable(clazz);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(table.name, null, selection, selectionArgs, groupBy, having, orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				list.add(table.read(clazz, cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public <T> void insert(Extra extra, List<T> entities) {
		insert(extra, entities, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public <T> void insert(Extra extra, T... entities) {
		insert(extra, Arrays.asList(entities), SQLiteDatabase.CONFLICT_IGNORE);
	}

	public <T> void insertOrReplace(Extra extra, T... entities) {
		insert(extra, Arrays.asList(entities), SQLiteDatabase.CONFLICT_REPLACE);
	}

	public <T> void deleteAll(Extra extra, Class<T> clazz) {
		TableInfo table = getTable(clazz);
		List<String> args = new ArrayList<String>();
		String selection = extraSelection(extra, args);
		db.delete(table.name, selection, args.toArray(new String[args.size()]));
	}

	public <T> void deleteById(Extra extra, Class<T> clazz, Object id) {
		TableInfo table = getTable(clazz);
		List<String> args = new ArrayList<String>();
		args.add(String.valueOf(id));
		String selection = String.format(" %s = ? ", table.primaryKey.getColumn());
		String extraSelection = extraSelection(extra, args);
		if (extraSelection != null) {
			selection = selection + " and " + extraSelection;
		}
		db.delete(table.name, selection, args.toArray(new String[args.size()]));
	}

	private <T> void insert(Extra extra, List<T> entities, int conflictAlgorithm) {
		if (entities == null || entities.size() == 0) {
			return;
		}
		TableInfo table = getTable(entities.get(0).getClass());
		db.beginTransaction();
		try {
			for (T entity : entities) {
				db.insertWithOnConflict(table.name, null, table.write(entity, extra), conflictAlgorithm);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static String extraSelection(Extra extra, List<String> args) {
		if (extra == null) {
			return null;
		}
		StringBuilder selection = new StringBuilder();
		if (extra.getOwner() != null) {
			selection.append(String.format(" %s = ? ", FIELD_OWNER));
			args.add(extra.getOwner());
		}
		if (extra.getKey() != null) {
			if (selection.length() > 0) {
				selection.append(" and ");
			}
			selection.append(String.format(" %s = ? ", FIELD_KEY));
			args.add(extra.getKey());
		}
		return selection.length() > 0 ? selection.toString() : null;
	}

	private synchronized TableInfo getTable(Class<?> clazz) {
		TableInfo table = tables.get(clazz);
		if (table == null) {
			table = new TableInfo(clazz);
			db.execSQL(table.createSql());
			tables.put(clazz, table);
		}
		return table;
	}

	private class TableInfo {

		String name;

		TableColumn primaryKey;

		List<TableColumn> columns = new ArrayList<TableColumn>();

		TableInfo(Class<?> clazz) {
			TableName tableName = clazz.getAnnotation(TableName.class);
			name = tableName != null ? tableName.table() : clazz.getSimpleName();

			List<String> names = new ArrayList<String>();
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
						continue;
					}
					TableColumn column;
					if (field.getAnnotation(AutoIncrementPrimaryKey.class) != null) {
						column = new AutoIncrementTableColumn();
						column.setColumn(field.getAnnotation(AutoIncrementPrimaryKey.class).column());
					} else {
						column = new TableColumn();
						column.setColumn(field.getAnnotation(PrimaryKey.class) != null
								? field.getAnnotation(PrimaryKey.class).column() : field.getName());
					}
					if (names.contains(column.getColumn())) {
						continue;
					}
					names.add(column.getColumn());
					field.setAccessible(true);
					column.setField(field);
					column.setDataType(dataType(field.getType()));
					if (primaryKey == null && (column instanceof AutoIncrementTableColumn
							|| field.getAnnotation(PrimaryKey.class) != null)) {
						primaryKey = column;
					}
					columns.add(column);
				}
			}
		}

		String createSql() {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (");
			for (TableColumn column : columns) {
				sql.append('"').append(column.getColumn()).append("\" ").append(column.getDataType());
				if (column == primaryKey && column instanceof AutoIncrementTableColumn) {
					sql.append(" PRIMARY KEY AUTOINCREMENT");
				}
				sql.append(", ");
			}
			sql.append(FIELD_KEY).append(" TEXT, ").append(FIELD_OWNER).append(" TEXT, ")
					.append(FIELD_CREATEAT).append(" INTEGER");
			if (primaryKey != null && !(primaryKey instanceof AutoIncrementTableColumn)) {
				sql.append(String.format(", PRIMARY KEY (\"%s\", %s, %s)", primaryKey.getColumn(), FIELD_KEY, FIELD_OWNER));
			}
			return sql.append(")").toString();
		}

		ContentValues write(Object entity, Extra extra) {
			ContentValues values = new ContentValues();
			try {
				for (TableColumn column : columns) {
					Object value = column.getField().get(entity);
					String name = column.getColumn();
					if (column instanceof AutoIncrementTableColumn
							&& (value == null || ((Number) value).longValue() == 0)) {
						continue;
					}
					if (value == null) {
						values.putNull(name);
					} else if (value instanceof String) {
						values.put(name, (String) value);
					} else if (value instanceof Boolean) {
						values.put(name, (Boolean) value ? 1 : 0);
					} else if (value instanceof Float || value instanceof Double) {
						values.put(name, ((Number) value).doubleValue());
					} else if (value instanceof Number) {
						values.put(name, ((Number) value).longValue());
					} else if (value instanceof Character) {
						values.put(name, String.valueOf(value));
					} else {
						values.put(name, gson.toJson(value));
					}
				}
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			values.put(FIELD_KEY, extra == null || extra.getKey() == null ? "" : extra.getKey());
			values.put(FIELD_OWNER, extra == null || extra.getOwner() == null ? "" : extra.getOwner());
			values.put(FIELD_CREATEAT, System.currentTimeMillis());
			return values;
		}

		<T> T read(Class<T> clazz, Cursor cursor) {
			try {
				Constructor<T> constructor = clazz.getDeclaredConstructor();
				constructor.setAccessible(true);
				T entity = constructor.newInstance();
				for (TableColumn column : columns) {
					int index = cursor.getColumnIndex(column.getColumn());
					if (index < 0 || cursor.isNull(index)) {
						continue;
					}
					Field field = column.getField();
					Class<?> type = field.getType();
					if (type == String.class) {
						field.set(entity, cursor.getString(index));
					} else if (type == int.class || type == Integer.class) {
						field.set(entity, cursor.getInt(index));
					} else if (type == long.class || type == Long.class) {
						field.set(entity, cursor.getLong(index));
					} else if (type == short.class || type == Short.class) {
						field.set(entity, cursor.getShort(index));
					} else if (type == byte.class || type == Byte.class) {
						field.set(entity, (byte) cursor.getInt(index));
					} else if (type == boolean.class || type == Boolean.class) {
						field.set(entity, cursor.getInt(index) != 0);
					} else if (type == float.class || type == Float.class) {
						field.set(entity, cursor.getFloat(index));
					} else if (type == double.class || type == Double.class) {
						field.set(entity, cursor.getDouble(index));
					} else if (type == char.class || type == Character.class) {
						field.set(entity, cursor.getString(index).charAt(0));
					} else {
						field.set(entity, gson.fromJson(cursor.getString(index), field.getGenericType()));
					}
				}
				return entity;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static String dataType(Class<?> type) {
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		if (type.isPrimitive() && type != char.class || Number.class.isAssignableFrom(type) || type == Boolean.class) {
			return "INTEGER";
		}
		return "TEXT";
	}
}
