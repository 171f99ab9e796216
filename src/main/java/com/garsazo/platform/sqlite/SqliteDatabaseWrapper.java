package com.garsazo.platform.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.util.AppContext;

/**
 * Wraps one SQLite database opened through OpenHelper. The database field is non-null only between
 * a successful open() and close(), and isOpen() reports only that.
 */
public class SqliteDatabaseWrapper implements SqliteDatabase {
	
	private SQLiteDatabase database = null;
	private String dbName = null;
	private DatabaseListener listener = null;
	private OpenHelper openHelper = null;
	private boolean autoCommit = true;
	private boolean opened = false;
	
	
	public SqliteDatabaseWrapper(String name, int version, DatabaseListener l) {
		dbName = name;
		listener = l;
		openHelper = new OpenHelper(name, version);
	}
	
	
	@Override
	public QueryResult query(String query, String[] args) {
		// Returns null when the database can't be opened or the query throws, so callers must
		// check before using the result.
		QueryResult wrapper = null;
		openOnFirstUse();
		if (isOpen() == true) {
			try {
				Cursor c = database.rawQuery(query, args);
				wrapper = new CursorWrapper(c);
			} 
			catch (Exception e) {
				DebugLog.error("Exception executing query on SQLite Database '" + dbName + "' - " + e.getMessage());
			}
		}
		return wrapper;
	}
	
	
	// while a create or upgrade is in progress, the helper's database is used
	@Override
	public synchronized SqliteStatement compile(String statement) {
		SqliteStatement wrapper = null;
		openOnFirstUse();
		// The create and upgrade callbacks run inside getReadableDatabase or getWritableDatabase,
		// before open() assigns database. This fallback lets a listener compile statements during
		// those callbacks.
		if (isOpen() == true || openHelper.database != null) {
			try {
				SQLiteStatement sqliteStatement = null;
				if (database != null) sqliteStatement = database.compileStatement(statement);
				else sqliteStatement = openHelper.database.compileStatement(statement);
				wrapper = new StatementWrapper(sqliteStatement);
			}
			catch (Exception e) {
				DebugLog.error("Exception compiling statement on SQLite Database '" + dbName + "' - " + e.getMessage());
			}
		}
		return wrapper;
	}
	
	
	/**
	 * Opens the database on its first use, once its users have added their listeners; not while
	 * it is being created or upgraded.
	 */
	private synchronized void openOnFirstUse() {
		if (database == null && openHelper.database == null && !opened) {
			opened = open(false);
		}
	}

	@Override
	public synchronized boolean isOpen() {
		if (database != null) return true;
		return false;
	}
	
	
	/**
	 * Used to implement database creation and upgrade listeners
	 */
	private class OpenHelper extends SQLiteOpenHelper {
		
		public SQLiteDatabase database = null;

		public OpenHelper(String name, int version) {
			super(AppContext.getContext(), name, null, version);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			if (listener != null) {
				// The db is exposed to compile() only for the length of the listener call. With no
				// listener, nothing is exposed and nothing is created or upgraded here.
				database = db;
				listener.onCreate(SqliteDatabaseWrapper.this);
				database = null;
			}
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (listener != null) {
				database = db;
				listener.onUpgrade(SqliteDatabaseWrapper.this, oldVersion, newVersion);
				database = null;
			}
		}
		
	}
	

	@Override
	public synchronized boolean open(boolean readOnly) {
		boolean res = false;
		if (database != null) {
			DebugLog.warn("SQLite Database '" + dbName + "' is already open");
		}
		else {
			try {
				// Either call may run onCreate or onUpgrade first, depending on the stored
				// version.
				if (readOnly == true) database = openHelper.getReadableDatabase();
				else database = openHelper.getWritableDatabase();
				if (database != null) res = true;
			} 
			catch (Exception e) {
				DebugLog.error("Exception opening SQLite Database '" + dbName + "' - " + e.getMessage());
			}
		}
		return res;
	}
	
	
	@Override
	public synchronized boolean close() {
		boolean res = false;
		if (database == null) {
			DebugLog.warn("SQLite Database '" + dbName + "' is already closed");
		}
		else {
			try {
				database.close();
				// The field is cleared only if close() did not throw. After a failed close,
				// isOpen() still returns true.
				database = null;
				res = true;
			}
			catch (Exception e) {
				DebugLog.error("Exception closing SQLite Database '" + dbName + "' - " + e.getMessage());
			}
		}
		return res;
	}
	
	/**
	 * Android's SQLite commits each statement unless a transaction is open; with autoCommit off the
	 * statements run inside the transactions the callers begin and end (SqliteUtils).
	 */
	@Override
	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}

	public boolean getAutoCommit() {
		return autoCommit;
	}

}
