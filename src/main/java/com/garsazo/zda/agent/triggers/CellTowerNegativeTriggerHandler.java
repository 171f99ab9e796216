/*
 * Keeps a SQLite table of negative cell tower rules, which fire after the device has stayed
 * outside a described cell for a number of consecutive readings. A rule may constrain any of cell
 * id, mcc, mnc and lac, with -1 meaning unconstrained. applyConfig syncs the rows with a
 * configuration response through a dirty mark-and-sweep, updateActiveFlags copies group
 * activation, and prepare caches the active count and requests cell data. evaluate compares the
 * current cell with every active row, extending or resetting its currentCount streak.
 */
package com.garsazo.zda.agent.triggers;

import com.garsazo.common.util.SqliteUtils;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.device.CellInfo;
import com.garsazo.platform.sqlite.DatabaseListener;
import com.garsazo.platform.sqlite.QueryResult;
import com.garsazo.platform.sqlite.SqliteDatabase;
import com.garsazo.platform.sqlite.SqliteStatement;
import com.garsazo.zda.ml.data.ConfigResponse;
import com.garsazo.zda.ml.data.response.CellTowerEntry;
import com.garsazo.zda.ml.data.response.CellTowerList;
import com.garsazo.zda.ml.data.response.ConfigList;
import com.garsazo.zda.ml.data.response.GroupList;
import com.garsazo.zda.ml.data.response.ResponseItem;
import com.garsazo.zda.ml.enums.RuleType;
import com.garsazo.zda.ml.types.ActionKind;

/**
 * Negative cell tower trigger handler
 */
public class CellTowerNegativeTriggerHandler implements DatabaseListener, Trigger
{
	private SqliteDatabase database = null;
	/**
	 * Cached by prepare; evaluate skips everything while it is zero.
	 */
	private int activeCount = 0;
	
	public CellTowerNegativeTriggerHandler(SqliteDatabase database)
	{
		this.database = database;
	}

	/**
	 * @param statement 
	 * 		the SQL statement where items to process are bound
	 * @param trigger
	 * 		the trigger to bind
	 * @param groupId 
	 * 		it's associated group id
	 */
	private void bindRow(SqliteStatement statement, CellTowerEntry trigger, int groupId)
	{
		// The binding order matches both the update WHERE clause and the insert VALUES list; the
		// cell id goes into the id column.
		statement.clearBindings(); // reset statement
		statement.bind(1, groupId); // group id is parameter
		// -1 marks an unset field, which evaluate skips when comparing.
		statement.bind(2, trigger.cellId.getValue(-1)); // cell id
		statement.bind(3, trigger.mcc.getValue(-1)); // mcc
		statement.bind(4, trigger.mnc.getValue(-1)); // mnc
		statement.bind(5, trigger.lac.getValue(-1)); // lac
		statement.bind(6, trigger.count.getValue(1)); // count
		statement.bind(7, TriggerCodes.toNegativeTypeCode((RuleType) trigger.type.getValue())); // type
		statement.bind(8, TriggerCodes.toActionCode((ActionKind) trigger.action.getValue())); // action
	}


	@Override
	public void updateActiveFlags()
	{
		SqliteUtils.execute(database, "UPDATE TriggerNegativeCellTower SET active=0 WHERE active != 0");
		// Clearing before setting leaves rows of inactive or unknown groups at 0.
		SqliteUtils.execute(database, "UPDATE TriggerNegativeCellTower SET active=1 WHERE groupid IN (SELECT id FROM TriggerGroups WHERE active=1)");
	}
	
