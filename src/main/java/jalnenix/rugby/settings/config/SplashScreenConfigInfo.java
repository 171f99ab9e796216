package jalnenix.rugby.settings.config;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jalnenix.rugby.Serialization;

/**
 * Holds a splash image url and a display duration from JSON, and serializes both by hand in a
 * fixed order. The duration is a boxed Integer, so an absent JSON value stays null rather than
 * becoming zero.
 */
public class SplashScreenConfigInfo implements Serializable {
    @Key("ImageUrlAndroid")
    private String imageUrl;

    @Key("Duration")
    private Integer time;

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getTime() {
        return time;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        Serialization.writeNullableString(out, imageUrl);
        Serialization.writeNullableInt(out, time);

    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        imageUrl =  Serialization.readNullableString(in);
        time =  Serialization.readNullableInt(in);
    }
}
