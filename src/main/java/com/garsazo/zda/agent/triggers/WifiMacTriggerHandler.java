/*
 * Persists WiFi rules in two tables and checks each WiFi scan against them. Rules with a non-zero
 * MAC mask go into TriggerWifiMacMatch and fire when a scanned network id matches under the mask.
 * Rules with a zero mask go into TriggerWifiMacWildcard and are loaded into in-memory
 * WildcardEntry objects, which fire when the set of visible networks changes. applyConfig rewrites
 * both tables, updateActiveFlags derives active from TriggerGroups, prepare caches the active
 * counts, requests WiFi and reloads wildcard entries, and evaluate runs a match pass then a
 * wildcard pass. The wildcard change state exists only in memory.
 */
package com.garsazo.zda.agent.triggers;

import com.garsazo.common.util.DeviceUtils;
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
import com.garsazo.zda.ml.data.response.WifiResponseRule;
import com.garsazo.zda.ml.data.response.WifiResponseRuleSet;
import com.garsazo.zda.ml.enums.RuleType;
import com.garsazo.zda.ml.types.ActionKind;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class manages the SQL database for persistent storage of WiFi Trigger
 * configuration and provides a "scan" method to determine if triggered rules
 * have been met.<br>
 * <br>
 * For a match rule, the MAC address is stored in an integer, and the mask
 * indicates the portion of the address that must match.<br>
 * <br>
 * WiFi trigger configurations can be one of the following:<br>
 * <ul>
 * <li>A specific MAC with a mask</li>
 * <li>A wildcard (no MAC) that fires when the set of visible networks in the
 * RSSI range changes</li>
 * </ul>
 */
public class WifiMacTriggerHandler implements DatabaseListener, Trigger {

    private SqliteDatabase database = null;
    /**
     * Replaced as a whole by loadWildcardEntries. evaluate reads it only while wildcardCount is
     * positive.
     */
    private Vector wildcardEntries = new Vector();
    /**
     * Active-row counts cached by prepare. Each count gates its own half of evaluate
     * independently.
     */
    private int matchCount = 0;
    private int wildcardCount = 0;

    public WifiMacTriggerHandler(SqliteDatabase database) {
        this.database = database;
    }
    
    /**
     * Binds in the order shared by the existence UPDATE's WHERE clause and the INSERT's
     * placeholders: groupid, mac, mask, rssiHigh, rssiLow, type, action. The INSERT fills active,
     * fired and dirty with constants between and after them.
     */
    private void bindMatchEntry(SqliteStatement stmt, WifiResponseRule entry, int groupId) {
        stmt.clearBindings();
        stmt.bind(1, groupId);
        stmt.bind(2, entry.mac.getValue(0L));
        // 48-bit MAC mask
        stmt.bind(3, entry.mac.getMaskOr(281474976710655L));
        stmt.bind(4, entry.rssiHigh.getValue(Integer.MAX_VALUE));
        stmt.bind(5, entry.rssiLow.getValue(Integer.MIN_VALUE));
        stmt.bind(6, TriggerCodes.toPositiveTypeCode((RuleType)entry.ruleType.getValue()));
        stmt.bind(7, TriggerCodes.toActionCode((ActionKind)entry.action.getValue()));
    }
    
    /**
     * Fills the five placeholders of the wildcard INSERT. No MAC is stored, since these rules
     * react to the set of visible networks rather than to one address.
     */
    private void bindWildcardEntry(SqliteStatement stmt, WifiResponseRule entry, int groupId) {
        stmt.clearBindings();
        stmt.bind(1, groupId);
        stmt.bind(2, entry.rssiHigh.getValue(Integer.MAX_VALUE));
        stmt.bind(3, entry.rssiLow.getValue(Integer.MIN_VALUE));
        stmt.bind(4, TriggerCodes.toPositiveTypeCode((RuleType)entry.ruleType.getValue()));
        stmt.bind(5, TriggerCodes.toActionCode((ActionKind)entry.action.getValue()));
    }
    
