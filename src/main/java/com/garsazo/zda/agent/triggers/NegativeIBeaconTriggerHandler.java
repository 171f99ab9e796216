/*
 * Persists negative iBeacon rules in the TriggerNegativeiBeaconMatch table and turns each BLE scan
 * into per-rule miss counts that fire rule actions. applyConfig reconciles the table with a
 * received configuration. updateActiveFlags copies group activity into the rows. prepare caches
 * the number of active rows and requests BLE scanning. evaluate advances or resets currentCount on
 * each active row and reports every row whose threshold is met. The dirty column has two jobs:
 * during applyConfig it marks rules still present in the configuration, and during evaluate it
 * marks rows seen in the current scan.
 */
package com.garsazo.zda.agent.triggers;

import com.garsazo.common.util.SqliteUtils;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.device.BleDevice;
import com.garsazo.platform.sqlite.DatabaseListener;
import com.garsazo.platform.sqlite.QueryResult;
import com.garsazo.platform.sqlite.SqliteDatabase;
import com.garsazo.platform.sqlite.SqliteStatement;
import com.garsazo.zda.ml.data.ConfigResponse;
import com.garsazo.zda.ml.data.response.ConfigList;
import com.garsazo.zda.ml.data.response.GroupList;
import com.garsazo.zda.ml.data.response.ResponseItem;
import com.garsazo.zda.ml.data.response.ResponseRule;
import com.garsazo.zda.ml.data.response.ResponseRuleSet;
import com.garsazo.zda.ml.enums.RuleType;
import com.garsazo.zda.ml.types.ActionKind;

import java.util.Iterator;
import java.util.Set;

/**
 * This class manages the SQL database for persistent storage of negative
 * iBeacon Trigger configuration and provides a "scan" method to determine if
 * triggered rules have been met.<br>
 * <br>
 * Each entry counts the consecutive scans in which no matching beacon (UUID,
 * major, minor, RSSI range, proximity) was seen; it fires when that count
 * equals (type 0) or reaches (type 1) the configured count.
 */
public class NegativeIBeaconTriggerHandler implements DatabaseListener, Trigger {

    private SqliteDatabase database = null;
    // Number of active entries; if 0, scanning disabled
    private int activeCount = 0;
    
    /**
     * Binds the ten key columns in the same order that both callers' statements list them:
     * groupid, type, action, count, uuid, major, minor, rssiHigh, rssiLow, proximity. That lets
     * one helper serve the match-by-key UPDATE and the INSERT, so reordering either statement
     * breaks the other. An unset count is stored as 1.
     */
    private void bindIBeaconEntry(SqliteStatement stmt, ResponseRule entry, int groupId) {
        stmt.clearBindings();
        stmt.bind(1, groupId);
        stmt.bind(2, TriggerCodes.toNegativeTypeCode((RuleType)entry.ruleType.getValue()));
        stmt.bind(3, TriggerCodes.toActionCode((ActionKind)entry.action.getValue()));
        stmt.bind(4, entry.count.getValue(1));
        stmt.bind(5, entry.uuid.getValue((byte[]) null));
        // Unset major, minor and proximity are stored as NULL, and evaluate's "IS NULL OR" tests
        // treat a stored NULL as matching any beacon value in that field.
        if (entry.major.isSet) {
            stmt.bind(6, entry.major.getValue(0));
        }
        else {
            stmt.bindNull(6);
        }
        if (entry.minor.isSet) {
            stmt.bind(7, entry.minor.getValue(0));
        }
        else {
            stmt.bindNull(7);
        }
        
        // Unset RSSI bounds become the int extremes so the BETWEEN test in evaluate never rejects
        // on that side. For example, setting only rssiLow=-70 gives the range
        // -70..Integer.MAX_VALUE.
        stmt.bind(8, entry.rssiHigh.getValue(Integer.MAX_VALUE));
        stmt.bind(9, entry.rssiLow.getValue(Integer.MIN_VALUE));
        
        if (entry.proximity.isSet) {
            stmt.bind(10, entry.proximity.getValue(0));
        }
        else {
            stmt.bindNull(10);
        }
    }

    /**
     * Creates the handler on the given database
     */
    public NegativeIBeaconTriggerHandler(SqliteDatabase database) {
        this.database = database;
    }

    @Override
    public void updateActiveFlags() {
        // Clears every row first so that rows of groups that have become inactive drop out. It
        // then reactivates only the rows whose groupid is the id of an active TriggerGroups row.
        SqliteUtils.execute(database, "UPDATE TriggerNegativeiBeaconMatch SET active=0 WHERE active != 0");
        SqliteUtils.execute(database,
                "UPDATE TriggerNegativeiBeaconMatch SET active=1 WHERE groupid IN ("
                        + "SELECT id FROM TriggerGroups WHERE active=1"
                        + ")");
    }

