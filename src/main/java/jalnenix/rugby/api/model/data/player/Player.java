/*
 * Person extended with height and weight, both mapped from JSON as plain integers.
 */
package jalnenix.rugby.api.model.data.player;

import com.google.api.client.util.Key;

import java.io.Serializable;

public class Player extends Person implements Serializable{
    @Key private int height;
    @Key private int weight;

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }



}
