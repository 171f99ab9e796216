package com.garsazo.zda.agent.triggers;

import com.garsazo.common.util.SqliteUtils;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.device.WifiScanResult;
import com.garsazo.platform.sqlite.DatabaseListener;
import com.garsazo.platform.sqlite.QueryResult;
import com.garsazo.platform.sqlite.SqliteDatabase;
import com.garsazo.platform.sqlite.SqliteStatement;
import com.garsazo.zda.ml.data.ConfigResponse;
import com.garsazo.zda.ml.data.response.ConfigList;
import com.garsazo.zda.ml.data.response.GroupList;
import com.garsazo.zda.ml.data.response.ResponseItem;
import com.garsazo.zda.ml.data.response.WifiMacRule;
import com.garsazo.zda.ml.data.response.WifiMacRuleList;
import com.garsazo.zda.ml.enums.RuleType;
import com.garsazo.zda.ml.types.ActionKind;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds negative Wi-Fi MAC rules. A row counts consecutive scans in which no result matches it,
 * and it fires once that count reaches the rule's count.
 */
public class NegativeWifiMacTriggerStore implements DatabaseListener, Trigger {

	private SqliteDatabase database = null;
	private int activeCount = 0;

	public NegativeWifiMacTriggerStore(SqliteDatabase database) {
		super();
		this.database = database;
	}
	
	
	// SQL BINDING HELPER METHODS /////////////////////////////////////////////
	
	// bind row fields in column order, starting with groupId
	private void bindMacMatchRow(SqliteStatement stmt, WifiMacRule rule, int groupId) {
		stmt.clearBindings();
		stmt.bind(1, groupId);
		// A scan result matches when (bssid & mask) = mac. The default mask keeps the low 48 bits,
		// so an absent mask compares the whole address.
		stmt.bind(2, rule.mac.getValue(0L));
		stmt.bind(3, rule.mac.getMaskOr(0xffffffffffffL));
		// Absent bounds widen to the full int range, so the BETWEEN test in scanForMatches accepts
		// any RSSI.
		stmt.bind(4, rule.rssiHigh.getValue(Integer.MAX_VALUE));
		stmt.bind(5, rule.rssiLow.getValue(Integer.MIN_VALUE));
		// An absent count becomes 1, so the rule fires on the first scan without a match.
		stmt.bind(6, rule.count.getValue(1));
		stmt.bind(7, TriggerCodes.toNegativeTypeCode((RuleType) rule.type.getValue()));
		stmt.bind(8, TriggerCodes.toActionCode((ActionKind) rule.action.getValue()));
	}
	

	// TRIGGER IMPLEMENTATION /////////////////////////////////////////////////

	@Override
	public void updateActiveFlags() {
		// Clear every flag first, then set it only for rows whose group is active in
		// TriggerGroups. Rows of unknown groups stay inactive.
		SqliteUtils.execute(database, "UPDATE TriggerNegativeWifiMacMatch SET active=0 WHERE active != 0");
		SqliteUtils.execute(database, "UPDATE TriggerNegativeWifiMacMatch SET active=1 WHERE groupid IN (SELECT id FROM TriggerGroups WHERE active=1)");
	}

	@Override
	public void onCreate(SqliteDatabase db) {
		// There is no key column, so a row is identified by its full set of rule columns. dirty is
		// scratch for both syncRows and scanForMatches, and each clears it before use.
		SqliteUtils.execute(db, "CREATE TABLE IF NOT EXISTS TriggerNegativeWifiMacMatch (groupid INTEGER,active INTEGER,mac INTEGER,mask INTEGER,rssiHigh INTEGER,rssiLow INTEGER,count INTEGER,type INTEGER,action INTEGER,currentCount INTEGER,dirty INTEGER)");
	}

	// this could probably be smarter than dropping/creating...
	@Override
	public void onUpgrade(SqliteDatabase db, int newVersion, int oldVersion) {
		// Drops stored rules and counts. They come back only with the next syncRows.
		SqliteUtils.execute(db, "DROP TABLE IF EXISTS TriggerNegativeWifiMacMatch");
		onCreate(db);
	}

	@Override
	public void prepare(SensorData state) {
		// scanForMatches relies on this cached count, so call this after syncRows or
		// resetActiveFlags or new rows are not scanned.
		activeCount = countActive();
		if (activeCount > 0)
			state.setWifiEnabled(true);
	}
	
