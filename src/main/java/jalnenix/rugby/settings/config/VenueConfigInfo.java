/*
 * Holds a venue entry from the config (id, name and article id), mapped from JSON with @Key and
 * saved with custom serialization. equals delegates to Utils.objectEqualTo. The class also
 * implements areEqual from EqualsTypedChecker, which compares venues by id alone.
 */
package jalnenix.rugby.settings.config;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jalnenix.rugby.Serialization;

import org.zuzuk.utils.EqualsTypedChecker;
import org.zuzuk.utils.Utils;

public class VenueConfigInfo implements Serializable, EqualsTypedChecker<VenueConfigInfo> {
    @Key
    private int id;
    @Key
    private String name;
    @Key
    private int articleId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getArticleId() {
        return articleId;
    }

    @Override
    public boolean equals(Object obj) {
        return Utils.objectEqualTo(this, obj);
    }

    @Override
    public boolean areEqual(VenueConfigInfo id1, VenueConfigInfo id2) {
        return id1.getId() == id2.getId();
    }

    /**
     * The three fields are written in this order, and readObject reads them back in the same
     * order.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        Serialization.writeNullableInt(s, id);
        Serialization.writeNullableString(s, name);
        Serialization.writeNullableInt(s, articleId);
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        id = Serialization.readNullableInt(s);
        name = Serialization.readNullableString(s);
        articleId = Serialization.readNullableInt(s);
    }
}
