package jalnenix.rugby.settings.config;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jalnenix.rugby.Serialization;

public class GoogleAnalyticsInfo implements Serializable {
    @Key
    private String[] content;

    @Key
    private String[] app;

    public String[] getContent() {
        return content;
    }

    public String[] getApp() {
        return app;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        Serialization.writeNullableObject(out, content);
        Serialization.writeNullableObject(out, app);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        content =  (String[]) Serialization.readNullableObject(in);
        app =  (String[]) Serialization.readNullableObject(in);
    }
}
