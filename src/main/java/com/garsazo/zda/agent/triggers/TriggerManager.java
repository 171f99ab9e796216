/*
 * Keeps a set of trigger handlers backed by one SQLite database and runs their evaluation on a
 * dedicated worker thread. start opens the database, registers each handler both as a database
 * listener and in the trigger list, and launches the worker; stop drops pending work, ends the
 * worker and closes the database. Three scan kinds each prepare a different subset of handlers on
 * a SensorData object, wrap it in a ScanJob and put it on a FIFO queue that the worker drains,
 * evaluating every handler and reporting through the job's callback. The same database holds the
 * trigger groups, actions, Wi-Fi blacklist and config timestamps written by setupTriggers and read
 * back for status requests.
 */
package com.garsazo.zda.agent.triggers;

import com.garsazo.common.util.SqliteUtils;
import com.garsazo.common.util.ZdaEventLogger;
import com.garsazo.platform.PlatformRegistry;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.device.WifiScanResult;
import com.garsazo.platform.sqlite.DatabaseListener;
import com.garsazo.platform.sqlite.DatabaseListenerList;
import com.garsazo.platform.sqlite.QueryResult;
import com.garsazo.platform.sqlite.SqliteDatabase;
import com.garsazo.platform.sqlite.SqliteStatement;
import com.garsazo.platform.util.CodecUtils;
import com.garsazo.zda.agent.ZdaAgent;
import com.garsazo.zda.ml.data.ConfigResponse;
import com.garsazo.zda.ml.data.request.ActionTimestampRequest;
import com.garsazo.zda.ml.data.request.BlacklistTimestampRequest;
import com.garsazo.zda.ml.data.request.TriggerGroupEntry;
import com.garsazo.zda.ml.data.request.TriggerGroupList;
import com.garsazo.zda.ml.data.request.TriggerStatusRequest;
import com.garsazo.zda.ml.data.response.ActionParamList;
import com.garsazo.zda.ml.data.response.AuxParamNode;
import com.garsazo.zda.ml.data.response.BlacklistConfig;
import com.garsazo.zda.ml.data.response.BlacklistEntry;
import com.garsazo.zda.ml.data.response.BlacklistList;
import com.garsazo.zda.ml.data.response.ConfigList;
import com.garsazo.zda.ml.data.response.GroupList;
import com.garsazo.zda.ml.data.response.ResponseItem;
import com.garsazo.zda.ml.data.response.TriggerActionConfig;
import com.garsazo.zda.ml.data.response.TriggerActionEntry;
import com.garsazo.zda.ml.data.response.TriggerActionList;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Three monitors are used: scanLock serializes starting and finishing scans, the scanQueue monitor
 * covers the queue, and the instance monitor covers the trigger list during counting, setup,
 * evaluation, start and stop.
 */
public class TriggerManager implements DatabaseListener, SensorData.DataListener, Runnable {
  /**
   * Row ids in TriggerTimestamps; each config section keeps a single row that is replaced on every
   * save.
   */
  private static final int TIMESTAMP_BLACKLIST = 1;
  private static final int TIMESTAMP_ACTIONS = 2;

  private SqliteDatabase database = null;
  private ScanJob sensorScan;
  private ScanJob timedScan;

  /**
   * Handlers in the order start registers them; evaluation and every per-kind loop walk them in
   * this order. Emptied by stop or when opening the database fails.
   */
  private Vector triggers = new Vector();

  private Thread triggerThread = null;
  /**
   * Volatile because the worker reads it in run without holding a lock; clearing it lets the loop
   * exit after its current iteration.
   */
  private volatile boolean running = false;
  private Object scanLock = new Object();
  /**
   * FIFO of ScanJob objects; each entry holds one wake lock taken in enqueueScan and given back
   * after the worker finishes it or in clearScanQueue.
   */
  private ArrayList scanQueue = new ArrayList();

  /**
   * Does no setup; start must run before any scan, since each scan method returns early while
   * running is false or database is null.
   */
  public TriggerManager() {
    // Nothing to do
  }