	@Override
	public void onCreate(SqliteDatabase db)
	{
		// There is no primary key; applyConfig's update-before-insert keeps rules from being
		// duplicated.
		SqliteUtils.execute(db, "CREATE TABLE IF NOT EXISTS TriggerNegativeCellTower (" +
				"groupid INTEGER," +
				"active INTEGER," +
				"id INTEGER," +
				"mcc INTEGER," +
				"mnc INTEGER," +
				"lac INTEGER," +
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
		// Dropping the table discards all currentCount streaks until applyConfig refills it.
		SqliteUtils.execute(db, "DROP TABLE IF EXISTS TriggerNegativeCellTower");
		onCreate(db);		
	}

	@Override
	public void prepare(SensorData data)
	{
		activeCount = countActive();	
		if (activeCount > 0)
			data.setCellEnabled(true);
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
		SqliteUtils.execute(database, "UPDATE TriggerNegativeCellTower SET dirty=0 WHERE dirty!=0");
		int groupId;
		groupList.reset();
		for (item = (ResponseItem) groupList.next(); item != null; item = (ResponseItem) groupList.next())
		{
			// An item with no group id is stored under group 0.
			groupId = item.groupId.getValue(0);
			CellTowerList triggerList = (CellTowerList) item.cellTowers.getValue();
			if (triggerList == null)
				continue;
			// IS rather than = makes NULL compare equal to NULL, so a row holding a NULL column
			// can still be found.
			SqliteStatement updateStatement = database.compile(
					"UPDATE TriggerNegativeCellTower SET dirty=1 WHERE " +
					"groupid IS ? AND " +
					"id IS ? AND " +
					"mcc IS ? AND " +
					"mnc IS ? AND " +
					"lac IS ? AND " +
					"count IS ? AND " +
					"type IS ? AND " +
					"action IS ?");
			SqliteStatement createStatement = database.compile(
					"INSERT INTO TriggerNegativeCellTower VALUES(" +
							"?, 0, ?, ?, ?, ?, ?, ?, ?, 0, 1)");
			CellTowerEntry trigger;
			for (triggerList.reset(), trigger = (CellTowerEntry) triggerList.next(); trigger != null; trigger = (CellTowerEntry) triggerList.next())
			{
				// triggers must have an id or mcc or mnc or lac, and non-zero count
				if (!(trigger.cellId.isSet || trigger.mcc.isSet || trigger.mnc.isSet || trigger.lac.isSet) || trigger.count.getValue(1) <= 0
						|| false == TriggerCodes.isNegativeType((RuleType) trigger.type.getValue())) 
					continue;
				// A duplicate entry later in the same response updates the row just inserted, so
				// it is not inserted again.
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
		SqliteUtils.execute(database, "DELETE FROM TriggerNegativeCellTower WHERE dirty=0");
	}

	@Override
	public boolean evaluate(SensorData data, TriggerSink sink)
	{	
		boolean fired = Boolean.FALSE;
		if(activeCount>0 && data.getCellEnabled())
		{
			CellInfo cellData = data.getCellData();
			if(null!=cellData)
			{
					SqliteUtils.beginTransaction(database);	
					SqliteUtils.execute(database, "UPDATE TriggerNegativeCellTower SET dirty=0 WHERE dirty!=0");
					// A row is unmatched when any constrained field differs from the current cell.
					// For example, a rule with mcc 310 and the other fields at -1 is incremented
					// when the device reports mcc 311 and left alone for 310. dirty records which
					// rows were incremented.
					SqliteStatement markUnmatchedActive =database.compile(
							"UPDATE TriggerNegativeCellTower" +
							" SET dirty=1,currentCount=currentCount+1" +
							" WHERE active=1" + //only check the active triggers
							" AND ((id!=-1 AND id!=?) OR (mcc!=-1 AND mcc!=?) OR (mnc!=-1 AND mnc!=?) OR (lac!=-1 AND lac!=?))"); 
					// Bound once, since a single cell reading is checked against all rows in one
					// statement.
					markUnmatchedActive.bind(1, cellData.getCellId());
					markUnmatchedActive.bind(2, cellData.getMcc());
					markUnmatchedActive.bind(3, cellData.getMnc());
					markUnmatchedActive.bind(4, cellData.getLac());
					markUnmatchedActive.execute();
					markUnmatchedActive.close();
					// Rows that matched the current cell restart their streak; the currentCount!=0
					// condition skips rows already at 0.
					SqliteUtils.execute(
							database, 
							"UPDATE TriggerNegativeCellTower" + 
							" SET currentCount=0" + 
							" WHERE active=1" + 
							" AND currentCount!=0" +
							" AND dirty=0");
					//query the database to see if an action has fired.
					QueryResult q = database.query(
							"SELECT action FROM TriggerNegativeCellTower" +
							" WHERE active=1" +
							" AND ((type=0 AND currentCount=count)" +
							" OR (type=1 AND currentCount>=count))"
							, null);
					// Type 0 rows fire once per streak, when currentCount equals count, and type 1
					// rows fire on every reading from then on. For example, with count 2, readings
					// outside the cell give 1 and then 2, so type 0 fires at 2 but not at 3.
					if(q != null)
					{
						// iterate through results, sending actions to sink
						fired = q.hasRow();
						while (q.hasRow())
						{
							// Streaks are not reset after firing, so a type 1 row keeps firing on
							// each reading until the device is back in the described cell.
							sink.addEvent(new TriggerEvent(q.getInt(0), 16));
							q.moveToNext();
						}
						q.close();
					}
					SqliteUtils.endTransaction(database);	
					DebugLog.log("CellTowerNegativeTriggerHandler: evaluate() - fired = " + fired);
			}
			else
				DebugLog.log("CellTowerNegativeTriggerHandler: evaluate() - no data");
		}
		return fired;
	}

	@Override
	public int countActive()
	{
		return SqliteUtils.queryInt(database, "SELECT COUNT(*) FROM TriggerNegativeCellTower WHERE active=1", null, 0);
	}
}
