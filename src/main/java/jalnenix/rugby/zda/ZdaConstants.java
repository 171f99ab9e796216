/*
 * Holds the API key and password strings as public constants.
 */
package jalnenix.rugby.zda;

public class ZdaConstants {

    public static final String API_KEY = "YOUR_API_KEY";
    public static final String PASSWORD = "YOUR_PASSWORD";

}
