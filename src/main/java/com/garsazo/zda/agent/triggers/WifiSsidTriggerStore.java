package com.garsazo.zda.agent.triggers;

import com.garsazo.common.util.SqliteUtils;
import com.garsazo.common.util.StringUtils2;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.device.WifiScanResult;
import com.garsazo.platform.sqlite.DatabaseListener;
import com.garsazo.platform.sqlite.QueryResult;
import com.garsazo.platform.sqlite.SqliteDatabase;
import com.garsazo.platform.sqlite.SqliteStatement;
import com.garsazo.platform.util.CodecUtils;
import com.garsazo.zda.ml.data.ConfigResponse;
import com.garsazo.zda.ml.data.response.ConfigList;
import com.garsazo.zda.ml.data.response.GroupList;
import com.garsazo.zda.ml.data.response.ResponseItem;
import com.garsazo.zda.ml.data.response.WifiSsidRule;
import com.garsazo.zda.ml.data.response.WifiSsidRuleList;
import com.garsazo.zda.ml.enums.RuleType;
import com.garsazo.zda.ml.types.ActionKind;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds positive Wi-Fi SSID rules. A row fires when a scan result passes its SSID and RSSI test.
 * Type 0 fires once per run of matching scans; other types fire on every matching scan.
 */
public class WifiSsidTriggerStore implements DatabaseListener, Trigger {

	private SqliteDatabase database = null;
	private int activeCount = 0;

	public WifiSsidTriggerStore(SqliteDatabase database) {
		super();
		this.database = database;
	}

	
	// INNER CLASSES //////////////////////////////////////////////////////////
	
	private static class FiredEntry  {
		/**
		 * Pairs a matched row id with the action to report. An action of -1 records the row as
		 * fired but reports nothing.
		 */
		private int rowId = -1;
		private int action = -1;
		public FiredEntry(int rowId, int action) {
			super();
			this.rowId = rowId;
			this.action = action;
		}
		public int getRowId() {
			return rowId;
		}
		public int getAction() {
			return action;
		}
		
	}

	
	// SQL BINDING HELPER METHODS /////////////////////////////////////////////
	
	// bind row fields in column order, starting with groupId
	private void bindFiredRow(SqliteStatement stmt, WifiSsidRule rule, int groupId) {
		stmt.clearBindings();
		stmt.bind(1, groupId);
		// An absent SSID is stored as NULL, and such rows never match.
		stmt.bind(2, rule.ssid.getValue(null));
		// Absent bounds widen to the full int range, so any RSSI passes.
		stmt.bind(3, rule.rssiHigh.getValue(Integer.MAX_VALUE));
		stmt.bind(4, rule.rssiLow.getValue(Integer.MIN_VALUE));
		stmt.bind(5, TriggerCodes.toPositiveTypeCode((RuleType) rule.type.getValue()));
		stmt.bind(6, TriggerCodes.toActionCode((ActionKind) rule.action.getValue()));
	}
	
	
	// TRIGGER IMPLEMENTATION /////////////////////////////////////////////////

	@Override
	public void updateActiveFlags() {
		// Clear every flag, then set it only for rows whose group is active in TriggerGroups.
		SqliteUtils.execute(database, "UPDATE TriggerWifiSsid SET active=0 WHERE active != 0");
		SqliteUtils.execute(database, "UPDATE TriggerWifiSsid SET active=1 WHERE groupid IN (SELECT id FROM TriggerGroups WHERE active=1)");
	}

	@Override
	public void onCreate(SqliteDatabase db) {
		// fired records whether the row matched the previous scan. dirty is the keep marker for
		// syncRows.
		SqliteUtils.execute(db, "CREATE TABLE IF NOT EXISTS TriggerWifiSsid (id INTEGER PRIMARY KEY AUTOINCREMENT,groupid INTEGER,active INTEGER,ssid TEXT,rssiHigh INTEGER,rssiLow INTEGER,type INTEGER,action INTEGER,fired INTEGER,dirty INTEGER)");
	}

	// this could probably be smarter than dropping/creating...
	@Override
	public void onUpgrade(SqliteDatabase db, int newVersion, int oldVersion) {
		// Drops stored rules and fired flags. Rows come back with the next syncRows.
		SqliteUtils.execute(db, "DROP TABLE IF EXISTS TriggerWifiSsid");
		onCreate(db);
	}

