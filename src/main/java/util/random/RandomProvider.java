/*
 * Abstract source of a java.util.Random; RandomHolder picks the concrete provider by API level.
 */
package util.random;

import java.util.Random;

public abstract class RandomProvider extends RandomHolder {
    public abstract Random obtainRandom();
}
