/*
 * RandomProvider that returns the Random held by its i1 storage object, and checks it for null
 * before casting.
 */
package util.random;

import com.google.android.gms.common.api.internal.i1;

import java.util.Random;

import app.util.WeatherIcons;

public final class StoredRandomProvider extends RandomProvider {
    public final i1 storage = new i1(1);

    @Override
    public final Random obtainRandom() {
        Object obj = this.storage.get();
        WeatherIcons.checkNotNullWithSuffix(obj, "implStorage.get()");
        return (Random) obj;
    }
}