  public void startSensorScan(ScanCallback callback) {
    synchronized (scanLock) {
      // At most one sensor scan can be pending; a second call before onSensorDataReady is ignored,
      // not queued.
      if (!running || sensorScan != null) return;

      if (database == null) {
        DebugLog.warn("Cannot scan triggers as the database has not been opened.");
        return;
      }

      // The logger is begun here and ended by the worker in run, so its duration covers gathering,
      // queueing and evaluation.
      ZdaEventLogger timer = new ZdaEventLogger(ZdaEventLogger.ZdaEventType.TRIGGER_SCAN);
      timer.logBegin(null);

      SensorData sensorData = new SensorData(this);

      Enumeration e = triggers.elements();
      while(e.hasMoreElements()) {

        Trigger trigger = (Trigger)e.nextElement();

        // A handler that throws while preparing is logged and skipped so the remaining handlers
        // still mark what they need.
        try {
          // Do not prepare the IBeacon, IBeacon-Negative, and PowerTrigger triggers.
          if (!(trigger instanceof IBeaconTriggerStore) && 
              !(trigger instanceof NegativeIBeaconTriggerHandler) &&              
              !(trigger instanceof PowerTriggerHandler)) {
            trigger.prepare(sensorData);
          }
        } catch (Exception ex) {
          DebugLog.error("Exception marking sensor data - " + trigger.getClass().getName() + " - " + ex.getMessage());
        }
      }

      // Set after every prepare call on this object, so it overrides whatever a handler may have
      // set on this flag during prepare.
      sensorData.setBluetoothEnabled(false);
      sensorScan = new ScanJob(sensorData, timer, callback);

      DebugLog.info("scanTriggers(): Gathering sensor data...");
      // Passing this as the listener routes completion to onSensorDataReady, which reads the
      // sensors and queues the job; until then sensorScan stays set and blocks new sensor scans.
      sensorData.startGathering(this);
    }
  }

  // Called once the sensor data of the pending sensor scan has been gathered.
  @Override
  public void onSensorDataReady() {
    synchronized (scanLock) {
      // Checking sensorScan ignores a completion that arrives after stop or with no scan pending;
      // clearing it afterwards allows the next startSensorScan.
      if (running && sensorScan != null) {
        sensorScan.getSensorData().readSensors();
        enqueueScan(sensorScan);
        sensorScan = null;
      }
    }
  }

  public void startTimedScan(ScanCallback callback) {
    synchronized (scanLock) {
      // At most one timed scan can be pending; further calls are ignored until finishTimedScan
      // queues the current one.
      if (!running || timedScan != null) return;

      if (database == null) {
        DebugLog.warn("Cannot scan triggers as the database has not been opened.");
        return;
      }

      ZdaEventLogger timer = new ZdaEventLogger(ZdaEventLogger.ZdaEventType.TRIGGER_SCAN);
      timer.logBegin(null);

      SensorData sensorData = new SensorData(this);

      Enumeration e = triggers.elements();
      while(e.hasMoreElements()) {

        Trigger trigger = (Trigger)e.nextElement();

        try {
          // Only mark the IBeacon and IBeacon-Negative triggers. 
          // Do not prepare the others.
          if ((trigger instanceof IBeaconTriggerStore) ||
              (trigger instanceof NegativeIBeaconTriggerHandler))
          {
            trigger.prepare(sensorData);
          }
        } catch (Exception ex) {
          DebugLog.error("Exception marking sensor data - " + trigger.getClass().getName() + " - " + ex.getMessage());
        }
      }

      timedScan = new ScanJob(sensorData, timer, callback);
      DebugLog.info("scanTriggers(): Gathering sensor data...");
      // No listener is passed, so nothing here completes the job; finishTimedScan must be called
      // to read the sensors and queue it.
      sensorData.startGathering(null);

      int timedScanId = ZdaAgent.getInstance().getTimerManager().nextId(0);
      ZdaAgent.getInstance().getTimerManager().cancelTimer(timedScanId);
    }
  }

  public void finishTimedScan() {    
    synchronized (scanLock) {
      // Has no effect when no timed scan is pending or the manager has stopped, so a late or
      // repeated call does nothing.
      if (running && timedScan != null) 
      {
        timedScan.getSensorData().readSensors();      
        enqueueScan(timedScan);
        timedScan = null;
      }
    }
  }