    /**
     * Builds a fresh list from the active wildcard rows and gives each new entry the remembered
     * networks of an equally configured entry from the previous list. Without that, every entry
     * would restart with no stored networks, and its first scan after a reload would only be
     * stored, never compared.
     */
    private void loadWildcardEntries() {
        Vector tempList = new Vector();
        QueryResult result = database.query("SELECT rssiHigh,rssiLow,type,action FROM TriggerWifiMacWildcard WHERE active=1", null);
        WildcardEntry entry = null;
        if (result != null) {
            while (result.hasRow()) {
                entry = new WildcardEntry(result.getInt(0), result.getInt(1), result.getInt(2), result.getInt(3));
                // Must run while this.wildcardEntries still holds the old list, which is why the
                // swap happens only after the loop.
                entry.copyMacsFrom(wildcardEntries);
                tempList.addElement(entry);
                result.moveToNext();
            }
            result.close();
        }
        
        this.wildcardEntries = tempList;
    }

    @Override
    public void updateActiveFlags() {
        // Both tables are reset and then reactivated from active TriggerGroups ids, so match and
        // wildcard rows follow the same group state.
        SqliteUtils.execute(database, "UPDATE TriggerWifiMacMatch SET active=0 WHERE active != 0");
        SqliteUtils.execute(database,
                "UPDATE TriggerWifiMacMatch SET active=1 WHERE groupid IN (" + "SELECT id FROM TriggerGroups WHERE active=1" + ")");
        SqliteUtils.execute(database, "UPDATE TriggerWifiMacWildcard SET active=0 WHERE active != 0");
        SqliteUtils.execute(database,
                "UPDATE TriggerWifiMacWildcard SET active=1 WHERE groupid IN (" + "SELECT id FROM TriggerGroups WHERE active=1" + ")");
    }

    @Override
    public void onCreate(SqliteDatabase database) {
        // The match table keys on every rule field. The wildcard table has no key, so duplicate
        // wildcard rules each get their own row and their own WildcardEntry.
        SqliteUtils.execute(database,
                "CREATE TABLE IF NOT EXISTS TriggerWifiMacMatch (" + "groupid INTEGER,"
                        + "active INTEGER," + "mac INTEGER,"
                        + "mask INTEGER," + "rssiHigh INTEGER,"
                        + "rssiLow INTEGER," + "type INTEGER,"
                        + "action INTEGER," + "fired INTEGER,"
                        + "dirty INTEGER,"
                        + "PRIMARY KEY (groupid, mac, mask, rssiHigh, rssiLow, type, action))");
        SqliteUtils.execute(database,
                "CREATE TABLE IF NOT EXISTS TriggerWifiMacWildcard (" + "groupid INTEGER,"
                        + "active INTEGER,"
                        + "rssiHigh INTEGER," + "rssiLow INTEGER," + "type INTEGER,"
                        + "action INTEGER)");
    }

    /*
     * Drops and recreates the trigger tables on any version change.
     */
    @Override
    public void onUpgrade(SqliteDatabase database, int oldVersion, int newVersion) {
        SqliteUtils.execute(database, "DROP TABLE IF EXISTS TriggerWifiMacMatch");
        SqliteUtils.execute(database, "DROP TABLE IF EXISTS TriggerWifiMacWildcard");
        onCreate(database);
    }

    @Override
    public void prepare(SensorData values) {
        // Counts are cached here and gate evaluate(); evaluate() acts on whatever the last prepare()
        // found.
        matchCount = SqliteUtils.queryInt(database,
                "SELECT COUNT(*) FROM TriggerWifiMacMatch WHERE active=1", null, 0);
        wildcardCount = SqliteUtils.queryInt(database,
                "SELECT COUNT(*) FROM TriggerWifiMacWildcard WHERE active=1", null, 0);

        // Either kind of active rule only turns WiFi on; with none active the flag is left as it
        // was.
        if (matchCount > 0) {
            values.setWifiEnabled(true);
        }
        if (wildcardCount > 0) {
            values.setWifiEnabled(true);
            // Wildcard entries are reloaded only when some are active. Otherwise the old list
            // stays, but evaluate() skips it because wildcardCount is 0.
            loadWildcardEntries();
        }
    }

