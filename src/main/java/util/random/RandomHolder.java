/*
 * Creates two shared singletons once, at class load: a SerializableRandom and the RandomProvider
 * chosen from AndroidVersion.sdkInt.
 */
package util.random;

import compat.AndroidVersion;
import util.random.platform.PlatformRandomProvider;

public abstract class RandomHolder {
    public static final SerializableRandom defaultInstance;
    public static final RandomProvider randomInstance;

    static {
        SerializableRandom serializableRandom = new SerializableRandom();
        defaultInstance = serializableRandom;
        Integer num = AndroidVersion.sdkInt;
        // Only a known API level below 34 uses the stored Random instance.
        randomInstance = (num != null && num.intValue() < 34) ? new StoredRandomProvider() : new PlatformRandomProvider();
    }
}