  /**
   * Unlike the other two kinds, interval scans have no pending slot: sensors are read at once and
   * each call queues its own job, so repeated calls give repeated evaluations.
   */
  public void startIntervalScan(ScanCallback callback) {
    synchronized (scanLock) {
      if (!running) return;

      if (database == null) {
        DebugLog.warn("Cannot scan triggers as the database has not been opened.");
        return;
      }

      ZdaEventLogger timer = new ZdaEventLogger(ZdaEventLogger.ZdaEventType.TRIGGER_SCAN);
      timer.logBegin(null);


      SensorData sensorData = new SensorData(this);

      Enumeration e = triggers.elements();
      while(e.hasMoreElements()) {

        Trigger trigger = (Trigger)e.nextElement();

        try {
          // Only mark data for the power trigger.
          if (trigger instanceof PowerTriggerHandler) {
            trigger.prepare(sensorData);
          }
        } catch (Exception ex) {
          DebugLog.error("Exception marking sensor data - " + trigger.getClass().getName() + " - " + ex.getMessage());
        }
      }

      DebugLog.info("scanTriggers(): Gathering sensor data...");
      sensorData.readSensors();
      enqueueScan(new ScanJob(sensorData, timer, callback));
    }
  }

  /**
   * The three counts match the subsets each scan kind prepares: this one covers the sensor scan,
   * countTimedTriggers the timed scan and countIntervalTriggers the interval scan.
   */
  public synchronized int countActiveTriggers() {
    int count = 0;
    Enumeration e = triggers.elements();
    while(e.hasMoreElements()) {
      Trigger trigger = (Trigger)e.nextElement();
      if (!(trigger instanceof IBeaconTriggerStore) &&
          !(trigger instanceof NegativeIBeaconTriggerHandler) && 
          !(trigger instanceof PowerTriggerHandler)) {
        count += trigger.countActive();
      }
    }
    return count;
  }

  public synchronized int countTimedTriggers() {
    int count = 0;
    Enumeration e = triggers.elements();
    while(e.hasMoreElements()) {
      Trigger trigger = (Trigger)e.nextElement();
      if ((trigger instanceof IBeaconTriggerStore) ||
          (trigger instanceof NegativeIBeaconTriggerHandler)) {
        count += trigger.countActive();
      }
    }
    return count;
  }

  public synchronized int countIntervalTriggers() {
    int count = 0;
    Enumeration e = triggers.elements();
    while(e.hasMoreElements()) {
      Trigger trigger = (Trigger)e.nextElement();
      if (trigger instanceof PowerTriggerHandler) {
        count += trigger.countActive();
      }
    }
    return count;
  }

  public synchronized void start() {
    // A new worker is made when not running or when the old thread is no longer alive; running is
    // set before starting it so the loop in run does not exit at once.
    if (!running || triggerThread == null || !triggerThread.isAlive())
    {
        triggerThread = new Thread(this);
        running = true;

        triggerThread.start();
    }

    try {
      DatabaseListenerList listeners = new DatabaseListenerList();
      listeners.add(this);

      int version = 6;
      database = PlatformRegistry.getInstance().openDatabase("ZdaTriggers", version, listeners);

      // Each handler is built on the opened database, added to the listener list and appended to
      // triggers, so the order of these blocks sets evaluation order.
      CellTowerTriggerHandler ctt = new CellTowerTriggerHandler(database);
      listeners.add(ctt);
      triggers.addElement(ctt);

      WifiMacTriggerHandler wmt = new WifiMacTriggerHandler(database);
      listeners.add(wmt);
      triggers.addElement(wmt);

      WifiSsidTriggerStore wst = new WifiSsidTriggerStore(database);
      listeners.add(wst);
      triggers.addElement(wst);

      PowerTriggerHandler pt = new PowerTriggerHandler(database);
      listeners.add(pt);
      triggers.addElement(pt);

      BluetoothMacTriggerHandler bmt = new BluetoothMacTriggerHandler(database);
      listeners.add(bmt);
      triggers.addElement(bmt);

      BluetoothNameTriggerHandler bnt = new BluetoothNameTriggerHandler(database);
      listeners.add(bnt);
      triggers.addElement(bnt);

      CellTowerNegativeTriggerHandler ctnt = new CellTowerNegativeTriggerHandler(database);
      listeners.add(ctnt);
      triggers.addElement(ctnt);

      NegativeWifiMacTriggerStore nwmt = new NegativeWifiMacTriggerStore(database);
      listeners.add(nwmt);
      triggers.addElement(nwmt);

      NegativeWifiSsidTriggerStore nwst = new NegativeWifiSsidTriggerStore(database);
      listeners.add(nwst);
      triggers.addElement(nwst);

      BluetoothNegativeMacTriggerHandler bmnt = new BluetoothNegativeMacTriggerHandler(database);
      listeners.add(bmnt);
      triggers.addElement(bmnt);

      BluetoothNameNegativeTriggerHandler bnnt = new BluetoothNameNegativeTriggerHandler(database);
      listeners.add(bnnt);
      triggers.addElement(bnnt);

      IBeaconTriggerStore itt = new IBeaconTriggerStore(database);
      listeners.add(itt);
      triggers.addElement(itt);

      NegativeIBeaconTriggerHandler nbeacontt = new NegativeIBeaconTriggerHandler(database);
      listeners.add(nbeacontt);
      triggers.addElement(nbeacontt);

      database.setAutoCommit(false);
    } catch (Exception e) {
      // On failure the worker keeps running but with no database and no handlers, so the scan
      // methods log a warning and return.
      DebugLog.error("Exception opening triggers database - " + e.getMessage());
      database = null;
      triggers.removeAllElements();
    }
  }

