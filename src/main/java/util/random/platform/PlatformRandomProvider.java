/*
 * RandomProvider used from API 34 or when the level is unknown. It returns the calling thread's
 * ThreadLocalRandom, so each thread gets its own generator, which should not be passed to other
 * threads.
 */
package util.random.platform;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import util.random.RandomProvider;
import app.util.WeatherIcons;

public final class PlatformRandomProvider extends RandomProvider {
    @Override
    public final Random obtainRandom() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        WeatherIcons.checkNotNullWithSuffix(current, "current()");
        return current;
    }
}