    @Override
    public void onCreate(SqliteDatabase database) {
        // Every rule field is part of the primary key, so rules that differ in any field get
        // separate rows. active, currentCount and dirty are state columns outside the key.
        SqliteUtils
                .execute(database, "CREATE TABLE IF NOT EXISTS TriggerNegativeiBeaconMatch ("
                        + "groupid INTEGER,"
                        + "type INTEGER,"
                        + "action INTEGER,"
                        + "count INTEGER,"
                        + "uuid BLOB,"
                        + "major INTEGER,"
                        + "minor INTEGER,"
                        + "rssiHigh INTEGER,"
                        + "rssiLow INTEGER,"
                        + "proximity INTEGER,"
                        + "active INTEGER,"
                        + "currentCount INTEGER,"
                        + "dirty INTEGER,"
                        + "PRIMARY KEY (groupid, type, action, count, uuid, major, minor, rssiHigh, rssiLow, proximity))");
    }

    /*
     * Drops and recreates the trigger table on any version change.
     */
    @Override
    public void onUpgrade(SqliteDatabase database, int oldVersion, int newVersion) {
        SqliteUtils.execute(database, "DROP TABLE IF EXISTS TriggerNegativeiBeaconMatch");
        onCreate(database);
    }

    @Override
    public void prepare(SensorData values) {
        // Scanning is gated on active rows counted here; rows activated later are ignored until
        // the next prepare().
        activeCount = countActive();
        // Only ever turns BLE on; with no active rows it leaves the flag as it was.
        if (activeCount > 0) {
            values.setBleEnabled(true);
        }
    }

    @Override
    public void applyConfig(ConfigResponse config) {
        GroupList groupList = null;
        
        ConfigList cl = (ConfigList) config.response.getValue();
        
        if (cl != null) {
            groupList = (GroupList) cl.groups.getValue();
        }
        // A response without a group list leaves the table untouched. An empty but present group
        // list re-marks nothing, so the final DELETE removes every row.
        if (groupList != null) {
            // Clear the "dirty" flag on all current entries;
            // entries still present in the configuration set it to 1 again
            SqliteUtils.execute(database, "UPDATE TriggerNegativeiBeaconMatch SET dirty=0 WHERE dirty!=0");

            groupList.reset();
            ResponseItem groupItem = (ResponseItem)groupList.next();
            while (groupItem != null) {
                int groupId = groupItem.groupId.getValue(0);
                ResponseRuleSet ruleSet = (ResponseRuleSet)groupItem.negativeIBeaconRules.getValue();
                if (ruleSet != null) {
                    // IS is used instead of = so that NULL equals NULL, letting a rule with unset
                    // major, minor or proximity find its stored row. Both statements are compiled
                    // per group and closed after that group's rules.
                    SqliteStatement existsStmt = database
                            .compile("UPDATE TriggerNegativeiBeaconMatch SET dirty=1 "
                                    + "WHERE groupid IS ? AND type IS ? AND action IS ? AND count IS ? AND uuid IS ? AND major IS ? AND minor IS ? "
                                    + "AND rssiHigh IS ? AND rssiLow IS ? AND proximity IS ?");
                    // New rows start inactive with a zero miss count, so they only take part in
                    // evaluate after updateActiveFlags and the next prepare. Existing rows found
                    // by existsStmt keep their active flag and their running currentCount.
                    SqliteStatement insertStmt = database.compile("INSERT INTO TriggerNegativeiBeaconMatch VALUES("
                            + "?, " + "?, " + "?, " + "?, " + "?, " + "?, " + "?, " + "?, "
                            + "?, " + "?, "
                            + "0, " // Not active
                            + "0, " // Current count
                            + "1)"); // Dirty
                    
                    ruleSet.reset();
                    ResponseRule entry = (ResponseRule)ruleSet.next();
                    while(entry != null) {
                        // Rules with count 0 or below, or with a type that is not negative, are
                        // skipped. Such a rule is therefore never re-marked dirty and is deleted
                        // at the end if it was stored before.
                        if (entry.count.getValue(1) > 0 && TriggerCodes.isNegativeType((RuleType)entry.ruleType.getValue())) {
                            bindIBeaconEntry(existsStmt, entry, groupId);
                            existsStmt.execute();
                            // Insert the entry if no stored row was updated
                            if (SqliteUtils.countChanges(database) == 0) {
                                bindIBeaconEntry(insertStmt, entry, groupId);
                                insertStmt.executeInsert();
                            }
                        }
                        entry = (ResponseRule)ruleSet.next();
                    }
                    existsStmt.close();
                    insertStmt.close();
                }
                // Next group item
                groupItem = (ResponseItem)groupList.next();
            }

            // Any row not re-marked dirty above belongs to a rule absent from this configuration.
            SqliteUtils.execute(database, "DELETE FROM TriggerNegativeiBeaconMatch WHERE dirty=0");
        }
    }

