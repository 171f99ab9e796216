/*
 * Pairs two sharing message configurations, one for trivia results and one for articles, read from
 * the JSON keys trivia and article. Both fields are package-private, so classes in this package
 * can read or replace them directly, not only through the getters. Trivia is written before the
 * article config, and readObject reads in that same order.
 */
package jalnenix.rugby.settings.config;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jalnenix.rugby.Serialization;

public class SharingConfigInfo implements Serializable {
    @Key("trivia")
    SharingMessageConfigInfo triviaSharingConfigInfo;
    @Key("article")
    SharingMessageConfigInfo articleMessageConfigInfo;

    public SharingMessageConfigInfo getArticleMessageConfigInfo() {
        return articleMessageConfigInfo;
    }

    public SharingMessageConfigInfo getTriviaSharingConfigInfo() {
        return triviaSharingConfigInfo;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        Serialization.writeNullableObject(out, triviaSharingConfigInfo);
        Serialization.writeNullableObject(out, articleMessageConfigInfo);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        triviaSharingConfigInfo =  Serialization.readNullableObject(in);
        articleMessageConfigInfo =  Serialization.readNullableObject(in);
    }
}
