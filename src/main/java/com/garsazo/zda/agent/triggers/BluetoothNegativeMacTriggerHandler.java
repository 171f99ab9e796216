/*
 * Keeps a SQLite table of negative Bluetooth MAC rules, which fire once matching devices have been
 * missing from a number of consecutive scans. applyConfig syncs the rows with a configuration
 * response through a dirty mark-and-sweep. updateActiveFlags copies group activation onto rows,
 * prepare caches the active count and requests Bluetooth scanning, and evaluate updates each row's
 * currentCount streak. currentCount persists across evaluate calls and drops back to 0 whenever a
 * scan contains a matching device; count is the streak length that fires the action.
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
 * Scan negative bluetooth trigger handler
 */

public class BluetoothNegativeMacTriggerHandler implements DatabaseListener, Trigger
{
	private SqliteDatabase database = null;
	/**
	 * Set by prepare; evaluate does nothing while it is zero.
	 */
	private int activeCount = 0;
	
	public BluetoothNegativeMacTriggerHandler(SqliteDatabase database)
	{
		this.database = database;
	}
	
	/**
	 * Bind statement with data
	 * @param statement 
	 * 		the SQL statement where items to process are bound
	 * @param trigger
	 * 		the trigger to bind
	 * @param groupId 
	 * 		it's associated group id
	 */
	private void bindRow(SqliteStatement statement, MacMatchEntry trigger, int groupId)
	{
		// The binding order matches both the update WHERE clause and the insert VALUES list; count
		// sits between rssiLow and type, unlike the positive handler.
		statement.clearBindings(); // reset statement
		statement.bind(1, groupId); // group id
		statement.bind(2, trigger.mac.getValue(0L)); // mac address
		statement.bind(3, trigger.mac.getMaskOr(0xFFFFFFFFFFFFL)); // mask
		statement.bind(4, trigger.rssiHigh.getValue(Integer.MAX_VALUE)); // rssiHigh
		statement.bind(5, trigger.rssiLow.getValue(Integer.MIN_VALUE)); // rssiLow
		// A missing count defaults to 1, so the rule reacts to a single scan without a match.
		statement.bind(6, trigger.count.getValue(1)); // count
		statement.bind(7, TriggerCodes.toNegativeTypeCode((RuleType) trigger.type.getValue())); // type
		statement.bind(8, TriggerCodes.toActionCode((ActionKind) trigger.action.getValue())); // action
	}
	
	@Override
	public void updateActiveFlags()
	{
		SqliteUtils.execute(database, "UPDATE TriggerNegativeBluetoothMacMatch SET active=0 WHERE active != 0");
		// Rows are cleared before being set, so rows whose group is inactive or unknown end at 0.
		SqliteUtils.execute(database, "UPDATE TriggerNegativeBluetoothMacMatch SET active=1 WHERE groupid IN (SELECT id FROM TriggerGroups WHERE active=1)");
	}

	@Override
	public void onCreate(SqliteDatabase db)
	{
		// There is no primary key; duplicate rows are avoided only because applyConfig tries its
		// update before inserting.
		SqliteUtils.execute(db, "CREATE TABLE IF NOT EXISTS TriggerNegativeBluetoothMacMatch (" +
				"groupid INTEGER," +
				"active INTEGER," +
				"mac INTEGER," +
				"mask INTEGER," +
				"rssiHigh INTEGER," +
				"rssiLow INTEGER," +
				"count INTEGER," +
				"type INTEGER," +
				"action INTEGER," +
				"currentCount INTEGER," +
				"dirty INTEGER" +
				")");
	}

	@Override
	public void onUpgrade(SqliteDatabase db, int oldVersion, int newVersion)
	{
		// Dropping the table discards every currentCount streak.
		SqliteUtils.execute(db, "DROP TABLE IF EXISTS TriggerNegativeBluetoothMacMatch");
		onCreate(db);		
	}