    @Override
    public boolean evaluate(SensorData values, TriggerSink callback) {
        boolean found = false;
        TriggerEvent event = null;

        // Nothing is counted unless prepare found active rows and BLE is enabled. A null result
        // set also leaves all counts unchanged, whereas an empty set counts as one miss for every
        // active row.
        if (activeCount > 0 && values.getBleEnabled()) {
            Set scanResults = values.getBleResults();
            if (scanResults != null) {
                // All counter updates and the firing query run in one transaction, so the SELECT
                // sees the counts just written for this scan.
                SqliteUtils.beginTransaction(database);
                // No beacons seen: every active entry counts one more miss
                if (scanResults.isEmpty()) {
                    SqliteUtils.execute(database, "UPDATE TriggerNegativeiBeaconMatch SET currentCount=currentCount+1 WHERE active=1");
                }
                else {
                    // From here on, dirty means "seen in this scan": it is cleared on all rows,
                    // then set on each active row that at least one beacon matches.
                    SqliteUtils.execute(database, "UPDATE TriggerNegativeiBeaconMatch SET dirty=0 WHERE dirty!=0");
                    // A stored NULL acts as a wildcard. The scanned proximity must be at least the
                    // stored value, and the RSSI must lie in rssiLow..rssiHigh inclusive. A row
                    // matched by several beacons is simply set to 1 again.
                    SqliteStatement stmt = database
                            .compile("UPDATE TriggerNegativeiBeaconMatch SET dirty=1 "
                                    + "WHERE active=1 AND (uuid IS NULL OR ?==uuid) AND "
                                    + "(major IS NULL OR ?==major) AND (minor IS NULL OR ?==minor) AND "
                                    + "(? BETWEEN rssiLow AND rssiHigh) AND (proximity IS NULL OR ?>=proximity)");
    
                    BleDevice.BeaconInfo identity = null;
                    Iterator entries = scanResults.iterator();
                    byte[] deviceId = null;
                    int major = 0;
                    int minor = 0;
                    int rssi = 0;
                    int proximity = 0;
                    while(entries.hasNext()) {
                        BleDevice beacon = (BleDevice)entries.next();
                        // Skip beacons without identity data
                        identity = beacon.getBeaconInfo();
                        if (identity != null) {
                            deviceId = identity.getUuid();
                            major = identity.getMajor();
                            minor = identity.getMinor();
                            rssi = beacon.getRssi();
                            proximity = identity.getProximity();
                            // Bindings are cleared and rebound for each beacon so no value carries
                            // over from the previous one.
                            stmt.clearBindings();
                            stmt.bind(1, deviceId);
                            stmt.bind(2, major);
                            stmt.bind(3, minor);
                            stmt.bind(4, rssi);
                            stmt.bind(5, proximity);
                            stmt.execute();
                        }
                    }
                    stmt.close();
                    // Unseen entries count one more miss, seen entries restart at 0
                    SqliteUtils.execute(database, "UPDATE TriggerNegativeiBeaconMatch SET currentCount= "
                            + "CASE WHEN dirty=0 THEN currentCount+1 ELSE 0 END WHERE active=1 "
                            + "AND NOT (currentCount=0 AND dirty!=0)");
                }

                // Use currentCount to fire on either EXACTLY (0) or OVER (1) behavior
                QueryResult results = database.query("SELECT action FROM TriggerNegativeiBeaconMatch "
                        + "WHERE active=1 AND ((type=0 AND currentCount=count) OR "
                        + "(type=1 AND currentCount>=count))", null);
                // Example with count=3 and no matching beacon on scans 1 to 4: currentCount
                // reaches 3 on scan 3. A type 0 row fires on scan 3 only, while a type 1 row fires
                // on scans 3, 4 and later, until a matching beacon resets the count to 0.
                if (results != null) {
                    // found is set once, before the loop, if any row qualifies. Each qualifying
                    // row then adds one event carrying its stored action code.
                    if (results.hasRow()) {
                        found = true;
                    }
                    while (results.hasRow()) {
                        event = new TriggerEvent(results.getInt(0), 36);
                        callback.addEvent(event);
                        results.moveToNext();
                    }
                    results.close();
                }

                SqliteUtils.endTransaction(database);
                DebugLog.debug("iBeaconNegativeTriggerHandler: evaluate() - match fired = " + found);
            }
            else {
                DebugLog.debug("iBeaconNegativeTriggerHandler: evaluate() - no data");
            }
        }
        // false when scanning was skipped, results were null, or no row met its threshold.
        return found;
    }

    @Override
    public int countActive() {
        // Counts active rows regardless of whether BLE is enabled. prepare uses the same count to
        // decide whether to request scanning.
        return SqliteUtils.queryInt(database, "SELECT COUNT(*) FROM TriggerNegativeiBeaconMatch WHERE active=1", null, 0);
    }

}