	@Override
	public void prepare(SensorData state) {
		// scanForMatches checks this cached count, so run this after syncRows or resetActiveFlags.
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
		// A missing config or group list leaves the table unchanged.
		if (groupList != null) {
			// we want to end up with only unique rules in the database, so we'll prepare both an update and insert
			// statement, update a matching rule if it exists, insert if not.
			// accomplish this by toggling the dirty bit on all rows, updating any row that has a match and then
			// deleting the remaining rows from the database
			SqliteUtils.execute(database, "UPDATE TriggerWifiSsid SET dirty=0 WHERE dirty!=0");
			groupList.reset();
			for (ResponseItem item = (ResponseItem) groupList.next(); item != null; item = (ResponseItem) groupList.next()) {
				int groupId = item.groupId.getValue(0);
				WifiSsidRuleList ruleList = (WifiSsidRuleList) item.wifiSsidRules.getValue();
				if (ruleList != null) {
					// prepare the statements for this group
					final String updateRule = "UPDATE TriggerWifiSsid SET dirty=1 WHERE groupid IS ? AND ssid IS ? AND rssiHigh IS ? AND rssiLow IS ? AND type IS ? AND action IS ?";
					// New rows start inactive and unfired, with dirty=1 so the delete below keeps
					// them.
					final String insertRule = "INSERT INTO TriggerWifiSsid (groupid,active,ssid,rssiHigh,rssiLow,type,action,fired,dirty) VALUES(?, 0, ?, ?, ?, ?, ?, 0, 1)";
					SqliteStatement updateStmt = database.compile(updateRule);
					SqliteStatement insertStmt = database.compile(insertRule);					
					// add each rule with a positive trigger type
					ruleList.reset();
					for (WifiSsidRule rule = (WifiSsidRule) ruleList.next(); rule != null; rule = (WifiSsidRule) ruleList.next()) {
						// Only positive types are stored. Rows for other rules are deleted below.
						if (TriggerCodes.isPositiveType((RuleType) rule.type.getValue())) {
							bindFiredRow(updateStmt, rule, groupId);
							updateStmt.execute();
							// this can *only* return 0 or 1...but zero could technically be a bogus value...
							if (SqliteUtils.countChanges(database) == 0) {
								bindFiredRow(insertStmt, rule, groupId);
								insertStmt.executeInsert();
							}								
						}
					}
					// done with the statements
					updateStmt.close();
					insertStmt.close();
				}
			}
			SqliteUtils.execute(database, "DELETE FROM TriggerWifiSsid WHERE dirty=0");
		}
	}
	
	@Override
	public boolean evaluate(SensorData state, TriggerSink listener) {
		boolean actionFired = false;
		// be sure there is actually something in the database to check
		if (activeCount > 0 && state.getWifiEnabled()) {
			// get scan results, ensure they exist
			Vector scanResults = state.getWifiResults();
			// An empty list still runs: nothing matches, so every fired flag is cleared and type 0
			// rules can fire on the next match.
			if (scanResults != null) {
				SqliteUtils.beginTransaction(database);
				// we have results, check all ssid trigger instances for a match
				Vector firedList = new Vector();
				QueryResult result = database.query("SELECT id,ssid,rssiHigh,rssiLow,type,action,fired FROM TriggerWifiSsid WHERE active=1", null);
				if (result != null) {
					while (result.hasRow()) {
						String ssid = result.getString(1);
						int rssiHigh = result.getInt(2);
						int rssiLow = result.getInt(3);
						// Rows with a NULL ssid never match.
						if (ssid != null) {
							Enumeration entries = scanResults.elements();
							while (entries.hasMoreElements()) {
								WifiScanResult entry = (WifiScanResult) entries.nextElement();
								if (entry.getRssi() <= rssiHigh && entry.getRssi() >= rssiLow) {
									String scanSsid = entry.getSsid();
									if (!StringUtils2.isEmpty(scanSsid) && CodecUtils.matches(scanSsid, ssid, true)) {
										// this is a match, how we handle it depends on whether it's a type "once" or "while" trigger
										int action = result.getInt(5);
										// A type 0 row with fired set was reported on an earlier
										// scan. It stays in the list so its fired flag remains
										// set.
										if (result.getInt(4) == 0 && result.getInt(6) != 0) {
											action = -1;
										}
										// remember the matched row
										firedList.addElement(new FiredEntry(result.getInt(0), action));
										// One entry per row, even when several results match.
										break;
									}
								}
							}							
						}
						result.moveToNext();
					}
					result.close();					
				}
				// everything found is fired
				// first reset everything to 0
				SqliteUtils.execute(database, "UPDATE TriggerWifiSsid SET fired=0 WHERE fired!=0");
				// now only set those that match
				SqliteStatement updateStmt = database.compile("UPDATE TriggerWifiSsid SET fired=1 WHERE id=?");
				// fired was cleared for all rows above, so only rows matched in this scan keep it.
				// Example: matches on scans 1, 2 and 3, a miss on 4 and a match on 5 report type 0
				// on scans 1 and 5, other types on 1, 2, 3 and 5.
				Enumeration entries = firedList.elements();
				while (entries.hasMoreElements()) {
					FiredEntry entry = (FiredEntry) entries.nextElement();
					updateStmt.clearBindings();
					updateStmt.bind(1, entry.getRowId());
					updateStmt.execute();
					// an action of -1 marks a "once" trigger that has already fired, nothing to report
					if (entry.getAction() != -1) {
						listener.addEvent(new TriggerEvent(entry.getAction(), 9));
						// Set only for a reported action, not for silent type 0 rows.
						actionFired = true;
					}
				}
				updateStmt.close();
				SqliteUtils.endTransaction(database);
				DebugLog.log("WifiSsidTriggerHandler: evaluate() - fired = " + actionFired);
			} else {
				DebugLog.log("WifiSsidTriggerHandler: evaluate() - no data");
			}			
		}
		return actionFired;		
	}

	@Override
	public int countActive() {
		// Returns 0 if the query yields no value.
		return SqliteUtils.queryInt(database, "SELECT COUNT(*) FROM TriggerWifiSsid WHERE active=1", null, 0);
	}
	

}
