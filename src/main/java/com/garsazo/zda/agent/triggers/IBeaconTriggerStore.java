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

import java.util.Set;

// stores iBeacon trigger rules and matches BLE scan results against them
public class IBeaconTriggerStore implements DatabaseListener, Trigger {

  private SqliteDatabase db = null;

  // number of active iBeacon trigger rules
  private int activeCount = 0;

  public IBeaconTriggerStore(SqliteDatabase db) {
    super();
    this.db = db;
  }

  // bind the columns of the given rule to the statement
  private void bindRow(SqliteStatement stmt, ResponseRule rule, int groupId) {
    stmt.clearBindings();
    stmt.bind(1, groupId);
    stmt.bind(2, TriggerCodes.toPositiveTypeCode((RuleType) rule.ruleType.getValue()));
    stmt.bind(3, TriggerCodes.toActionCode((ActionKind) rule.action.getValue()));

    // if the field has a value, bind it, otherwise leave it as NULL
    stmt.bind(4, rule.uuid.getValue((byte[]) null));

    // if value present bind it, otherwise leave NULL (NULL means blank match)
    if (rule.major.isSet) {
      stmt.bind(5, rule.major.getValue(0));
    } else {
      stmt.bindNull(5);
    }
    // if value present bind it, otherwise leave NULL (NULL means blank match)
    if (rule.minor.isSet) {
      stmt.bind(6, rule.minor.getValue(0));
    } else {
      stmt.bindNull(6);
    }
    // Unset bounds become Integer.MAX_VALUE and Integer.MIN_VALUE so the BETWEEN test in evaluate()
    // accepts any RSSI, e.g. -70.
    stmt.bind(7, rule.rssiHigh.getValue(Integer.MAX_VALUE));
    stmt.bind(8, rule.rssiLow.getValue(Integer.MIN_VALUE));
    if (rule.proximity.isSet) {
      stmt.bind(9, rule.proximity.getValue(0));
    } else {
      stmt.bindNull(9);
    }
  }

  /**
   * The clear-then-set order leaves rows of groups that are no longer active at 0. activeCount is
   * not refreshed here; it only changes in onStart.
   */
  @Override
  public void updateActiveFlags() {
    // reset all active flags in TriggeriBeaconMatch to inactive
    SqliteUtils.execute(db, "UPDATE TriggeriBeaconMatch SET active=0 WHERE active != 0");
    // explicitly set active flags to 1 for all active groups in TriggerGroups.
    SqliteUtils.execute(db, "UPDATE TriggeriBeaconMatch SET active=1 WHERE groupid IN (SELECT id FROM TriggerGroups WHERE active=1)");
  }

  @Override
  public void onCreate(SqliteDatabase db) {
    SqliteUtils.execute(db, "CREATE TABLE IF NOT EXISTS TriggeriBeaconMatch " + "(groupid INTEGER," + "type INTEGER," + "action INTEGER,"
      + "uuid BLOB," + "major INTEGER," + "minor INTEGER," + "rssiHigh INTEGER," + "rssiLow INTEGER," + "proximity INTEGER," + "active INTEGER,"
      + "fired INTEGER," + "dirty INTEGER," + "PRIMARY KEY (groupid, type, action, uuid, major, minor, rssiHigh, rssiLow, proximity))");
  }

  @Override
  public void onUpgrade(SqliteDatabase db, int oldversion, int newversion) {
    // when upgrading, we make no attempt to preserve the existing data and instead just blow away the table
    SqliteUtils.execute(db, "DROP TABLE IF EXISTS TriggeriBeaconMatch");
    // Uses the db passed in, not the field.
    onCreate(db);
  }

  // count the active rules to fill in activeCount
  @Override
  public void prepare(SensorData data) {
    // activeCount is cached here and read by evaluate(). BLE is never switched off here when the count
    // is 0.
    activeCount = countActive();
    // BLE support is only turned on if active triggers are present
    if (activeCount > 0) {
      data.setBleEnabled(true);
    }
  }

