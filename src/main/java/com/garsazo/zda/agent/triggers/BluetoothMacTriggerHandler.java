/*
 * Keeps a SQLite table of Bluetooth MAC rules that pass isPositiveType, and fires their actions
 * when a scan sees a matching device. applyConfig syncs the table with a configuration response
 * through a mark-and-sweep on the dirty column. updateActiveFlags copies group activation onto
 * rows, prepare caches the active row count and requests Bluetooth scanning, and evaluate matches
 * scan results against active rows. The dirty column is shared: applyConfig uses it to mark rows
 * that are still configured, and evaluate reuses it to mark rows matched in the current scan,
 * while fired carries the previous scan's match state between calls. prepare must run before
 * evaluate, because evaluate does nothing while the cached count is zero.
 */
package com.garsazo.zda.agent.triggers;

import com.garsazo.common.util.SqliteUtils;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.device.BluetoothScanResult;
import com.garsazo.platform.sqlite.DatabaseListener;
import com.garsazo.platform.sqlite.QueryResult;
import com.garsazo.platform.sqlite.SqliteDatabase;
import com.garsazo.platform.sqlite.SqliteStatement;
import com.garsazo.zda.ml.data.ConfigResponse;
import com.garsazo.zda.ml.data.response.ConfigList;
import com.garsazo.zda.ml.data.response.GroupList;
import com.garsazo.zda.ml.data.response.MacMatchEntry;
import com.garsazo.zda.ml.data.response.MacMatchList;
import com.garsazo.zda.ml.data.response.ResponseItem;
import com.garsazo.zda.ml.enums.RuleType;
import com.garsazo.zda.ml.types.ActionKind;

import java.util.List;

/**
 * Scan bluetooth trigger handler
 */
public class BluetoothMacTriggerHandler implements DatabaseListener, Trigger
{
	/**
	 * Used by every query and update here; the listener callbacks use their own db argument
	 * instead.
	 */
	private SqliteDatabase database = null;
	/**
	 * Cached by prepare, so it is only as fresh as the last prepare call.
	 */
	private int activeCount = 0;
	
	public BluetoothMacTriggerHandler(SqliteDatabase database)
	{
		this.database = database;
	}
	
	/**
	 * @param createStatement 
	 * 		the SQL statement where items to process are bound
	 * @param trigger
	 * 		the trigger to bind
	 * @param groupId 
	 * 		it's associated group id
	 */
	private void bindRow(SqliteStatement createStatement, MacMatchEntry trigger, int groupId)
	{
		// Parameter indexes follow the placeholder order shared by the update WHERE clause and the
		// insert VALUES list, so one binder serves both statements; clearing first drops the
		// values left by the previous trigger.
		createStatement.clearBindings(); // reset statement
		createStatement.bind(1, groupId); // group id
		createStatement.bind(2, trigger.mac.getValue(0L)); // mac address
		// Without a mask all 48 bits are compared, so the MAC must match exactly; the rssi
		// defaults below leave that bound open.
		createStatement.bind(3, trigger.mac.getMaskOr(0xFFFFFFFFFFFFL)); // mask
		createStatement.bind(4, trigger.rssiHigh.getValue(Integer.MAX_VALUE)); // rssiHigh
		createStatement.bind(5, trigger.rssiLow.getValue(Integer.MIN_VALUE)); // rssiLow
		createStatement.bind(6, TriggerCodes.toPositiveTypeCode((RuleType) trigger.type.getValue())); // type
		createStatement.bind(7, TriggerCodes.toActionCode((ActionKind) trigger.action.getValue())); // action
	}
	
	@Override
	public void updateActiveFlags()
	{
		// Clearing before setting leaves rows at 0 when their group is inactive or absent from
		// TriggerGroups.
		SqliteUtils.execute(database, "UPDATE TriggerBluetoothMacMatch SET active=0 WHERE active != 0");
		SqliteUtils.execute(database, "UPDATE TriggerBluetoothMacMatch SET active=1 WHERE groupid IN (SELECT id FROM TriggerGroups WHERE active=1)");
	}
	
	@Override
	public void onCreate(SqliteDatabase db)
	{
		// The primary key spans every configured column, so a rule is stored once per group; fired
		// and dirty hold runtime state.
		SqliteUtils.execute(db, "CREATE TABLE IF NOT EXISTS TriggerBluetoothMacMatch (" +
				"groupid INTEGER," +
				"active INTEGER," +
				"mac INTEGER," +
				"mask INTEGER," +
				"rssiHigh INTEGER," +
				"rssiLow INTEGER," +
				"type INTEGER," + 
				"action INTEGER," +
				"fired INTEGER," +
				"dirty INTEGER," +
				"PRIMARY KEY (groupid, mac, mask, rssiHigh, rssiLow, type, action)" +
				")");
	}

	@Override
	public void onUpgrade(SqliteDatabase db, int oldVersion, int newVersion)
	{
		// Discards the stored fired state; rows come back only when applyConfig runs again.
		SqliteUtils.execute(db, "DROP TABLE IF EXISTS TriggerBluetoothMacMatch");
		onCreate(db);
	}

	@Override
	public void prepare(SensorData data)
	{
		activeCount = countActive();	
		// Only ever sets the flag to true, so a request made by another trigger is not undone
		// here.
		if (activeCount > 0)
			data.setBluetoothEnabled(true);
	}