  public synchronized void stop() {
    // Pending jobs are dropped first, releasing their wake locks, so the worker finds nothing left
    // to evaluate once woken.
    clearScanQueue();

    running = false;
    if (triggerThread != null) {
      try {
        // Wait for up to 15 seconds for the trigger thread to end.
        triggerThread.interrupt();
        triggerThread.join(15 * 1000);
      } catch (Exception e) {
        DebugLog.error("Exception stopping trigger thread - " + e.getMessage());
      }
    }

    // Handlers are cleared so the next start registers a fresh set on the reopened database rather
    // than adding to old ones.
    triggers.removeAllElements();
    if (database != null) {
      database.close();
    }
    database = null;
  }

  private void enqueueScan(ScanJob scan) {
    synchronized(scanQueue) {
      // One wake lock per queued job; notify wakes the single worker waiting in takeScan.
      CodecUtils.acquireWakeLock();
      scanQueue.add(scan);
      scanQueue.notify();
    }
  }

  private ScanJob takeScan()
    throws InterruptedException
  {
    synchronized(scanQueue) {
      // Emptiness is rechecked after each wake-up, covering spurious wake-ups and a queue cleared
      // in the meantime.
      while (scanQueue.isEmpty()) {
        scanQueue.wait();
      }

      return (ScanJob)scanQueue.remove(0);
    }
  }

  public void clearScanQueue() {
    synchronized(scanQueue) {
      // Releases as many wake locks as there are pending jobs, matching the acquire done for each
      // in enqueueScan; a job the worker already took keeps its lock until run releases it.
      for (int i = 0; i < scanQueue.size(); i++) {
        CodecUtils.releaseWakeLock();
      }

      scanQueue.clear();
    }
  }