	// Update the stored rule set from the given configuration
	@Override
	public void applyConfig(ConfigResponse config) {
		ConfigList configList = (ConfigList) config.response.getValue();		
		GroupList groupList = null;
		if (configList != null) {
			groupList = (GroupList) configList.groups.getValue();
		}
		// A missing config or group list leaves the table as it is rather than emptying it.
		if (groupList != null) {
			// we want to end up with only unique rules in the database, so we'll prepare both an update and insert
			// statement, update a matching rule if it exists, insert if not.
			// accomplish this by toggling the dirty bit on all rows, updating any row that has a match and then
			// deleting the remaining rows from the database
			SqliteUtils.execute(database, "UPDATE TriggerNegativeWifiMacMatch SET dirty=0 WHERE dirty!=0");
			groupList.reset();
			for (ResponseItem item = (ResponseItem) groupList.next(); item != null; item = (ResponseItem) groupList.next()) {
				int groupId = item.groupId.getValue(0);
				WifiMacRuleList ruleList = (WifiMacRuleList) item.wifiMacRules.getValue();
				if (ruleList != null) {
					// prepare the statements for this group
					final String updateRule = "UPDATE TriggerNegativeWifiMacMatch SET dirty=1 WHERE groupid IS ? AND mac IS ? AND mask IS ? AND rssiHigh IS ? AND rssiLow IS ? AND count IS ? AND type IS ? AND action IS ?";
					// There is no column list, so values follow createTable's order: groupid,
					// active=0, mac, mask, rssiHigh, rssiLow, count, type, action, currentCount=0,
					// dirty=1. New rows stay inactive until resetActiveFlags.
					final String insertRule = "INSERT INTO TriggerNegativeWifiMacMatch VALUES(?, 0, ?, ?, ?, ?, ?, ?, ?, 0, 1)";
					SqliteStatement updateStmt = database.compile(updateRule);
					SqliteStatement insertStmt = database.compile(insertRule);					
					// add each rule with a positive count and a negative trigger type
					ruleList.reset();
					for (WifiMacRule rule = (WifiMacRule) ruleList.next(); rule != null; rule = (WifiMacRule) ruleList.next()) {
						// Rules with count <= 0 or a non-negative type are never marked, so they
						// are deleted below.
						if (rule.count.getValue(1) > 0 && TriggerCodes.isNegativeType((RuleType) rule.type.getValue())) {
							bindMacMatchRow(updateStmt, rule, groupId);
							updateStmt.execute();
							// this can *only* return 0 or 1...but zero could technically be a bogus value...
							if (SqliteUtils.countChanges(database) == 0) {
								bindMacMatchRow(insertStmt, rule, groupId);
								insertStmt.executeInsert();
							}								
						}
					}
					// done with the statements
					updateStmt.close();
					insertStmt.close();
				}
			}
			// Removes rows for rules absent from this config.
			SqliteUtils.execute(database, "DELETE FROM TriggerNegativeWifiMacMatch WHERE dirty=0");
		}
	}
	
	@Override
	public boolean evaluate(SensorData state, TriggerSink listener) {
		boolean actionFired = false;
		// be sure there is actually something in the database to check
		if (activeCount > 0 && state.getWifiEnabled()) {
			// get scan results, ensure they exist
			Vector scanResults = state.getWifiResults();
			// null means no scan data, and counts stay untouched. An empty list is a scan that saw
			// nothing, so every active row counts as unmatched.
			if (scanResults != null) {
				// The count updates and the fire query run in one transaction.
				SqliteUtils.beginTransaction(database);
				// check if we have any results
				if (scanResults.isEmpty()) {
					// increment all currently active trigger instances because we have no signal
					SqliteUtils.execute(database, "UPDATE TriggerNegativeWifiMacMatch SET currentCount=currentCount+1 WHERE active=1");
				} else {
					// reset all the dirty bits to indicate that we have no fresh matches against scan results yet
					SqliteUtils.execute(database, "UPDATE TriggerNegativeWifiMacMatch SET dirty='0' WHERE dirty != '0'");
					// create update statement string
					final String updateString = "UPDATE TriggerNegativeWifiMacMatch SET dirty='1' WHERE active=1 AND dirty='0' AND (? & mask) = mac AND ? BETWEEN rssiLow AND rssiHigh";
					SqliteStatement updateStmt = database.compile(updateString);
					// match any row in the database against the scan results, set dirty bit (don't care about dups)
					Enumeration entries = scanResults.elements();
					while (entries.hasMoreElements()) {
						WifiScanResult entry = (WifiScanResult) entries.nextElement();
						long bssid = entry.getNetworkId();
						int rssi = entry.getRssi();
						updateStmt.clearBindings();
						updateStmt.bind(1, bssid);
						updateStmt.bind(2, rssi);
						updateStmt.execute();
					}
					// Next, unmatched active rows gain 1 and matched rows restart at 0. Matched
					// rows already at 0 are skipped as no-op writes.
					updateStmt.close();
					// increment the count of rows without a match, reset the count of matched rows
					SqliteUtils.execute(database, "UPDATE TriggerNegativeWifiMacMatch SET currentCount= CASE WHEN dirty='0' THEN currentCount+1 ELSE '0' END WHERE active=1 AND NOT (currentCount='0' AND dirty!='0')");
				}
				// now query for the fired trigger instances, either exact count for type "once" or >= count for type "while"
				QueryResult result = database.query("SELECT action FROM TriggerNegativeWifiMacMatch WHERE active=1 AND ((type=0 AND currentCount=count) OR (type=1 AND currentCount>=count))", null);
				// With count=3, three unmatched scans in a row give currentCount 3. Type 0 fires
				// only on that scan; type 1 fires on it and on every later one until a match
				// resets the count.
				if (result != null) {
					// True when at least one row fired.
					actionFired = result.hasRow();
					while (result.hasRow()) {
						listener.addEvent(new TriggerEvent(result.getInt(0), 15));
						result.moveToNext();
					}
					result.close();
				}						
				SqliteUtils.endTransaction(database);
				DebugLog.log("WifiNegativeTriggerHandler: evaluate() - fired = " + actionFired);
			} else {
				DebugLog.log("WifiNegativeTriggerHandler: evaluate() - no data");
			}			
		}
		return actionFired;		
	}

	@Override
	public int countActive() {
		// Returns 0 if the query yields no value.
		return SqliteUtils.queryInt(database, "SELECT COUNT(*) FROM TriggerNegativeWifiMacMatch WHERE active=1", null, 0);
	}

	
}
