package com.garsazo.zda.agent.triggers;

import com.garsazo.common.util.SqliteUtils;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.device.BatteryState;
import com.garsazo.platform.sqlite.DatabaseListener;
import com.garsazo.platform.sqlite.QueryResult;
import com.garsazo.platform.sqlite.SqliteDatabase;
import com.garsazo.platform.sqlite.SqliteStatement;
import com.garsazo.zda.ml.data.ConfigResponse;
import com.garsazo.zda.ml.data.response.ConfigList;
import com.garsazo.zda.ml.data.response.GroupList;
import com.garsazo.zda.ml.data.response.PowerRule;
import com.garsazo.zda.ml.data.response.PowerRuleList;
import com.garsazo.zda.ml.data.response.ResponseItem;

/**
 * Power trigger handler: rules on whether the device is charging. Type 0 fires once per run of
 * matching scans, type 1 on every matching scan.
 */
public class PowerTriggerHandler implements DatabaseListener, Trigger
{
  private SqliteDatabase database = null;
  private int activeCount = 0;

  public PowerTriggerHandler(SqliteDatabase database)
  {
    this.database = database;
  }

  private void bindRow(SqliteStatement statement, PowerRule rule, int groupId)
  {
    statement.clearBindings();
    statement.bind(1, groupId);
    statement.bind(2, rule.charging.getValue(true) ? 1 : 0);
    statement.bind(3, TriggerCodes.toPositiveTypeCode(rule.type.getValue()));
    statement.bind(4, TriggerCodes.toActionCode(rule.action.getValue()));
  }

  @Override
  public void updateActiveFlags()
  {
    SqliteUtils.execute(database, "UPDATE TriggerPower SET active=0 WHERE active != 0");
    SqliteUtils.execute(database, "UPDATE TriggerPower SET active=1 WHERE groupid IN (SELECT id FROM TriggerGroups WHERE active=1)");
  }

  @Override
  public void onCreate(SqliteDatabase db)
  {
    SqliteUtils.execute(db, "CREATE TABLE IF NOT EXISTS TriggerPower (groupid INTEGER, active INTEGER, charging INTEGER,"
        + " type INTEGER, action INTEGER, fired INTEGER, dirty INTEGER)");
  }

  @Override
  public void onUpgrade(SqliteDatabase db, int oldVersion, int newVersion)
  {
    SqliteUtils.execute(db, "DROP TABLE IF EXISTS TriggerPower");
    onCreate(db);
  }

  /** The battery is read with every scan, so nothing needs marking. */
  @Override
  public void prepare(SensorData data)
  {
    activeCount = countActive();
  }

  @Override
  public void applyConfig(ConfigResponse response)
  {
    ConfigList configList = response.response.getValue();
    GroupList groupList = configList != null ? configList.groups.getValue() : null;
    if (groupList == null) {
      return;
    }
    SqliteUtils.execute(database, "UPDATE TriggerPower SET dirty=0 WHERE dirty!=0");
    groupList.reset();
    for (ResponseItem item = groupList.next(); item != null; item = groupList.next()) {
      int groupId = item.groupId.getValue(0);
      PowerRuleList rules = item.powerRules.getValue();
      if (rules == null) {
        continue;
      }
      SqliteStatement update = database.compile("UPDATE TriggerPower SET dirty=1 WHERE groupid IS ? AND charging IS ?"
          + " AND type IS ? AND action IS ?");
      SqliteStatement create = database.compile("INSERT INTO TriggerPower VALUES(?, 0, ?, ?, ?, 0, 1)");
      rules.reset();
      for (PowerRule rule = rules.next(); rule != null; rule = rules.next()) {
        if (!TriggerCodes.isPositiveType(rule.type.getValue())) {
          continue;
        }
        bindRow(update, rule, groupId);
        update.execute();
        if (SqliteUtils.countChanges(database) == 0) {
          bindRow(create, rule, groupId);
          create.executeInsert();
        }
      }
      update.close();
      create.close();
    }
    SqliteUtils.execute(database, "DELETE FROM TriggerPower WHERE dirty=0");
  }

  @Override
  public boolean evaluate(SensorData data, TriggerSink sink)
  {
    boolean fired = false;
    BatteryState battery = data.getBatteryState();
    if (activeCount > 0 && battery != null) {
      SqliteUtils.beginTransaction(database);
      SqliteUtils.execute(database, "UPDATE TriggerPower SET dirty=0 WHERE dirty!=0");
      SqliteStatement mark = database.compile("UPDATE TriggerPower SET dirty=1 WHERE active=1 AND charging=?");
      mark.bind(1, battery.isCharging() ? 1 : 0);
      mark.execute();
      mark.close();
      QueryResult q = database.query("SELECT action FROM TriggerPower WHERE dirty=1 AND (type=1 OR (type=0 AND fired=0))", null);
      if (q != null) {
        fired = q.hasRow();
        while (q.hasRow()) {
          sink.addEvent(new TriggerEvent(q.getInt(0), 18));
          q.moveToNext();
        }
        q.close();
      }
      SqliteUtils.execute(database, "UPDATE TriggerPower SET fired=dirty WHERE fired!=dirty");
      SqliteUtils.endTransaction(database);
      DebugLog.log("PowerTriggerHandler: evaluate() - fired = " + fired);
    }
    return fired;
  }

  @Override
  public int countActive()
  {
    return SqliteUtils.queryInt(database, "SELECT COUNT(*) FROM TriggerPower WHERE active=1", null, 0);
  }
}