  @Override
  public void run() {
    while(running) {
      try {
        // Blocks until a job arrives; each job is evaluated against a fresh TriggerSink.
        ScanJob scan = takeScan();
        TriggerSink triggerSink = new TriggerSink();

        DebugLog.info("scanTriggers(): Evaluating now...");
        boolean triggered = evaluateTriggers(scan.getSensorData(), triggerSink);
        DebugLog.info("scanTriggers(): Triggers fired=" + triggered);

        if (triggered) {
          // The evaluator runs only when at least one handler reported a fire.
          TriggerEvaluator tt = new TriggerEvaluator(this);
          tt.evaluate(triggerSink, scan.getSensorData());
        }

        // Log text is the fired flag, sink text, Wi-Fi count and BLE count, comma separated. A
        // disabled radio leaves its field empty; an enabled one with no results gives -1. Example:
        // not fired, Wi-Fi on with 5 results, BLE off gives "false,,5,".
        StringBuffer buf = new StringBuffer();
        if(triggered) {
          buf.append("true,");
          buf.append(triggerSink.toString());
        } else {
          buf.append("false,");
        }

        buf.append(",");
        if(scan.getSensorData().getWifiEnabled()) {
          if(scan.getSensorData().getWifiResults() != null) {
            buf.append(scan.getSensorData().getWifiResults().size());
          } else {
            buf.append(-1);
          }
        }

        buf.append(",");
        if(scan.getSensorData().getBleEnabled()) {
          if(scan.getSensorData().getBleResults() != null) {
            buf.append(scan.getSensorData().getBleResults().size());
          } else {
            buf.append(-1);
          }
        }

        scan.getTimer().logEnd(buf.toString());

        ScanCallback callback = scan.getCallback();
        if(callback != null) callback.onComplete(triggered, triggerSink);

        // State is saved after each job, then the wake lock taken for it in enqueueScan is
        // released.
        ZdaAgent.getInstance().saveState();
        CodecUtils.releaseWakeLock();
      } catch (InterruptedException e) {
        DebugLog.error("TriggerManager: InterruptedException - " + e.getMessage());
      } catch (Exception e) {
        DebugLog.error("TriggerManager: Exception evaluating/executing triggers - " + e.getMessage());
      }
    }
  }

  /**
   * Load the trigger action parameters/attributes from database.
   */
  public synchronized TriggerActionEntry loadTriggerAction(int actionId) {
    // Stays null when the database is closed, the query returns nothing or no action has this id.
    // SELECT * relies on the column order from onCreate: id at 0, type at 1.
    TriggerActionEntry action = null;

    if (database == null) {
      DebugLog.warn("Cannot get trigger action as the database has not been opened.");
    } else {
      QueryResult rs = database.query("SELECT * FROM TriggerAction WHERE id=?",
                                      new String[] { Integer.toString(actionId) });

      if (rs != null) {
        if (rs.hasRow()) {
          action = new TriggerActionEntry((byte) 0);
          action.id.setValue(rs.getInt(0));
          action.type.setValue(rs.getInt(1));

          // Param rows are read by position: column 1 is paramId and 2 is value, column 0 being
          // the owning action id.
          QueryResult paramRs = database.query("SELECT * FROM TriggerActionParam WHERE triggerActionId=?",
                                               new String[] { Integer.toString(actionId) });

          if (paramRs != null) {
            if (paramRs.hasRow()) {
              // The list is created only when at least one param row exists, so an action without
              // params leaves params unset.
              ActionParamList paramList = (ActionParamList)action.params.create();

              while (paramRs.hasRow()) {
                AuxParamNode param = paramList.newItem();

                param.paramId.setValue(paramRs.getInt(1));
                param.value.setValue(paramRs.getString(2));

                paramList.add(param);
                paramRs.moveToNext();
              }
            }

            paramRs.close();
          }
        }

        rs.close();
      }
    }

    return action;
  }

  public synchronized void updateActiveGroups(Vector activeTriggerGroups) {
    // Every group is reset first, so a null or empty vector leaves all groups inactive, and ids
    // absent from the table simply match no row.
    SqliteUtils.execute(database, "UPDATE TriggerGroups SET active=0 WHERE active != 0");

    if (activeTriggerGroups != null) {
      SqliteStatement stmt = database.compile("UPDATE TriggerGroups SET active=1 WHERE id=?");

      Enumeration e = activeTriggerGroups.elements();
      while(e.hasMoreElements()) {
        int id = ((Integer)e.nextElement()).intValue();
        stmt.clearBindings();
        stmt.bind(1, id);
        stmt.execute();
      }

      stmt.close();
    }

    // Each handler then refreshes its own active state from the updated table.
    Enumeration e = triggers.elements();
    while(e.hasMoreElements()) {
      ((Trigger)e.nextElement()).updateActiveFlags();
    }
  }

