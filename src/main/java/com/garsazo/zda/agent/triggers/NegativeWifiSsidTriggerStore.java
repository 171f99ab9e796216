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
 * Holds negative Wi-Fi SSID rules. A row fires after count consecutive scans in which no result
 * passes its SSID and RSSI test.
 */
public class NegativeWifiSsidTriggerStore implements DatabaseListener, Trigger {

	private SqliteDatabase database = null;
	private int activeCount = 0;

	public NegativeWifiSsidTriggerStore(SqliteDatabase database) {
		super();
		this.database = database;
	}
	
	
	// SQL BINDING HELPER METHODS /////////////////////////////////////////////
	
	// bind row fields in column order, starting with groupId
	private void bindSsidMatchRow(SqliteStatement stmt, WifiSsidRule rule, int groupId) {
		stmt.clearBindings();
		stmt.bind(1, groupId);
		// An absent SSID is stored as NULL. Such rows are never marked unmatched in
		// scanForMatches.
		stmt.bind(2, rule.ssid.getValue(null));
		// Absent bounds widen to the full int range, so the inclusive range check accepts any
		// RSSI.
		stmt.bind(3, rule.rssiHigh.getValue(Integer.MAX_VALUE));
		stmt.bind(4, rule.rssiLow.getValue(Integer.MIN_VALUE));
		stmt.bind(5, rule.count.getValue(1));
		stmt.bind(6, TriggerCodes.toNegativeTypeCode((RuleType) rule.type.getValue()));
		stmt.bind(7, TriggerCodes.toActionCode((ActionKind) rule.action.getValue()));
	}
	
	
	// TRIGGER IMPLEMENTATION /////////////////////////////////////////////////

	@Override
	public void updateActiveFlags() {
		// Clear every flag, then set it only for rows in groups active in TriggerGroups.
		SqliteUtils.execute(database, "UPDATE TriggerNegativeWifiSsidMatch SET active=0 WHERE active != 0");
		SqliteUtils.execute(database, "UPDATE TriggerNegativeWifiSsidMatch SET active=1 WHERE groupid IN (SELECT id FROM TriggerGroups WHERE active=1)");
	}

	@Override
	public void onCreate(SqliteDatabase db) {
		// The id key lets scanForMatches mark rows found by its local matching. dirty means "keep"
		// in syncRows and "unmatched" in scanForMatches; each clears it before use.
		SqliteUtils.execute(db, "CREATE TABLE IF NOT EXISTS TriggerNegativeWifiSsidMatch (id INTEGER PRIMARY KEY AUTOINCREMENT,groupid INTEGER,active INTEGER,ssid TEXT,rssiHigh INTEGER,rssiLow INTEGER,count INTEGER,type INTEGER,action INTEGER,currentCount INTEGER,dirty INTEGER)");
	}

	// this could probably be smarter than dropping/creating...
	@Override
	public void onUpgrade(SqliteDatabase db, int newVersion, int oldVersion) {
		// Drops stored rules and counts. They come back with the next syncRows.
		SqliteUtils.execute(db, "DROP TABLE IF EXISTS TriggerNegativeWifiSsidMatch");
		onCreate(db);
	}

