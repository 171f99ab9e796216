/*
 * A single enum instance that, on initialize, copies a bundled database from the app assets into
 * the app's databases folder if no file is there yet, then builds the DatabaseHelper over it.
 * getTriviaItems queries the trivia table through that helper, filtered by the current language
 * setting. initialize must run before getDbTable or getTriviaItems, because databaseHelper stays
 * null until then.
 */
package jalnenix.rugby.database;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.List;

import jalnenix.rugby.settings.Settings;

public enum DbManager {
  Instance;

  private DatabaseHelper databaseHelper;
  private Context context;

  public void initialize(Context context) {
    this.context = context;
    // The copy runs first, so the bundled file is already in place when the helper later opens
    // rugbyV2.db.
    copyDatabaseFromAssets();
    databaseHelper = new DatabaseHelper(context);
  }

  public <TDbTable, TId> RuntimeExceptionDao<TDbTable, TId> getDbTable(Class<TDbTable> clazz) {
    return databaseHelper.getDbTable(clazz);
  }

  public List<TriviaItem> getTriviaItems(Context context) {
    try {
      QueryBuilder<TriviaItem, Object> builder = DbManager.Instance.getDbTable(TriviaItem.class).queryBuilder();
      // Only rows whose lang column equals the code of the language currently selected in Settings
      // are returned; the context parameter is used only to read that setting.
      builder.where().eq(TriviaItem.LANG_FIELD_NAME, Settings.Language.get(context).getCode());
      PreparedQuery<TriviaItem> query = builder.prepare();
      return DbManager.Instance.getDbTable(TriviaItem.class).query(query);
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  // Copies the bundled database from assets on first launch
  private void copyDatabaseFromAssets() {
    // The path is the app data directory (the parent of the files directory) plus databases/,
    // under the same file name that DatabaseHelper uses.
    File dbFile = new File(context.getFilesDir().getParent() + "/databases/rugbyV2.db");
    if (!dbFile.exists()) {
      try {
        File databaseFolder = new File(context.getFilesDir().getParent() + "/databases/");
        databaseFolder.mkdirs();
        InputStream assetsDB = context.getAssets().open("rugbyV2.db");
        OutputStream dbOut = new FileOutputStream(dbFile);

        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop; each pass writes only the bytes
        // actually read.
        while ((length = assetsDB.read(buffer)) > 0) {
          dbOut.write(buffer, 0, length);
        }

        dbOut.flush();
        dbOut.close();
        assetsDB.close();
      } catch (IOException e) {
        // An I/O failure is only printed, and initialize goes on to create the helper.
        e.printStackTrace();
      }
    }
  }
}