	@Override
	public void applyConfig(ConfigResponse response)
	{
		ResponseItem item;
		ConfigList configList = (ConfigList) response.response.getValue();
		GroupList groupList = configList != null ? (GroupList) configList.groups.getValue() : null;
		if (groupList == null)
			return;
		// updating or deleting is going to be much faster when all existing
		// items are marked as dirty.
		SqliteUtils.execute(database, "UPDATE TriggerBluetoothMacMatch SET dirty=0 WHERE dirty!=0");
		int groupId;
		groupList.reset();
		for (item = (ResponseItem) groupList.next(); item != null; item = (ResponseItem) groupList.next())
		{
			// An item with no group id is stored under group 0.
			groupId = item.groupId.getValue(0);
			MacMatchList triggerList = (MacMatchList) item.macMatches.getValue();
			if (triggerList == null)
				continue;
			// IS rather than = makes NULL compare equal to NULL, so a row holding a NULL column
			// can still be found.
			SqliteStatement updateStatement = database.compile(
					"UPDATE TriggerBluetoothMacMatch SET dirty=1 WHERE " +
					"groupid IS ? AND " +
					"mac IS ? AND " +
					"mask IS ? AND " +
					"rssiHigh IS ? AND " +
					"rssiLow IS ? AND " +
					"type IS ? AND " +
					"action IS ?");
			SqliteStatement createStatement = database.compile(
					"INSERT INTO TriggerBluetoothMacMatch VALUES(" +
							"?, 0, ?, ?, ?, ?, ?, ?, 0, 1)");
			MacMatchEntry trigger;
			for (triggerList.reset(), trigger = (MacMatchEntry) triggerList.next(); trigger != null; trigger = (MacMatchEntry) triggerList.next())
			{
				// only positive triggers go in this table
				if (TriggerCodes.isPositiveType((RuleType) trigger.type.getValue()))
				{
					bindRow(updateStatement, trigger, groupId);
					updateStatement.execute();
					// A duplicate entry in the same response finds the row just inserted, so it is
					// not inserted a second time.
					if (SqliteUtils.countChanges(database) == 0)
					{
						// the most likely explanation for this is that the
						// trigger doesn't currently exist in the table
						bindRow(createStatement, trigger, groupId);
						createStatement.executeInsert();
					}
				}
			}
			// Closed for each group because both statements are compiled again for the next one.
			updateStatement.close();
			createStatement.close();
		}
		// delete items marked as just missing
		SqliteUtils.execute(database, "DELETE FROM TriggerBluetoothMacMatch WHERE dirty=0");
	}

	@Override
	public boolean evaluate(SensorData data, TriggerSink sink)
	{	
		boolean fired = Boolean.FALSE;
		//only run if we have triggers to check and we have results.
		if(activeCount>0 && data.getBluetoothEnabled())
		{
			List<BluetoothScanResult> scanList = data.getBluetoothScanResults();
			if(null!=scanList)
			{
				// Here dirty becomes this scan's match flag.
				SqliteUtils.beginTransaction(database);	
				SqliteUtils.execute(database, "UPDATE TriggerBluetoothMacMatch SET dirty=0 WHERE dirty!=0");
				SqliteStatement markActive =database.compile(
						"UPDATE TriggerBluetoothMacMatch" +
						" SET dirty=1" +
						" WHERE active=1" + //only check the active triggers
						" AND (? & mask)==mac" +
						" AND (? is null OR ((rssiHigh is null OR ? <= rssiHigh) AND (rssiLow is null OR ? >= rssiLow)))"); 
				// A row matched by any device in the scan ends with dirty=1.
				for (BluetoothScanResult scanResult : scanList){
					long mac = scanResult.getMac();
					int rssi = scanResult.getRssi();
					markActive.clearBindings();
					markActive.bind(1, mac);
					markActive.bind(2, rssi);
					markActive.bind(3, rssi);
					markActive.bind(4, rssi);
					markActive.execute();
				}
				markActive.close();
				//query the database to see if an action has fired.
				QueryResult q = database.query(
						"SELECT action FROM TriggerBluetoothMacMatch" +
						" WHERE dirty=1 AND" +
						" (type==1 OR (type==0 AND fired==0))"
						, null);
				// The query above returns type 1 rows on every evaluation that matches them, and
				// type 0 rows only when the previous evaluation left fired at 0.
				if(q != null)
				{
					fired = q.hasRow();
					while (q.hasRow())
					{
						// One event per returned row, so two rows sharing an action produce two
						// events.
						sink.addEvent(new TriggerEvent(q.getInt(0), 31));
						q.moveToNext();
					}
					q.close();
				}
				// Stores this scan's match state for the next call; a type 0 row can fire again
				// only after a scan that did not match it.
				SqliteUtils.execute(database, "UPDATE TriggerBluetoothMacMatch SET fired=dirty WHERE fired!=dirty");
				SqliteUtils.endTransaction(database);	
				DebugLog.log("BluetoothTriggerHandler: evaluate() - match fired = " + fired);
			}
			else
				DebugLog.log("BluetoothTriggerHandler: evaluate() - no data");
		}
		return fired;
	}

	@Override
	public int countActive()
	{
		return SqliteUtils.queryInt(database, "SELECT COUNT(*) FROM TriggerBluetoothMacMatch WHERE active=1", null, 0);
	}
}
