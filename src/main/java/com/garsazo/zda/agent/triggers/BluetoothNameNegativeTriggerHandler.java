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

/**
 * Fires when a named Bluetooth device has been missing for a number of scans. currentCount holds
 * how many consecutive scans each rule's name has been absent from.
 */
public class BluetoothNameNegativeTriggerHandler implements DatabaseListener, Trigger {
  
  private SqliteDatabase database = null;
  private int activeCount = 0;
  
  public BluetoothNameNegativeTriggerHandler(SqliteDatabase database) {
    this.database = database;
  }
  
  /**
   * Bind a rule to an SQL statement.
   * @param stmt the statement
   * @param rule the rule
   * @param groupId the group ID
   */
  private void bindMatchEntry(SqliteStatement stmt, BluetoothNameRule rule, int groupId) {
    // The same statement is reused for every rule, so earlier bindings are cleared first.
    stmt.clearBindings();
    stmt.bind(1, groupId);
    stmt.bind(2, rule.name.getValue(null));
    // A missing RSSI bound becomes the widest possible value, so any RSSI passes. A missing count
    // defaults to 1.
    stmt.bind(3, rule.rssiHigh.getValue(Integer.MAX_VALUE));
    stmt.bind(4, rule.rssiLow.getValue(Integer.MIN_VALUE));
    stmt.bind(5, rule.count.getValue(1));
    stmt.bind(6, TriggerCodes.toNegativeTypeCode((RuleType)rule.type.getValue()));
    stmt.bind(7, TriggerCodes.toActionCode((ActionKind)rule.action.getValue()));
  }
  
  // -------------------------------------------------------------------------------------------
  // DatabaseListener methods
  // -------------------------------------------------------------------------------------------
  
  @Override
  public void updateActiveFlags() {
    // Every row is deactivated first, so rows of a group that is no longer active end up inactive.
    SqliteUtils.execute(database, "UPDATE TriggerNegativeBluetoothNameMatch SET active=0 WHERE active != 0"); 
    SqliteUtils.execute(database, "UPDATE TriggerNegativeBluetoothNameMatch SET active=1 WHERE groupid IN (SELECT id FROM TriggerGroups WHERE active=1)");
  }
  
  @Override
  public void onCreate(SqliteDatabase database) {
    SqliteUtils.execute(database, "CREATE TABLE IF NOT EXISTS TriggerNegativeBluetoothNameMatch (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                  "groupid INTEGER," +
                                  "active INTEGER," +
                                  "name TEXT," +
                                  "rssiHigh INTEGER," +
                                  "rssiLow INTEGER," +
                                  "count INTEGER," +
                                  "type INTEGER," +
                                  "action INTEGER," +
                                  "currentCount INTEGER," +
                                  "dirty INTEGER)");    
  }
  
  @Override
  public void onUpgrade(SqliteDatabase database, int oldVersion, int newVersion) {
    // The upgrade drops stored rules and counters. They return only at the next sync, with
    // counters at 0.
    SqliteUtils.execute(database, "DROP TABLE IF EXISTS TriggerNegativeBluetoothNameMatch");
    onCreate(database);
  }
  
  // -------------------------------------------------------------------------------------------
  // Trigger methods
  // -------------------------------------------------------------------------------------------
  
