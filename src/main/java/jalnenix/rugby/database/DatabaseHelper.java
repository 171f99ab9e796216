/*
 * Registers TriviaItem as the only table of an OrmLite helper over the database file rugbyV2.db at
 * schema version 1.
 */
package jalnenix.rugby.database;

import android.content.Context;

import org.zuzuk.database.BaseOrmLiteHelper;

public class DatabaseHelper extends BaseOrmLiteHelper {

  public DatabaseHelper(Context context) {
    super(context, "rugbyV2.db", null, 1);
  }

  @Override
  protected Class[] getTables() {
    return new Class[]{TriviaItem.class};
  }
}