  /**
   * Returns null for null input; otherwise a new Vector with the remaining results in their
   * original order, using one COUNT query per result.
   */
  public Vector filterBlacklisted(Vector scanResults) {
    Vector result = null;

    if(scanResults != null) {
      result = new Vector();
      Enumeration e = scanResults.elements();
      while(e.hasMoreElements()) {
        WifiScanResult wsr = (WifiScanResult)e.nextElement();

        boolean isBlacklisted = false;
        int mode = wsr.getMode();

        // Null columns in a blacklist row act as wildcards. In SQLite & binds tighter than =, so
        // the network id is masked with the row's mask before comparing: mac 0x001122000000 with
        // mask 0xffffff000000 matches network 0x001122334455. Stored ssids are lowercased on
        // insert, so the compare ignores case.
        QueryResult rs = database.query("SELECT COUNT(*) FROM WifiBlacklist WHERE (mac is null OR mac=? & mask) AND (ssid is null OR ssid=lower(?)) AND (mode is null OR mode=?)",
                                        new String[] { Long.toString(wsr.getNetworkId()), wsr.getSsid(), Integer.toString(mode) });

        if(rs != null) {
          // A failed query leaves isBlacklisted false, so that result is kept.
          isBlacklisted = rs.hasRow() && rs.getInt(0) > 0;
          rs.close();
        }

        if(!isBlacklisted) {
          result.addElement(wsr);
        }
      }
    }

    return result;
  }

  @Override
  public void onCreate(SqliteDatabase db) {
    SqliteUtils.execute(db, "CREATE TABLE IF NOT EXISTS WifiBlacklist (mac INTEGER, mask INTEGER, ssid TEXT, mode INTEGER)");
    SqliteUtils.execute(db, "CREATE TABLE IF NOT EXISTS TriggerAction (id INTEGER PRIMARY KEY, type INTEGER)");
    SqliteUtils.execute(db, "CREATE TABLE IF NOT EXISTS TriggerActionParam (triggerActionId INTEGER, paramId INTEGER, value TEXT, FOREIGN KEY(triggerActionId) REFERENCES TriggerAction(id))");
    SqliteUtils.execute(db, "CREATE TABLE IF NOT EXISTS TriggerGroups (id INTEGER PRIMARY KEY, timestamp INTEGER, active INTEGER)");
    SqliteUtils.execute(db, "CREATE TABLE IF NOT EXISTS TriggerTimestamps (id INTEGER PRIMARY KEY, timestamp INTEGER)");
  }

  @Override
  public void onUpgrade(SqliteDatabase db, int oldVersion, int newVersion) {
    // Upgrading from any version discards all stored groups, actions, blacklist entries and
    // timestamps and recreates empty tables; TriggerActionParam is dropped before TriggerAction,
    // which it references.
    SqliteUtils.execute(db, "DROP TABLE IF EXISTS WifiBlacklist");
    SqliteUtils.execute(db, "DROP TABLE IF EXISTS TriggerActionParam");
    SqliteUtils.execute(db, "DROP TABLE IF EXISTS TriggerAction");
    SqliteUtils.execute(db, "DROP TABLE IF EXISTS TriggerGroups");
    SqliteUtils.execute(db, "DROP TABLE IF EXISTS TriggerTimestamps");
    onCreate(db);
  }