	@Override
	public void prepare(SensorData data)
	{
		activeCount = countActive();	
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
		SqliteUtils.execute(database, "UPDATE TriggerNegativeBluetoothMacMatch SET dirty=0 WHERE dirty!=0");
		int groupId;
		groupList.reset();
		for (item = (ResponseItem) groupList.next(); item != null; item = (ResponseItem) groupList.next())
		{
			groupId = item.groupId.getValue(0);
			MacMatchList triggerList = (MacMatchList) item.macMatches.getValue();
			if (triggerList == null)
				continue;
			SqliteStatement updateStatement = database.compile(
					"UPDATE TriggerNegativeBluetoothMacMatch SET dirty=1 WHERE " +
					"groupid IS ? AND " +
					"mac IS ? AND " +
					"mask IS ? AND " +
					"rssiHigh IS ? AND " +
					"rssiLow IS ? AND " +
					"count IS ? AND " +
					"type IS ? AND " +
					"action IS ?");
			SqliteStatement createStatement = database.compile(
					"INSERT INTO TriggerNegativeBluetoothMacMatch VALUES(" +
							"?, 0, ?, ?, ?, ?, ?, ?, ?, 0, 1)");
			MacMatchEntry trigger;
			for (triggerList.reset(), trigger = (MacMatchEntry) triggerList.next(); trigger != null; trigger = (MacMatchEntry) triggerList.next())
			{
				if (trigger.count.getValue(1) <= 0 || false == TriggerCodes.isNegativeType((RuleType) trigger.type.getValue()))
					continue; // all triggers must have a non zero count and a negative type
				bindRow(updateStatement, trigger, groupId);
				updateStatement.execute();
				if (SqliteUtils.countChanges(database) == 0)
				{
					// the most likely explanation for this is that the
					// trigger doesn't currently exist in the table
					bindRow(createStatement, trigger, groupId);
					createStatement.executeInsert();
				}
			}
			updateStatement.close();
			createStatement.close();
		}
		// delete items marked as just missing
		SqliteUtils.execute(database, "DELETE FROM TriggerNegativeBluetoothMacMatch WHERE dirty=0");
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
				SqliteUtils.beginTransaction(database);	
				// An empty scan means no rule's device was seen, so every active streak grows by
				// one.
				if(scanList.isEmpty()){
					//there are zero results. 
					SqliteUtils.execute(
							database, 
							"UPDATE TriggerNegativeBluetoothMacMatch" + 
							" SET currentCount=currentCount+1" + 
							" WHERE active=1");
				}
				else{
					// Quoted '0' and '1' act as integers because SQLite applies the column's
					// INTEGER affinity to them.
					SqliteUtils.execute(database, "UPDATE TriggerNegativeBluetoothMacMatch SET dirty='0' WHERE dirty != '0'");
					// The dirty='0' condition marks each row at most once per scan. A match needs
					// the masked MAC to equal mac and the rssi to lie within rssiLow..rssiHigh;
					// the default bounds accept any rssi, while rssiLow -70 rejects -80.
					SqliteStatement markActive =database.compile(
							"UPDATE TriggerNegativeBluetoothMacMatch" +
							" SET dirty='1'" +
							" WHERE active=1" + //only check the active triggers
							" AND dirty='0'" +
							" AND (? & mask) = mac" +
							" AND ? BETWEEN rssiLow AND rssiHigh"); 
					// Any one matching device marks the row as seen for this scan.
					for (BluetoothScanResult scanResult : scanList) {
						long mac = scanResult.getMac();
						int rssi = scanResult.getRssi();
						markActive.clearBindings();
						markActive.bind(1, mac);
						markActive.bind(2, rssi);
						markActive.execute();
					}
					markActive.close();
					// Unmatched rows extend their streak and matched rows restart at 0; the NOT
					// clause skips matched rows already at 0, which would not change.
					SqliteUtils.execute(
							database, 
							"UPDATE TriggerNegativeBluetoothMacMatch" + 
							" SET currentCount= CASE WHEN dirty='0' THEN currentCount+1 ELSE '0' END" + 
							" WHERE active=1" + 
							" AND NOT (currentCount='0' AND dirty!='0')");
				}
				//query the database to see if an action has fired.
				QueryResult q = database.query(
						"SELECT action FROM TriggerNegativeBluetoothMacMatch" +
						" WHERE active=1" +
						" AND ((type=0 AND currentCount=count)" +
						" OR (type=1 AND currentCount>=count))"
						, null); 
				// Type 0 rows fire once per streak, when currentCount equals count, and type 1
				// rows fire on every scan from then on. For example, with count 3 and three scans
				// lacking the device, the streak runs 1, 2, 3: type 0 fires only at 3, and type 1
				// fires at 3, 4, 5 and so on.
				if(q != null)
				{
					// iterate through results, sending actions to sink
					fired = q.hasRow();
					while (q.hasRow())
					{
						// The streak is not reset after firing, so a type 1 row keeps producing
						// events until its device is seen again.
						sink.addEvent(new TriggerEvent(q.getInt(0), 33));
						q.moveToNext();
					}
					q.close();
				}
				SqliteUtils.endTransaction(database);	
				DebugLog.log("BluetoothNegativeTriggerHandler: evaluate() - fired = " + fired);
			}
			else
				DebugLog.log("BluetoothNegativeTriggerHandler: evaluate() - no data");
		}
		return fired;
	}

	@Override
	public int countActive()
	{
		return SqliteUtils.queryInt(database, "SELECT COUNT(*) FROM TriggerNegativeBluetoothMacMatch WHERE active=1", null, 0);
	}
}