    @Override
    public void applyConfig(ConfigResponse config) {
        GroupList groupList = null;
        
        ConfigList cl = (ConfigList) config.response.getValue();
        if (cl != null) {
            groupList = (GroupList) cl.groups.getValue();
        }
        if (groupList != null) {
            // Clear the "dirty" flag on all current entries;
            // entries still present in the configuration set it to 1 again
            SqliteUtils.execute(database, "UPDATE TriggerWifiMacMatch SET dirty=0 WHERE dirty!=0");
            // Match rows are reconciled through the dirty flag, so kept rows retain their fired
            // state. Wildcard rows are instead deleted outright and reinserted, so their in-memory
            // state survives only through copyMacsFrom on the next reload.
            SqliteUtils.execute(database, "DELETE FROM TriggerWifiMacWildcard");

            groupList.reset();
            ResponseItem groupItem = (ResponseItem)groupList.next();
            while (groupItem != null) {
                int groupId = groupItem.groupId.getValue(0);
                WifiResponseRuleSet ruleSet = (WifiResponseRuleSet) groupItem.wifiRules.getValue();
                if (ruleSet != null) {
                    SqliteStatement existsStmt = database
                            .compile("UPDATE TriggerWifiMacMatch SET dirty=1 WHERE groupid IS ? AND mac IS ? AND mask IS ? "
                                    + "AND rssiHigh IS ? AND rssiLow IS ? AND type IS ? AND action IS ?");
                    // New match rows start inactive with fired=0, so a one-shot rule fires on its
                    // first matching scan after it is activated.
                    SqliteStatement insertStmt = database.compile("INSERT INTO TriggerWifiMacMatch VALUES("
                            + "?, " + "0, " + "?, " + "?, " + "?, " + "?, " + "?, " + "?, "
                            + "0, " + // No "fired" yet
                            "1)"); // Dirty
                    // Wildcard rows also start inactive and only load into memory after
                    // updateActiveFlags and the next prepare.
                    SqliteStatement wildcardStmt = database.compile("INSERT INTO TriggerWifiMacWildcard VALUES("
                            + "?, " + "0, " + "?, " + "?, " + "?, " + "?)");

                    ruleSet.reset();
                    WifiResponseRule entry = (WifiResponseRule)ruleSet.next();
                    while (entry != null) {
                        // Only positive rule types are stored. A rule of any other type is never
                        // re-marked dirty, so a previously stored match row for it is deleted at
                        // the end.
                        if (TriggerCodes.isPositiveType((RuleType)entry.ruleType.getValue())) {
                            // A mask of zero selects the wildcard table, and an unset mask
                            // defaults to all bits so it never does. Example: mask 0 goes to
                            // TriggerWifiMacWildcard, while mask 0xFFFFFF000000 goes to
                            // TriggerWifiMacMatch.
                            if (entry.mac.getMaskOr(281474976710655L) == 0L) {
                                bindWildcardEntry(wildcardStmt, entry, groupId);
                                wildcardStmt.executeInsert();
                            }
                            else {
                                bindMatchEntry(existsStmt, entry, groupId);
                                existsStmt.execute();
                                // Insert the entry if no stored row was updated
                                if (SqliteUtils.countChanges(database) == 0) {
                                    bindMatchEntry(insertStmt, entry, groupId);
                                    insertStmt.executeInsert();
                                }
                            }
                        }
                        entry = (WifiResponseRule)ruleSet.next();
                    }
                    existsStmt.close();
                    insertStmt.close();
                    wildcardStmt.close();
                }
                // Next group item
                groupItem = (ResponseItem)groupList.next();
            }

            // Match rows not re-marked dirty belong to rules missing from this configuration.
            SqliteUtils.execute(database, "DELETE FROM TriggerWifiMacMatch WHERE dirty=0");
        }
    }

