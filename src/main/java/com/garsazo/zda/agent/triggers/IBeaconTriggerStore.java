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
    stmt.bindInt(1, groupId);
    stmt.bindInt(2, TriggerCodes.ruleTypeCode((RuleType) rule.type.get()));
    stmt.bindInt(3, TriggerCodes.actionCode((ActionKind) rule.action.get()));

    // if the field has a value, bind it, otherwise leave it as NULL
    stmt.bindBlob(4, rule.uuid.getBytes((byte[]) null));

    // if value present bind it, otherwise leave NULL (NULL means blank match)
    if (rule.major.isSet) {
      stmt.bindInt(5, rule.major.getInt(0));
    } else {
      stmt.bindNull(5);
    }
    // if value present bind it, otherwise leave NULL (NULL means blank match)
    if (rule.minor.isSet) {
      stmt.bindInt(6, rule.minor.getInt(0));
    } else {
      stmt.bindNull(6);
    }
    // Unset bounds become Integer.MAX_VALUE and Integer.MIN_VALUE so the BETWEEN test in scan()
    // accepts any RSSI, e.g. -70.
    stmt.bindInt(7, rule.rssiHigh.getInt(Integer.MAX_VALUE));
    stmt.bindInt(8, rule.rssiLow.getInt(Integer.MIN_VALUE));
    if (rule.proximity.isSet) {
      stmt.bindInt(9, rule.proximity.getValue(0));
    } else {
      stmt.bindNull(9);
    }
  }

  /**
   * The clear-then-set order leaves rows of groups that are no longer active at 0. activeCount is
   * not refreshed here; it only changes in onStart.
   */
  @Override
  public void resetActiveFlags() {
    // reset all active flags in TriggeriBeaconMatch to inactive
    SqliteUtils.execute(db, "UPDATE TriggeriBeaconMatch SET active=0 WHERE active != 0");
    // explicitly set active flags to 1 for all active groups in TriggerGroups.
    SqliteUtils.execute(db, "UPDATE TriggeriBeaconMatch SET active=1 WHERE groupid IN (SELECT id FROM TriggerGroups WHERE active=1)");
  }

  @Override
  public void createTable(SqliteDatabase db) {
    SqliteUtils.execute(db, "CREATE TABLE IF NOT EXISTS TriggeriBeaconMatch " + "(groupid INTEGER," + "type INTEGER," + "action INTEGER,"
      + "uuid BLOB," + "major INTEGER," + "minor INTEGER," + "rssiHigh INTEGER," + "rssiLow INTEGER," + "proximity INTEGER," + "active INTEGER,"
      + "fired INTEGER," + "dirty INTEGER," + "PRIMARY KEY (groupid, type, action, uuid, major, minor, rssiHigh, rssiLow, proximity))");
  }

  @Override
  public void upgradeTable(SqliteDatabase db, int oldversion, int newversion) {
    // when upgrading, we make no attempt to preserve the existing data and instead just blow away the table
    SqliteUtils.execute(db, "DROP TABLE IF EXISTS TriggeriBeaconMatch");
    // Uses the db passed in, not the field.
    createTable(db);
  }

  // count the active rules to fill in activeCount
  @Override
  public void onStart(SensorData data) {
    // activeCount is cached here and read by scan(). BLE is never switched off here when the count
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
  public void syncMatches(ConfigResponse agentConfig) {
    SqliteStatement updateStmt;
    SqliteStatement insertStmt;
    ConfigList list = (ConfigList) agentConfig.config.get();
    GroupList groups = null;

    if (list != null) {
      groups = (GroupList) list.triggerGroups.get();
    }
    // only process triggers if a new set is present in the response
    if (groups != null) {
      // reset dirty flags
      SqliteUtils.execute(db, "UPDATE TriggeriBeaconMatch SET dirty=0 WHERE dirty!=0");

      // iterate over the groups, and add entries for each.
      // each rule is first updated; if no row changed, it is inserted.
      // both statements flag the row with dirty=1.
      groups.rewind();
      ResponseItem group = (ResponseItem) groups.next();
      while (group != null) {
        final int groupId;
        // A group without an id is stored under group 0.
        groupId = group.id.getInt(0);
        final ResponseRuleSet ruleSet = (ResponseRuleSet) group.rules.get();
        // if there are no rules for this group, skip to next one.
        if (ruleSet != null) {
          // IS is used instead of = so that NULL columns (unset uuid, major, minor, proximity)
          // compare equal to NULL bindings. With = such a rule would never find its own row and
          // would be inserted again on every sync.
          updateStmt = db.compileStatement("UPDATE TriggeriBeaconMatch SET dirty=1 " + "WHERE groupid IS ? AND type IS ? AND action IS ? AND uuid IS ? AND major IS ? AND minor IS ? "
            + "AND rssiHigh IS ? AND rssiLow IS ? AND proximity IS ?");
          // Values are groupid through proximity as bound by bindRow, then active=0, fired=0,
          // dirty=1. A new row stays inactive until resetActiveFlags sets active=1.
          insertStmt = db.compileStatement("INSERT INTO TriggeriBeaconMatch VALUES" + "(?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, 1)");

          ruleSet.rewind();
          ResponseRule rule = (ResponseRule) ruleSet.next();
          while (rule != null) {
            if (TriggerCodes.isIBeaconRule((RuleType) rule.type.get())) {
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
  public boolean scan(SensorData data, TriggerSink sink) {
    final SqliteStatement markStmt;
    final Set<BleDevice> bleResults;
    boolean triggersFound = false;

    // Rules activated after onStart are not scanned until onStart runs again.
    if (activeCount <= 0 || !data.getBleEnabled()) {
      return false;
    }
    bleResults = data.getBleResults();
    if (bleResults == null) {
      DebugLog.log("iBeaconTriggerHandler: scan() - no data");
      return false;
    }

    // Within a scan, dirty means "matched in this scan", replacing its meaning from syncMatches.
    SqliteUtils.beginTransaction(db);
    // clear the dirty flags, then mark every active rule matched by a scanned beacon
    SqliteUtils.execute(db, "UPDATE TriggeriBeaconMatch SET dirty=0 WHERE dirty!=0");
    // A NULL uuid, major, minor or proximity in a rule matches any beacon. RSSI must lie
    // inclusively within rssiLow..rssiHigh, e.g. -80..-50 matches -65. Proximity matches when the
    // beacon's value is at least the stored one.
    markStmt = db.compileStatement("UPDATE TriggeriBeaconMatch SET dirty=1" + " WHERE active=1" + " AND (uuid IS NULL OR ?==uuid)" + " AND (major IS NULL OR ?==major)"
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
        markStmt.bindBlob(1, uuid);
        markStmt.bindInt(2, major);
        markStmt.bindInt(3, minor);
        markStmt.bindInt(4, rssi);
        markStmt.bindInt(5, prox);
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
        sink.enqueue(new TriggerEvent(findStmt.getInt(0), 35));
        findStmt.moveToNext();
      }
      findStmt.close();
    }

    // remember which rules are currently matched
    SqliteUtils.execute(db, "UPDATE TriggeriBeaconMatch SET fired=dirty WHERE fired!=dirty");

    SqliteUtils.endTransaction(db);
    DebugLog.log("iBeaconTriggerHandler: scan() - match fired = " + triggersFound);
    return triggersFound;
  }

  @Override
  // count the active rules
  public int countActive() {
    // Counts rows, not distinct groups.
    return SqliteUtils.queryInt(db, "SELECT COUNT(*) FROM TriggeriBeaconMatch WHERE active=1", null, 0);
  }
}