  /**
   * Replaces the stored rules with the iBeacon rules in the config's trigger groups. If there is
   * no config list or no trigger groups, the table is left untouched. An empty group list deletes
   * every row. Rows that match an incoming rule keep their active and fired values, because the
   * update only sets dirty.
   */
  @Override
  public void applyConfig(ConfigResponse agentConfig) {
    SqliteStatement updateStmt;
    SqliteStatement insertStmt;
    ConfigList list = (ConfigList) agentConfig.response.getValue();
    GroupList groups = null;

    if (list != null) {
      groups = (GroupList) list.groups.getValue();
    }
    // only process triggers if a new set is present in the response
    if (groups != null) {
      // reset dirty flags
      SqliteUtils.execute(db, "UPDATE TriggeriBeaconMatch SET dirty=0 WHERE dirty!=0");

      // iterate over the groups, and add entries for each.
      // each rule is first updated; if no row changed, it is inserted.
      // both statements flag the row with dirty=1.
      groups.reset();
      ResponseItem group = (ResponseItem) groups.next();
      while (group != null) {
        final int groupId;
        // A group without an id is stored under group 0.
        groupId = group.groupId.getValue(0);
        final ResponseRuleSet ruleSet = (ResponseRuleSet) group.rules.getValue();
        // if there are no rules for this group, skip to next one.
        if (ruleSet != null) {
          // IS is used instead of = so that NULL columns (unset uuid, major, minor, proximity)
          // compare equal to NULL bindings. With = such a rule would never find its own row and
          // would be inserted again on every sync.
          updateStmt = db.compile("UPDATE TriggeriBeaconMatch SET dirty=1 " + "WHERE groupid IS ? AND type IS ? AND action IS ? AND uuid IS ? AND major IS ? AND minor IS ? "
            + "AND rssiHigh IS ? AND rssiLow IS ? AND proximity IS ?");
          // Values are groupid through proximity as bound by bindRow, then active=0, fired=0,
          // dirty=1. A new row stays inactive until resetActiveFlags sets active=1.
          insertStmt = db.compile("INSERT INTO TriggeriBeaconMatch VALUES" + "(?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, 1)");

          ruleSet.reset();
          ResponseRule rule = (ResponseRule) ruleSet.next();
          while (rule != null) {
            if (TriggerCodes.isPositiveType((RuleType) rule.ruleType.getValue())) {
              bindRow(updateStmt, rule, groupId);
              updateStmt.execute();

              // Zero changes means no row holds these exact key values, so the rule is new.
              if (SqliteUtils.countChanges(db) == 0) {
                bindRow(insertStmt, rule, groupId);
                insertStmt.executeInsert();
              }
            }
            rule = (ResponseRule) ruleSet.next();
          }
          updateStmt.close();
          insertStmt.close();
        }
        group = (ResponseItem) groups.next();
      }
      // now we delete entries that have not been updated
      SqliteUtils.execute(db, "DELETE FROM TriggeriBeaconMatch WHERE dirty=0");
    }
  }

  @Override
  // detect matches in the BLE scan results and queue their actions
  public boolean evaluate(SensorData data, TriggerSink sink) {
    final SqliteStatement markStmt;
    final Set<BleDevice> bleResults;
    boolean triggersFound = false;

    // Rules activated after onStart are not scanned until onStart runs again.
    if (activeCount <= 0 || !data.getBleEnabled()) {
      return false;
    }
    bleResults = data.getBleResults();
    if (bleResults == null) {
      DebugLog.log("iBeaconTriggerHandler: evaluate() - no data");
      return false;
    }

    // Within a scan, dirty means "matched in this scan", replacing its meaning from syncMatches.
    SqliteUtils.beginTransaction(db);
    // clear the dirty flags, then mark every active rule matched by a scanned beacon
    SqliteUtils.execute(db, "UPDATE TriggeriBeaconMatch SET dirty=0 WHERE dirty!=0");
    // A NULL uuid, major, minor or proximity in a rule matches any beacon. RSSI must lie
    // inclusively within rssiLow..rssiHigh, e.g. -80..-50 matches -65. Proximity matches when the
    // beacon's value is at least the stored one.
    markStmt = db.compile("UPDATE TriggeriBeaconMatch SET dirty=1" + " WHERE active=1" + " AND (uuid IS NULL OR ?==uuid)" + " AND (major IS NULL OR ?==major)"
      + " AND (minor IS NULL OR ?==minor)" + " AND (? BETWEEN rssiLow AND rssiHigh)" + " AND (proximity IS NULL OR ?>=proximity)");

    // mark the rules matching each decoded iBeacon
    for (final BleDevice bledev : bleResults) {
      final BleDevice.BeaconInfo beaconInfo = bledev.getBeaconInfo();

      // Devices with no beacon info cannot match any rule and are skipped.
      if (beaconInfo != null) {
        final byte[] uuid = beaconInfo.getUuid();
        final int major = beaconInfo.getMajor();
        final int minor = beaconInfo.getMinor();
        final int rssi = bledev.getRssi();
        final int prox = beaconInfo.getProximity();

        markStmt.clearBindings();
        markStmt.bind(1, uuid);
        markStmt.bind(2, major);
        markStmt.bind(3, minor);
        markStmt.bind(4, rssi);
        markStmt.bind(5, prox);
        markStmt.execute();
      }
    }
    markStmt.close();

    // queue the action of every matched rule; type 0 rules only fire if they
    // have not fired already.
    final QueryResult findStmt = db.query("SELECT action FROM TriggeriBeaconMatch" + " WHERE dirty=1" + " AND (type==1 OR (type==0 AND fired==0))", null);

    if (findStmt != null) {
      // True when at least one action is queued.
      triggersFound = findStmt.hasRow();
      // fire off the triggers
      while (findStmt.hasRow()) {
        sink.addEvent(new TriggerEvent(findStmt.getInt(0), 35));
        findStmt.moveToNext();
      }
      findStmt.close();
    }

    // remember which rules are currently matched
    SqliteUtils.execute(db, "UPDATE TriggeriBeaconMatch SET fired=dirty WHERE fired!=dirty");

    SqliteUtils.endTransaction(db);
    DebugLog.log("iBeaconTriggerHandler: evaluate() - match fired = " + triggersFound);
    return triggersFound;
  }

  @Override
  // count the active rules
  public int countActive() {
    // Counts rows, not distinct groups.
    return SqliteUtils.queryInt(db, "SELECT COUNT(*) FROM TriggeriBeaconMatch WHERE active=1", null, 0);
  }
}