    @Override
    public boolean evaluate(SensorData values, TriggerSink callback) {
        boolean matchFired = false;
        boolean wildcardFired = false;
        boolean found = false;
        WildcardEntry wildcard = null;
        TriggerEvent event = null;

        // The match pass needs active match rows, WiFi enabled and non-null results. The wildcard
        // pass below is gated separately, so either pass can run without the other.
        if (matchCount > 0 && values.getWifiEnabled()) {
            Vector wifiResults = values.getWifiResults();
            if (wifiResults != null) {
                /*
                 * Clear the dirty flag, set it on every active rule matched by a
                 * scanned network, fire the matched rules, then copy dirty into
                 * fired so that one-shot rules (type 0) fire only once.
                 */
                SqliteUtils.beginTransaction(database);
                SqliteUtils.execute(database, "UPDATE TriggerWifiMacMatch SET dirty=0 WHERE dirty!=0");
                // A network matches when its id ANDed with mask equals mac. For example, mask
                // 0xFFFFFF000000 with mac 0x001122000000 matches any id whose top three bytes are
                // 00:11:22. Its RSSI must also lie within rssiLow..rssiHigh, which the bind
                // defaults leave unbounded when unset.
                SqliteStatement stmt = database
                        .compile("UPDATE TriggerWifiMacMatch SET dirty=1 "
                                + "WHERE active=1 AND (? & mask)==mac AND "
                                + "(? is null OR ((rssiHigh is null OR ? <= rssiHigh) AND "
                                + "(rssiLow is null OR ? >= rssiLow)))");

                Enumeration entries = wifiResults.elements();
                WifiScanResult wifiResult = null;
                long netId = 0L;
                int rssi = 0;
                // A network matching several rules marks each of them. Several networks matching
                // the same rule still mark it only once.
                while (entries.hasMoreElements()) {
                    wifiResult = (WifiScanResult) entries.nextElement();
                    netId = wifiResult.getNetworkId();
                    rssi = wifiResult.getRssi();
                    stmt.clearBindings();
                    stmt.bind(1, netId);
                    stmt.bind(2, rssi);
                    stmt.bind(3, rssi);
                    stmt.bind(4, rssi);
                    stmt.execute();
                }
                stmt.close();
                // Fire repeating matches and one-shot matches that have not fired yet
                QueryResult results = database.query("SELECT action FROM TriggerWifiMacMatch "
                        + "WHERE dirty=1 AND (type==1 OR (type==0 AND fired==0))", null);
                if (results != null) {
                    // matchFired is set before the loop if any row qualifies. Each qualifying row
                    // then adds one event with its action code.
                    if (results.hasRow()) {
                        matchFired = true;
                    }
                    while (results.hasRow()) {
                        event = new TriggerEvent(results.getInt(0), 9);
                        callback.addEvent(event);
                        results.moveToNext();
                    }
                    results.close();
                }
                // Copying dirty into fired re-arms a one-shot rule as soon as a scan fails to
                // match it. Example: a rule matched on scans 1 and 2, missed on scan 3 and matched
                // on scan 4 fires on scans 1 and 4 if type 0, and on 1, 2 and 4 if type 1.
                SqliteUtils
                        .execute(database, "UPDATE TriggerWifiMacMatch SET fired=dirty WHERE fired!=dirty");
                SqliteUtils.endTransaction(database);
                DebugLog.debug("WifiTriggerHandler: evaluate() - match fired = " + matchFired);
            }
            else {
                DebugLog.debug("WifiTriggerHandler: evaluate() - no data");
            }
        }

        // This pass does not depend on wifiResults. Each entry reads its own filtered view from
        // SensorData.
        if (wildcardCount > 0 && values.getWifiEnabled()) {
            Enumeration entries = wildcardEntries.elements();
            while (entries.hasMoreElements()) {
                wildcard = (WildcardEntry) entries.nextElement();
                // An exception from one entry is logged and the loop moves on to the next entry,
                // so the remaining entries are still evaluated.
                try {
                    event = wildcard.evaluate(values);
                    if (event != null) {
                        wildcardFired = true;
                        callback.addEvent(event);
                    }
                } catch (Exception e) {
                    DebugLog.error("Exception scanning trigger " + wildcard.getClass().getName()
                            + " - " + e.getMessage());
                }
            }
            DebugLog.debug("WifiTriggerHandler: evaluate() - wildcard fired = " + wildcardFired);
        }

        // true if either pass added at least one event.
        found = (matchFired || wildcardFired);

        return found;
    }

    @Override
    public int countActive() {
        // Sums both tables' active rows, whether or not WiFi is enabled.
        int count = 0;
        count += SqliteUtils.queryInt(database,
                "SELECT COUNT(*) FROM TriggerWifiMacMatch WHERE active=1", null, 0);
        count += SqliteUtils.queryInt(database,
                "SELECT COUNT(*) FROM TriggerWifiMacWildcard WHERE active=1", null, 0);
        return count;
    }