  public synchronized void setupTriggers(ConfigResponse msg) {
    if(database == null) {
      DebugLog.warn("Cannot setup triggers as the database has not been opened.");
    } else if(msg == null) {
      DebugLog.warn("Cannot setup triggers as the config message is null.");
    } else {
      ConfigList list = (ConfigList)msg.response.getValue();

      if(list == null) {
        DebugLog.warn("Cannot setup triggers as the config message does not contain a response.");
      } else {
        // txStart is moved to now after each step, so every logged duration covers only that step.
        long txStart = CodecUtils.nowMillis();

        // Every write below goes into one transaction, closed by endTransaction at the end.
        SqliteUtils.beginTransaction(database);

        GroupList groups = (GroupList)list.groups.getValue();

        if (groups != null) {
          // Groups are replaced wholesale, each saved inactive; handlers get the config only when
          // the message carries a group list.
          SqliteUtils.execute(database, "DELETE FROM TriggerGroups");
          groups.reset();
          ResponseItem grp = (ResponseItem)groups.next();
          while (grp != null) {
            saveGroup(grp.groupId.getValue(0), grp.timestamp.getValue(0L));
            grp = (ResponseItem)groups.next();
          }

          long now = CodecUtils.nowMillis();
          DebugLog.info("TriggerManager.setupTriggers() - update timestamps duration = " + (now - txStart) + "ms");
          txStart += (now - txStart);

          Enumeration e = triggers.elements();
          while(e.hasMoreElements()) {
            Trigger trigger = (Trigger)e.nextElement();
            trigger.applyConfig(msg);

            now = CodecUtils.nowMillis();
            DebugLog.info("TriggerManager.setupTriggers() - update " + trigger.getClass().getSimpleName() + " duration = " + (now - txStart) + "ms");
            txStart += (now - txStart);
          }
        }

        TriggerActionConfig actionConfig = (TriggerActionConfig)list.actionConfig.getValue();

        if (actionConfig != null) {
          // Actions are replaced wholesale along with their timestamp; params are deleted before
          // actions because they reference them.
          saveTimestamp(TIMESTAMP_ACTIONS, actionConfig.timestamp.getValue(0L));
          SqliteUtils.execute(database, "DELETE FROM TriggerActionParam");
          SqliteUtils.execute(database, "DELETE FROM TriggerAction");
          TriggerActionList actionList = (TriggerActionList)actionConfig.actions.getValue();
          if(actionList != null) {
            SqliteStatement tas = database.compile("INSERT INTO TriggerAction (id, type) VALUES (?, ?)");
            SqliteStatement taps = database.compile("INSERT INTO TriggerActionParam (triggerActionId, paramId, value) VALUES (?, ?, ?)");
            actionList.reset();
            for (TriggerActionEntry action = (TriggerActionEntry)actionList.next(); action != null; action = (TriggerActionEntry)actionList.next()) {
              // Entries missing an id or a type are skipped together with their params.
              if(action.id.isSet && action.type.isSet) {
                tas.clearBindings();
                tas.bind(1, action.id.getValue(0));
                tas.bind(2, action.type.getValue(0));
                tas.executeInsert();

                ActionParamList params = (ActionParamList)action.params.getValue();
                if(params != null) {
                  params.reset();
                  for(AuxParamNode param = (AuxParamNode)params.next(); param != null; param = (AuxParamNode)params.next()) {
                    taps.clearBindings();
                    taps.bind(1, action.id.getValue(0));
                    taps.bind(2, param.paramId.getValue(0));
                    taps.bind(3, param.value.getValue(null));
                    taps.executeInsert();
                  }
                }
              }
            }

            tas.close();
            taps.close();
          }

          long now = CodecUtils.nowMillis();
          DebugLog.info("TriggerManager.setupTriggers() - update actions duration = " + (now - txStart) + "ms");
          txStart += (now - txStart);
        }

        BlacklistConfig blist = (BlacklistConfig)list.blacklistConfig.getValue();
        if (blist != null) {
          saveTimestamp(TIMESTAMP_BLACKLIST, blist.timestamp.getValue(0L));
          SqliteUtils.execute(database, "DELETE FROM WifiBlacklist");
          BlacklistList blacklist = (BlacklistList)blist.blacklist.getValue();
          if(blacklist != null) {
            SqliteStatement wbs = database.compile("INSERT INTO WifiBlacklist (mac, mask, ssid, mode) VALUES (?, ?, lower(?), ?)");
            blacklist.reset();
            for(BlacklistEntry entry = (BlacklistEntry)blacklist.next(); entry != null; entry = (BlacklistEntry)blacklist.next()) {
              wbs.clearBindings();
              if(entry.mac.isSet) {
                wbs.bind(1, entry.mac.getValue(0L));
                // Without an explicit mask the full 48 bits of the address are compared.
                wbs.bind(2, entry.mac.getMaskOr(0xffffffffffffL));
              } else {
                // No mac leaves both columns null, which the filter query treats as any address.
                wbs.bindNull(1);
                wbs.bindNull(2);
              }

              wbs.bind(3, entry.ssid.getValue(null));

              // A missing mode is stored as null, matching any mode in filterBlacklisted.
              if(entry.mode.isSet) {
                wbs.bind(4, entry.mode.getValue(1));
              } else {
                wbs.bindNull(4);
              }

              wbs.executeInsert();
            }

            wbs.close();
          }

          long now = CodecUtils.nowMillis();
          DebugLog.info("TriggerManager.setupTriggers() - update blacklist duration = " + (now - txStart) + "ms");
          txStart += (now - txStart);
        }

        SqliteUtils.endTransaction(database);

        DebugLog.info("TriggerManager.setupTriggers() - end transaction duration = " + (CodecUtils.nowMillis() - txStart) + "ms");
      }
    }
  }

