/*
 * Shares one SQLite database through a static instance. The constructor reads the version, name,
 * create script and upgrade script from array resources looked up by name, and DBHelper runs those
 * scripts. getInstance builds the adapter and opens a writable database. Insert and update convert
 * Java values into ContentValues, and delete and update build "column = ?" clauses from arrays or
 * maps. Queries return rows as String arrays or as beans filled by reflection. close clears the
 * shared instance, so the next getInstance builds and opens a fresh one.
 */
package com.ixsafen.dznews.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DBAdapter {
	// SQLiteDatabase
	private SQLiteDatabase mSQLiteDatabase;

	private Context mContext;

	// 数据库信息(数据库版本,数据库名称)
	private final String[] mDBInfo;

	// 数据库创建表字符串
	private final String[] mDBCreateTable;

	// 数据库更新表字符串
	private final String[] mDBUpdateTable;

	private DBAdapter(Context context) {
		this.mContext = context;
		// DB_INFO must hold the version number at index 0 and the file name at index 1. A version
		// that is not numeric makes parseInt throw.
		mDBInfo = mContext.getResources().getStringArray(
				ResourcesUtils.getArrayId(context, "DB_INFO"));
		mDBCreateTable = mContext.getResources().getStringArray(
				ResourcesUtils.getArrayId(context, "DB_CREATE_TABLE"));
		mDBUpdateTable = mContext.getResources().getStringArray(
				ResourcesUtils.getArrayId(context, "DB_UPDATE_TABLE"));
		// The helper is built after both SQL arrays are loaded, because its onCreate and onUpgrade
		// read them.
		mDBHelper = new DBHelper(mContext, mDBInfo[1], null,
				Integer.parseInt(mDBInfo[0]));
	}

	private DBHelper mDBHelper;

	/**
	 * 首字母大写
	 * 
	 * @param str
	 * @return
	 */
	private String capitalize(String str) {
		// Turns "title" into "Title" and "a" into "A". Null and empty strings come back unchanged.
		if (str != null && str.length() != 0) {
			if (str.length() == 1) {
				str = str.substring(0, 1).toUpperCase();
			} else {
				str = str.substring(0, 1).toUpperCase() + str.substring(1);
			}
		}
		return str;
	}

	private static DBAdapter INSTANCE;

	public static DBAdapter getInstance(Context context) {
		// Only the first call creates and opens the adapter. Later calls return the same instance
		// and ignore the context they pass.
		if (INSTANCE == null) {
			INSTANCE = new DBAdapter(context);
			INSTANCE.open();
		}
		return INSTANCE;
	}

	@SuppressWarnings("unchecked")
	private <T> T queryColumnBean(Cursor cursor, Class<?> mClass,
			String[] columnArray) {
		T t = null;
		try {
			// The bean class needs a public no-argument constructor. If construction or a setter
			// call throws, the error is printed and the bean is returned null or partly filled.
			t = (T) mClass.newInstance();
			for (int i = 0; i < columnArray.length; i++) {
				// A column "title" needs both getTitle() and setTitle(T), where T is the getter's
				// return type. If either is missing, the column is skipped. The value is read from
				// the cursor by position i, which matches the order of columnArray.
				String getName = "get" + capitalize(columnArray[i]);
				String setName = "set" + capitalize(columnArray[i]);
				Method getMethod;
				Class<?> returnType;
				try {
					getMethod = mClass.getMethod(getName);
					returnType = getMethod.getReturnType();
				} catch (Exception e) {
					continue;
				}
				Method setMethod;
				try {
					setMethod = mClass.getMethod(setName, returnType);
				} catch (Exception e) {
					continue;
				}
				// Only the listed types are filled; any other getter type leaves the property
				// untouched. Booleans are read as integers, where any non-zero value means true.
				if (returnType == String.class) {
					setMethod.invoke(t, cursor.getString(i));
				}
				if (returnType == Double.class || returnType == double.class) {
					setMethod.invoke(t, cursor.getDouble(i));
				}
				if (returnType == Float.class || returnType == float.class) {
					setMethod.invoke(t, cursor.getFloat(i));
				}
				if (returnType == Short.class || returnType == short.class) {
					setMethod.invoke(t, cursor.getShort(i));
				}
				if (returnType == Long.class || returnType == long.class) {
					setMethod.invoke(t, cursor.getLong(i));
				}
				if (returnType == Integer.class || returnType == int.class) {
					setMethod.invoke(t, cursor.getInt(i));
				}
				if (returnType == Boolean.class || returnType == boolean.class) {
					setMethod.invoke(t, cursor.getInt(i) != 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	private void setContentValues(ContentValues values, String column,
			Object columnValue) {
		// A null value is stored as an empty string, not SQL NULL. Values of types not listed
		// below are left out of the ContentValues.
		if (columnValue == null) {
			values.put(column, "");
		} else {
			Class<?> typeClass = columnValue.getClass();
			String typeString = typeClass.getName();
			if (typeString.equalsIgnoreCase("java.lang.String")) {
				values.put(column, columnValue.toString());
			} else if (typeString.equalsIgnoreCase("java.lang.Integer")) {
				values.put(column, Integer.valueOf(columnValue.toString()));
			} else if (typeString.equalsIgnoreCase("java.lang.Float")) {
				values.put(column, Float.valueOf(columnValue.toString()));
			} else if (typeString.equalsIgnoreCase("java.lang.Double")) {
				values.put(column, Double.valueOf(columnValue.toString()));
			} else if (typeString.equalsIgnoreCase("java.lang.Boolean")) {
				values.put(column, Boolean.valueOf(columnValue.toString()));
			} else if (typeString.equalsIgnoreCase("java.lang.Long")) {
				values.put(column, Long.valueOf(columnValue.toString()));
			} else if (typeString.equals("java.lang.Short")) {
				values.put(column, Short.valueOf(columnValue.toString()));
			}
		}
	}

	/**
	 * For {"id","type"} this builds "id = ?  and type = ? ", and an empty array gives "". The
	 * caller's values must follow the same order as the columns.
	 */
	private String setWhereColumns(String[] columns) {
		String whereSql = "";
		for (int i = 0; i < columns.length; i++) {
			whereSql += columns[i] + " = ? ";
			if (i < columns.length - 1) {
				whereSql += " and ";
			}
		}
		return whereSql;
	}

	/**
	 * The two incoming parameters are only starting values. The clause and its argument array come
	 * back in the map under "whereSql" and "whereSqlParam". Arguments follow the map's key
	 * iteration order, so each ? lines up with its key.
	 */
	private Map<String, Object> setWhereSqlMap(Map<String, String> wheresMap,
			String whereColumnSql, String[] whereColumnParams) {
		Set<String> keys = wheresMap.keySet();
		whereColumnParams = new String[wheresMap.size()];
		int i = 0;
		for (String key : keys) {
			whereColumnSql += key + " = ? ";
			whereColumnParams[i] = wheresMap.get(key);
			if (i < keys.size() - 1) {
				whereColumnSql += " and ";
			}
			i++;
		}
		Map<String, Object> whereMap = new HashMap<String, Object>();
		whereMap.put("whereSql", whereColumnSql);
		whereMap.put("whereSqlParam", whereColumnParams);
		return whereMap;
	}

	/**
	 * 关闭SQLiteDatabase & 非单例模式 & 调用此方法之后記得重新调用open()方法
	 * 
	 * @return void
	 */
	public void close() {
		// Clearing INSTANCE makes the next getInstance create and open a new adapter.
		mSQLiteDatabase.close();
		mDBHelper.close();
		INSTANCE = null;
	}

	/**
	 * 记录删除
	 *
	 * @return boolean
	 */
	public boolean delete(String tableName, Map<String, String> wheres) {
		String whereColumnSql = "";
		String[] whereColumnParams = null;
		Map<String, Object> whereMap = setWhereSqlMap(wheres, whereColumnSql,
				whereColumnParams);
		// Returns true only when at least one row was deleted.
		return (mSQLiteDatabase.delete(tableName, whereMap.get("whereSql")
				.toString(), (String[]) whereMap.get("whereSqlParam")) > 0);
	}

	/**
	 * 记录删除
	 *
	 * @return boolean
	 */
	public boolean delete(String tableName, String[] columns,
			String[] columnValues) {
		String whereColumnSql = "";
		whereColumnSql = setWhereColumns(columns);
		return (mSQLiteDatabase.delete(tableName, whereColumnSql, columnValues) > 0);
	}

	/**
	 * 执行Sql语句
	 * 
	 * @return void
	 */
	public void execSQL(String sql) {
		mSQLiteDatabase.execSQL(sql);
	}

	/**
	 * 执行Sql语句
	 * 
	 * @return void
	 */
	public void execSQL(String sql, Object[] params) {
		mSQLiteDatabase.execSQL(sql, params);
	}

	/**
	 * 数据添加
	 *
	 * @return boolean
	 */
	public boolean insert(String tableName, Map<String, Object> columnMap) {
		ContentValues mContentValues = new ContentValues();
		for (String column : columnMap.keySet()) {
			setContentValues(mContentValues, column, columnMap.get(column));
		}
		// insert returns the new row id, or -1 on failure, so only a positive id counts as
		// success.
		return (mSQLiteDatabase.insert(tableName, null, mContentValues) > 0) ? true
				: false;
	}

	/**
	 * 数据添加
	 *
	 * @return boolean
	 */
	public boolean insert(String tableName, String[] columns,
			Object[] columnValues) {
		ContentValues mContentValues = new ContentValues();
		for (int i = 0; i < columns.length; i++) {
			setContentValues(mContentValues, columns[i], columnValues[i]);
		}
		return (mSQLiteDatabase.insert(tableName, null, mContentValues) > 0) ? true
				: false;
	}

	/**
	 * 打开SQLiteDatabase & 非单例模式 & 調用此方法之后記得调用close()方法關閉數據庫
	 */
	public void open() {
		// getWritableDatabase runs DBHelper.onCreate for a new file, or onUpgrade when the stored
		// version is lower.
		mSQLiteDatabase = mDBHelper.getWritableDatabase();
	}

	/**
	 * 记录查询（返回的是单行记录的部分字段）
	 *
	 * @return T
	 */
	public <T> T queryItemBean(String sql, Class<?> mClass, String[] params) {
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, params);
		T t = null;
		// Only the first row is mapped. With no rows the result is null.
		if (cursor.moveToNext()) {
			t = queryColumnBean(cursor, mClass, cursor.getColumnNames());
		}
		cursor.close();
		return t;
	}

	/**
	 * 记录查询 （返回的是单行记录的部分字段）
	 * 
	 * @return String[]
	 */
	public String[] queryItemString(String sql, String[] params) {
		String[] items = null;
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, params);
		if (cursor.moveToNext()) {
			// Each column is read as a string in cursor order, so SQL NULL columns become null
			// entries.
			items = new String[cursor.getColumnCount()];
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				items[i] = cursor.getString(i);
			}
		}
		cursor.close();
		return items;
	}

	/**
	 * 记录查询（返回的是多行记录的部分字段）
	 *
	 * @return List<String[]>
	 */
	public List<String[]> queryListArray(String sql, String[] params) {
		List<String[]> list = new ArrayList<String[]>();
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, params);
		while (cursor.moveToNext()) {
			String[] items = new String[cursor.getColumnCount()];
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				items[i] = cursor.getString(i);
			}
			list.add(items);
		}
		cursor.close();
		return list;
	}

	/**
	 * 记录查询 （返回的是多行记录的部分字段）
	 * 
	 * @return List<T>
	 */
	public <T> List<T> queryListBean(String sql, Class<T> mClass, String[] params) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, params);
		while (cursor.moveToNext()) {
			// Each row yields a new bean, and the list can hold null if a bean could not be
			// constructed.
			list.add(queryColumnBean(cursor, mClass, cursor.getColumnNames()));
		}
		cursor.close();
		return list;
	}

	/**
	 * 分页查询
	 * 
	 * @param sql
	 * @param mClass
	 * @param params
	 * @param <T>
	 */
	public <T> void queryPageBean(String sql, Class<T> mClass, String[] params) {
	}

	/**
	 * 数据更新
	 *
	 * @return boolean
	 */
	public boolean update(String tableName, Map<String, Object> columnMap,
			Map<String, String> wheres) {
		ContentValues mContentValues = new ContentValues();
		for (String column : columnMap.keySet()) {
			setContentValues(mContentValues, column, columnMap.get(column));
		}
		String whereColumnSql = "";
		String[] whereColumnParams = null; // 条件的具体值
		Map<String, Object> whereMap = setWhereSqlMap(wheres, whereColumnSql,
				whereColumnParams);
		// Returns true when at least one row was changed.
		return (mSQLiteDatabase.update(tableName, mContentValues, whereMap
				.get("whereSql").toString(), (String[]) whereMap
				.get("whereSqlParam")) > 0);
	}

	/**
	 * 数据更新
	 *
	 * @return boolean
	 */
	public boolean update(String tableName, String[] columns,
			Object[] columnValues, String[] whereColumns,
			String[] whereColumnValues) {
		ContentValues mContentValues = new ContentValues();
		for (int i = 0; i < columns.length; i++) {
			setContentValues(mContentValues, columns[i], columnValues[i]);
		}
		String whereColumnSql = "";
		whereColumnSql = setWhereColumns(whereColumns);
		return (mSQLiteDatabase.update(tableName, mContentValues,
				whereColumnSql, whereColumnValues) > 0) ? true : false;
	}

	class DBHelper extends SQLiteOpenHelper {
		public DBHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs every create statement in array order when the database file is first created.
			for (String tableSql : mDBCreateTable) {
				db.execSQL(tableSql);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Runs every update statement whatever the old and new version numbers are.
			for (String tableSql : mDBUpdateTable) {
				db.execSQL(tableSql);
			}
		}

	}
}
