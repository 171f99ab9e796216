/*
 * Fires actions when a Bluetooth device whose name matches a configured rule is seen within that
 * rule's signal-strength window. applyConfig syncs provisioned rules into the TriggerBluetoothName
 * table, using the dirty column to mark and sweep them. updateActiveFlags activates rows whose
 * group is active in TriggerGroups. prepare caches the active row count and asks for Bluetooth
 * scanning. evaluate then matches active rows against the scan inside a transaction, records the
 * matched rows in the fired column, and sends events to the sink. The fired column lets a type 0
 * rule fire only on the scan where its match first appears, while other types fire on every
 * matching scan.
 */
package com.garsazo.zda.agent.triggers;

import com.garsazo.common.util.SqliteUtils;
import com.garsazo.common.util.StringUtils2;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.device.BluetoothScanResult;
import com.garsazo.platform.sqlite.DatabaseListener;
import com.garsazo.platform.sqlite.QueryResult;
import com.garsazo.platform.sqlite.SqliteDatabase;
import com.garsazo.platform.sqlite.SqliteStatement;
import com.garsazo.platform.util.CodecUtils;
import com.garsazo.zda.ml.data.ConfigResponse;
import com.garsazo.zda.ml.data.response.BluetoothNameRule;
import com.garsazo.zda.ml.data.response.BluetoothNameRuleList;
import com.garsazo.zda.ml.data.response.ConfigList;
import com.garsazo.zda.ml.data.response.GroupList;
import com.garsazo.zda.ml.data.response.ResponseItem;
import com.garsazo.zda.ml.enums.RuleType;
import com.garsazo.zda.ml.types.ActionKind;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class BluetoothNameTriggerHandler implements DatabaseListener, Trigger {
  
  private SqliteDatabase database = null;
  /**
   * Set by prepare and read by evaluate; rows activated after prepare are ignored until prepare
   * runs again.
   */
  private int activeCount = 0;
  
  /**
   * Pairs a matched row id with the action to emit; an action of -1 still marks the row fired but
   * sends no event.
   */
  private static class FiredEntry {
    private int id = -1;
    private int action = -1;
    
    public FiredEntry(int id, int action) {
      this.id = id;
      this.action = action;
    }
    
    public int getId() { return id; }
    public int getAction() { return action; }
  }

  public BluetoothNameTriggerHandler(SqliteDatabase database) {
    this.database = database;
  }
  
  /**
   * Bind a rule to an SQL statement.
   * @param stmt the statement
   * @param rule the rule
   * @param groupId the parent group ID
   */
  private void bindRow(SqliteStatement stmt, BluetoothNameRule rule, int groupId) {
    stmt.clearBindings();
    stmt.bind(1, groupId);
    // Defaults cover absent values: a null name never matches in evaluate, and MAX/MIN bounds
    // accept any RSSI. Positions 1 to 6 line up with the placeholders of both the update and the
    // insert statement.
    stmt.bind(2, rule.name.getValue(null));
    stmt.bind(3, rule.rssiHigh.getValue(Integer.MAX_VALUE));
    stmt.bind(4, rule.rssiLow.getValue(Integer.MIN_VALUE));
    stmt.bind(5, TriggerCodes.toPositiveTypeCode((RuleType)rule.type.getValue()));
    stmt.bind(6, TriggerCodes.toActionCode((ActionKind)rule.action.getValue()));
  }
  
  // -------------------------------------------------------------------------------------------
  // DatabaseListener methods
  // -------------------------------------------------------------------------------------------
  
  @Override
  public void updateActiveFlags() {
    // Clearing every flag first means rows whose group is missing or inactive end up inactive.
    SqliteUtils.execute(database, "UPDATE TriggerBluetoothName SET active=0 WHERE active != 0"); 
    SqliteUtils.execute(database, "UPDATE TriggerBluetoothName SET active=1 WHERE groupid IN (SELECT id FROM TriggerGroups WHERE active=1)");
  }
  
  @Override
  public void onCreate(SqliteDatabase database) {
    SqliteUtils.execute(database, "CREATE TABLE IF NOT EXISTS TriggerBluetoothName (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                  "groupid INTEGER," +
                                  "active INTEGER," +
                                  "name TEXT," +
                                  "rssiHigh INTEGER," +
                                  "rssiLow INTEGER," +
                                  "type INTEGER," +
                                  "action INTEGER," +
                                  "fired INTEGER," +
                                  "dirty INTEGER)");    
  }
  
  @Override
  public void onUpgrade(SqliteDatabase database, int oldVersion, int newVersion) {
    // The upgrade discards every rule and fired state; rows return only when applyConfig inserts
    // them again.
    SqliteUtils.execute(database, "DROP TABLE IF EXISTS TriggerBluetoothName");
    onCreate(database);
  }
  
  // -------------------------------------------------------------------------------------------
  // Trigger methods
  // -------------------------------------------------------------------------------------------
  
  @Override
  public void prepare(SensorData data) {
    // Must run before evaluate in each cycle, because evaluate does nothing while the cached count
    // is zero.
    activeCount = countActive();
    if (activeCount > 0)
      data.setBluetoothEnabled(true);
  }

  @Override
  public void applyConfig(ConfigResponse inData) {
    ConfigList cl = (ConfigList)inData.response.getValue();
    GroupList groupList = null;
    if (cl != null)
      groupList = (GroupList)cl.groups.getValue();

    if (groupList != null) {
      // Mark every row as not dirty, then flag each rule still present in the sync data as dirty
      // (inserting it if it does not exist yet). Rows left not dirty are no longer provisioned
      // and are deleted at the end.

      SqliteUtils.execute(database, "UPDATE TriggerBluetoothName SET dirty=0 WHERE dirty!=0");

      groupList.reset();
      for (ResponseItem ri = (ResponseItem)groupList.next(); ri != null; ri = (ResponseItem)groupList.next()) {
          // A group without an id is stored under group 0.
          int groupId = ri.groupId.getValue(0);

          BluetoothNameRuleList matchEntries = (BluetoothNameRuleList)ri.bluetoothNameRules.getValue();
          if (matchEntries != null) {

            SqliteStatement updateSt = null;
            SqliteStatement insertSt = null;
            
            // IS is used instead of = so that a stored NULL name still matches. A rule identical
            // in all six values reuses its existing row and keeps that row's fired state, and a
            // duplicate rule in one sync is not inserted twice.
            updateSt = database.compile("UPDATE TriggerBluetoothName SET dirty=1" +
                                   " WHERE groupid IS ?" +
                                     " AND name IS ?" +
                                     " AND rssiHigh IS ?" +
                                     " AND rssiLow IS ?" + 
                                     " AND type IS ?" + 
                                     " AND action IS ?");
            // New rows start inactive and unfired until updateActiveFlags() runs.
            insertSt = database.compile("INSERT INTO TriggerBluetoothName (groupid,active,name,rssiHigh,rssiLow,type,action,fired,dirty)" +
                                   " VALUES(?, 0, ?, ?, ?, ?, ?, 0, 1)");

            matchEntries.reset();
            for (BluetoothNameRule rule = (BluetoothNameRule)matchEntries.next(); rule != null; rule = (BluetoothNameRule)matchEntries.next()) {
              if (TriggerCodes.isPositiveType((RuleType)rule.type.getValue()) == true) {
                bindRow(updateSt, rule, groupId);
                updateSt.execute();
                // No row changed means no identical rule is stored yet, so a new one is inserted.
                if (SqliteUtils.countChanges(database) == 0) {
                  bindRow(insertSt, rule, groupId);
                  insertSt.executeInsert();
                }
              }
            }
            updateSt.close();
            insertSt.close();
          }
      }
    
      // Remove all rules that were not in the sync data.
    
      SqliteUtils.execute(database, "DELETE FROM TriggerBluetoothName WHERE dirty=0");
    }
  }
  
  @Override
  public boolean evaluate(com.garsazo.zda.agent.triggers.SensorData data, TriggerSink sink) {
    boolean fired = false;
    
    if (activeCount > 0 && data.getBluetoothEnabled() == true) {
      List sr = data.getBluetoothScanResults();
      // A null list counts as no data and leaves the fired flags untouched. An empty list still
      // runs and clears every fired flag.
      if (sr != null) {
        SqliteUtils.beginTransaction(database);
      
        // Retrieve all the rows that match the trigger conditions.
        
        Vector matchList = new Vector();
        QueryResult qr = database.query("SELECT id,name,rssiHigh,rssiLow,type,action,fired FROM TriggerBluetoothName" +
                                     " WHERE active=1", null);
        if (qr != null) {
          for (; qr.hasRow() == true; qr.moveToNext()) {
            
            String name = qr.getString(1);
            int rssiHigh = qr.getInt(2);
            int rssiLow = qr.getInt(3);

            if (name != null) {
              for (Iterator i = sr.iterator(); i.hasNext() == true;) {
                BluetoothScanResult sinfo = (BluetoothScanResult)i.next();
                // Both bounds are inclusive: with rssiLow -80 and rssiHigh -40, a reading of -80
                // matches and -81 does not.
                if (sinfo.getRssi() <= rssiHigh && sinfo.getRssi() >= rssiLow) {
                  String scanResultName = sinfo.getName();
                  if (StringUtils2.isEmpty(scanResultName) == false) {
                    if (CodecUtils.matches(scanResultName, name, true) == true) {
                      int action = qr.getInt(5);
                      // A type 0 rule that has already fired does not fire again
                      if (qr.getInt(4) == 0 &&
                          qr.getInt(6) != 0)
                        action = -1;
                      // The break stops at the first matching device, so each row is recorded at
                      // most once per scan.
                      matchList.addElement(new FiredEntry(qr.getInt(0), action));
                      break;
                    }
                  }
                }
              }
            }
          }
          qr.close();
        }
        
        // Resetting every row and then setting only the matched ones makes a row unseen in this
        // scan eligible again. A type 0 row seen in scans 1, 2 and 4 fires in scans 1 and 4.
        SqliteUtils.execute(database, "UPDATE TriggerBluetoothName SET fired=0 WHERE fired!=0");

        SqliteStatement updateSt = database.compile("UPDATE TriggerBluetoothName SET fired=1 WHERE id=?");
        for (Iterator i = matchList.iterator(); i.hasNext() == true;) {
          FiredEntry fe = (FiredEntry)i.next();
          updateSt.clearBindings();
          updateSt.bind(1, fe.getId());
          updateSt.execute();
          if (fe.getAction() != -1) {
            // One event is sent per matching row, so two rows with the same action produce two
            // events.
            sink.addEvent(new TriggerEvent(fe.getAction(), 32));
            fired = true;
          }
        }
        updateSt.close();  
  
        // Committing here applies the fired-flag reset and the new flags together.
        SqliteUtils.endTransaction(database);
        
        DebugLog.log("BluetoothNameTriggerHandler: evaluate() - fired = " + fired);
      }
      else
        DebugLog.log("BluetoothNameTriggerHandler: evaluate() - no data");
    }
    
    return fired;
  }
    
  @Override
  public int countActive() {
    return SqliteUtils.queryInt(database, "SELECT COUNT(*) FROM TriggerBluetoothName WHERE active=1", null, 0);
  }
}