    /**
     * Wrapper class for a Wildcard trigger configuration
     */
    private static class WildcardEntry {

        /**
         * The int extremes mean "no limit". evaluate slices by RSSI only when at least one bound
         * differs from them.
         */
        private int rssiHigh = Integer.MAX_VALUE;
        private int rssiLow = Integer.MIN_VALUE;
        // Networks seen by the last scan that changed the state
        private Vector macs = null;
        /**
         * 1 treats any difference from the stored set as a change; every other value counts a
         * change only when the two sets share no network.
         */
        private int type = 0;
        private int action = -1;

        /**
         * Class constructor
         * 
         * @param iRssiHigh
         * @param iRssiLow
         * @param iType
         * @param iAction
         */
        public WildcardEntry(int iRssiHigh, int iRssiLow, int iType, int iAction) {
            rssiHigh = iRssiHigh;
            rssiLow = iRssiLow;
            type = iType;
            action = iAction;
        }

        /**
         * Returns whether the new list counts as a change under this entry's type. The stored list
         * is replaced only on a change, so a series of small differences is each judged against
         * the list from the last change, not against the previous scan.
         */
        private boolean updateMacs(Vector values) {
            boolean changed = false;
            boolean found = false;

            if (macs == null) {
                macs = values;
                // First scan only stores the networks and does not fire
            }
            else {
                switch (type) {
                case 1:
                    // Changed unless both scans contain the same networks
                    if (macs.size() == values.size()) {
                        Enumeration entries = values.elements();
                        found = true;
                        // Stops at the first network missing from the stored list.
                        while (entries.hasMoreElements() && found) {
                            WifiScanResult result = (WifiScanResult) entries.nextElement();
                            if (!DeviceUtils.contains(result.getNetworkId(), 281474976710655L, macs)) {
                                found = false;
                            }
                        }
                        changed = (found != true);
                    }
                    else {
                        changed = true;
                    }
                    break;
                default:
                    // Changed unless both scans are empty or they share a network
                    if (macs.size() == 0 && values.size() == 0) {
                        changed = false;
                    }
                    else {
                        Enumeration entries = values.elements();
                        found = false;
                        // Stops at the first shared network.
                        while (!found && entries.hasMoreElements()) {
                            WifiScanResult result = (WifiScanResult) entries.nextElement();
                            if (DeviceUtils.contains(result.getNetworkId(), 281474976710655L, macs)) {
                                found = true;
                            }
                        }
                        changed = !found;
                    }
                    break;
                }
                // Replace existing entry vector with new one only if a change
                // occurred
                if (changed) {
                    macs = (Vector) values;
                }
            }
            return changed;
        }

        /**
         * Returns an event with this entry's action when the filtered list counts as changed,
         * otherwise null. A null list from SensorData leaves the stored networks untouched and
         * produces no event.
         */
        public TriggerEvent evaluate(SensorData values) {
            TriggerEvent event = null;
            boolean result = false;
            Vector connectedInfo = null;

            // Restrict the networks to the configured RSSI range if one is set
            if (rssiLow > Integer.MIN_VALUE || rssiHigh < Integer.MAX_VALUE) {
                connectedInfo = values.getWifiSlice(rssiLow, rssiHigh);
            }
            else {
                connectedInfo = values.getFilteredWifi();
            }
            if (connectedInfo != null) {
                result = updateMacs(connectedInfo);
            }
            if (result) {
                event = new TriggerEvent(action, 10);
            }
            return event;
        }

        /**
         * Copies the saved networks from the entry of a previous list that has
         * the same configuration.
         * 
         * @param oldEntries
         */
        public void copyMacsFrom(Vector oldEntries) {
            if (oldEntries != null) {
                Enumeration entries = oldEntries.elements();
                WildcardEntry old = null;
                boolean found = false;

                // The first old entry whose four settings all match supplies the networks. If none
                // matches, macs stays null and this entry's next scan is only stored.
                while (entries.hasMoreElements() && !found) {
                    old = (WildcardEntry) entries.nextElement();
                    if (old != null) {
                        if (old.rssiHigh == this.rssiHigh && old.rssiLow == this.rssiLow
                                && old.type == this.type && old.action == this.action) {
                            found = true;
                            this.macs = old.macs;
                        }
                    }
                }
            }
        }

    }

}