  @Override
  public void prepare(SensorData data) {
    // This cached count gates evaluate(). Rules activated after onStart are not scanned for until
    // onStart runs again.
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

      SqliteUtils.execute(database, "UPDATE TriggerNegativeBluetoothNameMatch SET dirty=0 WHERE dirty!=0");

      groupList.reset();
      for (ResponseItem ri = (ResponseItem)groupList.next(); ri != null; ri = (ResponseItem)groupList.next()) {
          // A group without an id is stored under group 0.
          int groupId = ri.groupId.getValue(0);

          BluetoothNameRuleList matchEntries = (BluetoothNameRuleList)ri.bluetoothNameRules.getValue();
          if (matchEntries != null) {

            SqliteStatement updateSt = null;
            SqliteStatement insertSt = null;
            
            // IS is used instead of = so that a NULL name in the rule matches a NULL stored name.
            updateSt = database.compile("UPDATE TriggerNegativeBluetoothNameMatch SET dirty=1" +
                                       " WHERE groupid IS ?" +
                                         " AND name IS ?" +
                                         " AND rssiHigh IS ?" +
                                         " AND rssiLow IS ?" +
                                         " AND count IS ?" +
                                         " AND type IS ?" +
                                         " AND action IS ?");
              
            // New rows start inactive, with currentCount 0, until updateActiveFlags() runs.
            insertSt = database.compile("INSERT INTO TriggerNegativeBluetoothNameMatch (groupid,active,name,rssiHigh,rssiLow,count,type,action,currentCount,dirty)" +
                                       " VALUES(?, 0, ?, ?, ?, ?, ?, ?, 0, 1)");

            matchEntries.reset();
            for (BluetoothNameRule rule = (BluetoothNameRule)matchEntries.next(); rule != null; rule = (BluetoothNameRule)matchEntries.next()) {
              // Rules with a count of 0 or less are never stored. A previously stored copy is
              // deleted at the end of the sync.
              if (rule.count.getValue(1) > 0) {
                if (TriggerCodes.isNegativeType((RuleType)rule.type.getValue()) == true) {
                  bindMatchEntry(updateSt, rule, groupId);
                  updateSt.execute();
                  // A rule that changed in any field finds no identical row, so it is inserted as
                  // a new row with its count reset. The old row is deleted below. Identical rules
                  // within one group collapse into one row.
                  if (SqliteUtils.countChanges(database) == 0) {
                      bindMatchEntry(insertSt, rule, groupId);
                      insertSt.executeInsert();
                  }
                }
              }
            }
            updateSt.close();
            insertSt.close();
          }
      }
    
      // Remove all rules that were not in the sync data.
    
      SqliteUtils.execute(database, "DELETE FROM TriggerNegativeBluetoothNameMatch WHERE dirty=0");
    }
  }
  
  @Override
  public boolean evaluate(SensorData sensorData, TriggerSink sink) {
    boolean fired = false;
    
    // Nothing runs unless prepare() found active rows.
    if (activeCount > 0 && sensorData.getBluetoothEnabled() == true) {
      List scanResults = sensorData.getBluetoothScanResults();
      if (scanResults != null) {
        SqliteUtils.beginTransaction(database);
      
        // An empty scan counts every active rule as absent, including rows with no name.
        if (scanResults.isEmpty()) {
            
          // If there are no scan results then just increment the current count.
          
          SqliteUtils.execute(database, "UPDATE TriggerNegativeBluetoothNameMatch SET currentCount=currentCount+1 WHERE active=1");
        }
        else {
      
          // Clear all the "dirty" flags.
        
          SqliteUtils.execute(database, "UPDATE TriggerNegativeBluetoothNameMatch SET dirty=0 WHERE dirty!=0");

          // Collect the ids of all active named rows whose name does not appear in the scan results.
        
          Vector excludedList = new Vector();
          QueryResult qr = database.query("SELECT id,name,rssiHigh,rssiLow FROM TriggerNegativeBluetoothNameMatch" +
                                       " WHERE active=1", null);
          if (qr != null) {
            for (; qr.hasRow() == true; qr.moveToNext()) {
                
              String name = qr.getString(1);
              int rssiHigh = qr.getInt(2);
              int rssiLow = qr.getInt(3);
            
              if (name != null) {
                 
                // Try and find a match for this name in the list of scan results; rows without a match
                // are collected so they can be flagged as dirty.
                
                boolean foundMatch = false;
                
                for (Iterator i = scanResults.iterator(); i.hasNext() == true;) {
                  BluetoothScanResult sr = (BluetoothScanResult)i.next();
                  // The RSSI bounds are inclusive. A device outside them counts as absent.
                  if (sr.getRssi() <= rssiHigh && sr.getRssi() >= rssiLow) {
                    String scanResultName = sr.getName();
                    if (StringUtils2.isEmpty(scanResultName) == false) {
                      if (CodecUtils.matches(scanResultName, name, true) == true) {
                        
                        // Found the name in the scan results so break out of the search loop.
                        
                        foundMatch = true;
                        break;
                      }
                    }
                  }
                }
                
                if (foundMatch == false)
                  excludedList.addElement(qr.getInt(0));
              }
            }
            qr.close();
          }
    
          // Flag all of the unmatched rows (if there are any) as being "dirty".
        
          SqliteStatement updateSt = database.compile("UPDATE TriggerNegativeBluetoothNameMatch SET dirty=1 WHERE id=?");
          int size = excludedList.size();
          for (int n = 0; n < size; n++) {
            updateSt.clearBindings();
            updateSt.bind(1, ((Integer)excludedList.elementAt(n)).intValue());
            updateSt.execute();
          }
          updateSt.close();
      
          // Increment the "current count" of every row whose name was absent from the scan
          // and reset it for the rows whose name was found.
        
          SqliteUtils.execute(database, "UPDATE TriggerNegativeBluetoothNameMatch SET currentCount= CASE WHEN dirty='1' THEN currentCount+1 ELSE '0' END");
        }

        // Now retrieve all the rows that match the trigger conditions.
        
        QueryResult qr = database.query("SELECT action FROM TriggerNegativeBluetoothNameMatch WHERE (type=0 AND currentCount=count) OR (type=1 AND currentCount>=count)", null);
        if (qr != null) {
          if (qr.hasRow() == true)
            fired = true;
          for (; qr.hasRow() == true; qr.moveToNext())
            sink.addEvent(new TriggerEvent(qr.getInt(0), 34));
          qr.close();
        }
  
        SqliteUtils.endTransaction(database);
        
        DebugLog.log("BluetoothNameNegativeTriggerHandler: evaluate() - fired = " + fired);
      }
      else
        DebugLog.log("BluetoothNameNegativeTriggerHandler: evaluate() - no data");
    }
    
    return fired;
  }
    
  @Override
  public int countActive() {
    return SqliteUtils.queryInt(database, "SELECT COUNT(*) FROM TriggerNegativeBluetoothNameMatch WHERE active=1", null, 0);
  }
}