	@Override
	public void prepare(SensorData state) {
		// scanForMatches checks this cached count, so call this after syncRows or
		// resetActiveFlags.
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
			SqliteUtils.execute(database, "UPDATE TriggerNegativeWifiSsidMatch SET dirty=0 WHERE dirty!=0");
			groupList.reset();
			for (ResponseItem item = (ResponseItem) groupList.next(); item != null; item = (ResponseItem) groupList.next()) {
				int groupId = item.groupId.getValue(0);
				WifiSsidRuleList ruleList = (WifiSsidRuleList) item.wifiSsidRules.getValue();
				if (ruleList != null) {
					// prepare the statements for this group
					final String updateRule = "UPDATE TriggerNegativeWifiSsidMatch SET dirty=1 WHERE groupid IS ? AND ssid IS ? AND rssiHigh IS ? AND rssiLow IS ? AND count IS ? AND type IS ? AND action IS ?";
					// New rows start inactive with currentCount 0 and dirty=1, so the delete below
					// keeps them.
					final String insertRule = "INSERT INTO TriggerNegativeWifiSsidMatch (groupid,active,ssid,rssiHigh,rssiLow,count,type,action,currentCount,dirty) VALUES(?, 0, ?, ?, ?, ?, ?, ?, 0, 1)";
					SqliteStatement updateStmt = database.compile(updateRule);
					SqliteStatement insertStmt = database.compile(insertRule);					
					// add each rule with a positive count and a negative trigger type
					ruleList.reset();
					for (WifiSsidRule rule = (WifiSsidRule) ruleList.next(); rule != null; rule = (WifiSsidRule) ruleList.next()) {
						// Rules with count <= 0 or a non-negative type stay unmarked and get
						// deleted.
						if (rule.count.getValue(1) > 0 && TriggerCodes.isNegativeType((RuleType) rule.type.getValue())) {
							bindSsidMatchRow(updateStmt, rule, groupId);
							updateStmt.execute();
							// this can *only* return 0 or 1...but zero could technically be a bogus value...
							if (SqliteUtils.countChanges(database) == 0) {
								bindSsidMatchRow(insertStmt, rule, groupId);
								insertStmt.executeInsert();
							}								
						}
					}
					// done with the statements
					updateStmt.close();
					insertStmt.close();
				}
			}
			// Removes rows of rules no longer in the config.
			SqliteUtils.execute(database, "DELETE FROM TriggerNegativeWifiSsidMatch WHERE dirty=0");
		}
	}
	
	@Override
	public boolean evaluate(SensorData state, TriggerSink listener) {
		boolean actionFired = false;
		// be sure there is actually something in the database to check
		if (activeCount > 0 && state.getWifiEnabled()) {
			// get scan results, ensure they exist
			Vector scanResults = state.getWifiResults();
			// null means no scan data and leaves counts untouched. An empty list counts as a scan
			// in which nothing matched.
			if (scanResults != null) {
				SqliteUtils.beginTransaction(database);
				// check if we have any results
				if (scanResults.isEmpty()) {
					// increment all currently active trigger instances because we have no signal
					SqliteUtils.execute(database, "UPDATE TriggerNegativeWifiSsidMatch SET currentCount=currentCount+1 WHERE active=1");
				} else {
					// reset all the dirty bits to indicate that we have no fresh matches against scan results yet
					SqliteUtils.execute(database, "UPDATE TriggerNegativeWifiSsidMatch SET dirty=0 WHERE dirty!=0");
					// Ids are gathered first so the updates run only after the query cursor is
					// closed.
					Vector rowIdList = new Vector();
					// select all the relevant fields from the rows from the database, match them locally against scan result set
					QueryResult result = database.query("SELECT id,ssid,rssiHigh,rssiLow FROM TriggerNegativeWifiSsidMatch WHERE active=1", null);
					if (result != null) {
						while (result.hasRow()) {
							String ssid = result.getString(1);
							int rssiHigh = result.getInt(2);
							int rssiLow = result.getInt(3);
							// Rows with a NULL ssid stay unmarked, so every non-empty scan resets
							// them to 0.
							if (ssid != null) {
								boolean matched = false;
								Enumeration entries = scanResults.elements();
								while (entries.hasMoreElements()) {
									WifiScanResult entry = (WifiScanResult) entries.nextElement();
									// Both bounds are inclusive: with rssiLow -80 and rssiHigh
									// -40, readings -80 through -40 pass.
									if (entry.getRssi() <= rssiHigh && entry.getRssi() >= rssiLow) {
										String scanSsid = entry.getSsid();
										// Results with an empty value are skipped and never count
										// as a match.
										if (!StringUtils2.isEmpty(scanSsid) && CodecUtils.matches(scanSsid, ssid, true)) {
											matched = true;
											break;
										}
									}
								}
								// Here dirty=1 marks a row that no scan result matched.
								if (!matched) 
									rowIdList.addElement(result.getInt(0));
							}
							result.moveToNext();
						}
						result.close();
					}
					// update the rows that didn't match with the dirty bit (so we can query for it later)
					SqliteStatement updateStmt = database.compile("UPDATE TriggerNegativeWifiSsidMatch SET dirty=1 WHERE id=?");
					Enumeration items = rowIdList.elements();
					while (items.hasMoreElements()) {
						Integer id = (Integer) items.nextElement();
						updateStmt.clearBindings();
						updateStmt.bind(1,  id.intValue());
						updateStmt.execute();								
					}
					// The reset below has no active filter, so every unmarked row, inactive ones
					// included, goes back to 0.
					updateStmt.close();
					// increment the count of rows without a match, reset the count of all other rows
					SqliteUtils.execute(database, "UPDATE TriggerNegativeWifiSsidMatch SET currentCount= CASE WHEN dirty='1' THEN currentCount+1 ELSE '0' END");
				}
				// now query for the fired trigger instances, either exact count for type "once" or >= count for type "while"
				QueryResult result = database.query("SELECT action FROM TriggerNegativeWifiSsidMatch WHERE (type=0 AND currentCount=count) OR (type=1 AND currentCount>=count)", null);
				// With count 2, two scans in a row without a match give currentCount 2. Type 0
				// fires only then; type 1 fires on every further unmatched scan.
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
				DebugLog.log("WifiSsidNegativeTriggerHandler: evaluate() - fired = " + actionFired);
			} else {
				DebugLog.log("WifiSsidNegativeTriggerHandler: evaluate() - no data");
			}			
		}
		return actionFired;		
	}

	@Override
	public int countActive() {
		return SqliteUtils.queryInt(database, "SELECT COUNT(*) FROM TriggerNegativeWifiSsidMatch WHERE active=1", null, 0);
	}

}
