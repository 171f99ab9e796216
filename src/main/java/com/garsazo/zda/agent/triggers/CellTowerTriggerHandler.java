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

/**
 * Cell tower trigger handler: positive rules on the serving cell. A rule matches when every
 * field it sets (cell id, mcc, mnc, lac; -1 when unset) equals the current cell's; type 0 fires
 * once per run of matching scans, type 1 on every matching scan.
 */
public class CellTowerTriggerHandler implements DatabaseListener, Trigger
{
  private SqliteDatabase database = null;
  private int activeCount = 0;

  public CellTowerTriggerHandler(SqliteDatabase database)
  {
    this.database = database;
  }

  private void bindRow(SqliteStatement statement, CellTowerEntry trigger, int groupId)
  {
    statement.clearBindings();
    statement.bind(1, groupId);
    statement.bind(2, trigger.cellId.getValue(-1));
    statement.bind(3, trigger.mcc.getValue(-1));
    statement.bind(4, trigger.mnc.getValue(-1));
    statement.bind(5, trigger.lac.getValue(-1));
    statement.bind(6, TriggerCodes.toPositiveTypeCode(trigger.type.getValue()));
    statement.bind(7, TriggerCodes.toActionCode(trigger.action.getValue()));
  }

  @Override
  public void updateActiveFlags()
  {
    SqliteUtils.execute(database, "UPDATE TriggerCellTower SET active=0 WHERE active != 0");
    SqliteUtils.execute(database, "UPDATE TriggerCellTower SET active=1 WHERE groupid IN (SELECT id FROM TriggerGroups WHERE active=1)");
  }

  @Override
  public void onCreate(SqliteDatabase db)
  {
    SqliteUtils.execute(db, "CREATE TABLE IF NOT EXISTS TriggerCellTower (groupid INTEGER, active INTEGER, id INTEGER,"
        + " mcc INTEGER, mnc INTEGER, lac INTEGER, type INTEGER, action INTEGER, fired INTEGER, dirty INTEGER)");
  }

  @Override
  public void onUpgrade(SqliteDatabase db, int oldVersion, int newVersion)
  {
    SqliteUtils.execute(db, "DROP TABLE IF EXISTS TriggerCellTower");
    onCreate(db);
  }

  @Override
  public void prepare(SensorData data)
  {
    activeCount = countActive();
    if (activeCount > 0) {
      data.setCellEnabled(true);
    }
  }

  @Override
  public void applyConfig(ConfigResponse response)
  {
    ConfigList configList = response.response.getValue();
    GroupList groupList = configList != null ? configList.groups.getValue() : null;
    if (groupList == null) {
      return;
    }
    SqliteUtils.execute(database, "UPDATE TriggerCellTower SET dirty=0 WHERE dirty!=0");
    groupList.reset();
    for (ResponseItem item = groupList.next(); item != null; item = groupList.next()) {
      int groupId = item.groupId.getValue(0);
      CellTowerList triggerList = item.cellTowers.getValue();
      if (triggerList == null) {
        continue;
      }
      SqliteStatement update = database.compile("UPDATE TriggerCellTower SET dirty=1 WHERE groupid IS ? AND id IS ?"
          + " AND mcc IS ? AND mnc IS ? AND lac IS ? AND type IS ? AND action IS ?");
      SqliteStatement create = database.compile("INSERT INTO TriggerCellTower VALUES(?, 0, ?, ?, ?, ?, ?, ?, 0, 1)");
      triggerList.reset();
      for (CellTowerEntry trigger = triggerList.next(); trigger != null; trigger = triggerList.next()) {
        if (!(trigger.cellId.isSet || trigger.mcc.isSet || trigger.mnc.isSet || trigger.lac.isSet)
            || !TriggerCodes.isPositiveType(trigger.type.getValue())) {
          continue;
        }
        bindRow(update, trigger, groupId);
        update.execute();
        if (SqliteUtils.countChanges(database) == 0) {
          bindRow(create, trigger, groupId);
          create.executeInsert();
        }
      }
      update.close();
      create.close();
    }
    SqliteUtils.execute(database, "DELETE FROM TriggerCellTower WHERE dirty=0");
  }

  @Override
  public boolean evaluate(SensorData data, TriggerSink sink)
  {
    boolean fired = false;
    CellInfo cell = data.getCellData();
    if (activeCount > 0 && data.getCellEnabled() && cell != null) {
      SqliteUtils.beginTransaction(database);
      SqliteUtils.execute(database, "UPDATE TriggerCellTower SET dirty=0 WHERE dirty!=0");
      SqliteStatement mark = database.compile("UPDATE TriggerCellTower SET dirty=1 WHERE active=1"
          + " AND (id=-1 OR id=?) AND (mcc=-1 OR mcc=?) AND (mnc=-1 OR mnc=?) AND (lac=-1 OR lac=?)");
      mark.bind(1, cell.getCellId());
      mark.bind(2, cell.getMcc());
      mark.bind(3, cell.getMnc());
      mark.bind(4, cell.getLac());
      mark.execute();
      mark.close();
      QueryResult q = database.query("SELECT action FROM TriggerCellTower WHERE dirty=1 AND (type=1 OR (type=0 AND fired=0))", null);
      if (q != null) {
        fired = q.hasRow();
        while (q.hasRow()) {
          sink.addEvent(new TriggerEvent(q.getInt(0), 17));
          q.moveToNext();
        }
        q.close();
      }
      SqliteUtils.execute(database, "UPDATE TriggerCellTower SET fired=dirty WHERE fired!=dirty");
      SqliteUtils.endTransaction(database);
      DebugLog.log("CellTowerTriggerHandler: evaluate() - fired = " + fired);
    }
    return fired;
  }

  @Override
  public int countActive()
  {
    return SqliteUtils.queryInt(database, "SELECT COUNT(*) FROM TriggerCellTower WHERE active=1", null, 0);
  }
}
