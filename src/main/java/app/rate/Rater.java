/*
 * Lazily created singleton with no state: getInstance builds it on the first call and then reuses
 * it.
 */
package app.rate;

public class Rater {

    public static volatile Rater instance;

    public static Rater getInstance() {
        if (instance == null)
            instance = new Rater();

        return instance;
    }
}