  /**
   * Evaluates every handler regardless of which scan kind prepared the data and returns true if
   * any fired; a throwing handler is logged and counts as not fired. Shares the instance monitor
   * with setupTriggers, so config is not rewritten mid-evaluation.
   */
  private synchronized boolean evaluateTriggers(SensorData sensorData, TriggerSink triggerSink) {
    boolean fired = false;
    Enumeration e = triggers.elements();
    while(e.hasMoreElements()) {
      Trigger trigger = (Trigger)e.nextElement();

      try {
        boolean t = trigger.evaluate(sensorData, triggerSink);
        if(t) fired = true;
      } catch (Exception ex) { 
        DebugLog.error("Exception evaluating trigger " + trigger.getClass().getName() + " - " + ex.getMessage());
      }
    }

    return fired;
  }

  public void fillStatusRequest(TriggerStatusRequest msg, boolean forceZero) {
    // With forceZero every timestamp is reported as 0 while group ids are still listed.
    TriggerStatusRequest tsr = msg;
    ((BlacklistTimestampRequest)tsr.blacklistTimestamp.create()).timestamp.setValue(forceZero ? 0L : loadTimestamp(TIMESTAMP_BLACKLIST));
    ((ActionTimestampRequest)tsr.actionTimestamp.create()).timestamp.setValue(forceZero ? 0L : loadTimestamp(TIMESTAMP_ACTIONS));

    TriggerGroupList groups = (TriggerGroupList)tsr.groups.create();
    QueryResult rs = database.query("SELECT * FROM TriggerGroups", null);
    if(rs != null) {
      while(rs.hasRow()) {
        TriggerGroupEntry group = groups.newItem();
        group.id.setValue(rs.getInt(0));
        group.timestamp.setValue(forceZero ? 0L : rs.getLong(1));
        groups.add(group);
        rs.moveToNext();
      }

      rs.close();
    }

    // An empty group table still yields one entry with id 0 and timestamp 0, so the list is never
    // empty.
    if(groups.size() == 0) {
      TriggerGroupEntry group = groups.newItem();
      group.id.setValue(0);
      group.timestamp.setValue(0L);
      groups.add(group);
    }
  }

  private void saveTimestamp(int type, long timestamp) {
    // INSERT OR REPLACE on the primary key keeps one row per timestamp type.
    SqliteStatement st = database.compile("INSERT OR REPLACE INTO TriggerTimestamps (id, timestamp) VALUES (?, ?)");
    st.bind(1, type);
    st.bind(2, timestamp);
    st.execute();
    st.close();
  }

  private long loadTimestamp(int type) {
    // 0 is passed as the fallback for a type with no saved row.
    return SqliteUtils.queryLong(database,
                                 "SELECT timestamp FROM TriggerTimestamps WHERE id=?",
                                 new String[] { String.valueOf(type) },
                                 0L);
  }

  private void saveGroup(int groupId, long timestamp) {
    // Groups are written inactive; updateActiveGroups sets the flag later.
    SqliteStatement st = database.compile("INSERT OR REPLACE INTO TriggerGroups (id, timestamp, active) VALUES (?, ?, 0)");
    st.bind(1, groupId);
    st.bind(2, timestamp);
    st.execute();
    st.close();
  }

  /**
   * Carries one scan from its start to the worker: the sensor data, the event logger begun when
   * the scan started, and the callback, which may be null.
   */
  private class ScanJob {
    private SensorData sensorData;
    private ZdaEventLogger timer;
    private ScanCallback callback;

    private ScanJob(SensorData sd, ZdaEventLogger t, ScanCallback c) {
      this.sensorData = sd;
      this.timer = t;
      this.callback = c;
    }

    public SensorData getSensorData() { return sensorData; }
    public ZdaEventLogger getTimer() { return timer; }
    public ScanCallback getCallback() { return callback; }
  }
}
