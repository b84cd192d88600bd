/*
 * Test-side stand-in for the Play services app on the Robolectric device: its availability check
 * (GoogleApiAvailability.isGooglePlayServicesAvailable) answers SUCCESS, as on a phone with Play
 * services, where the real check would look for the signed Play services and Play Store packages.
 * The fused location it guards is the stand-in in stubs/com/google/android/gms/location. Use it
 * with @Config(shadows = ShadowPlayServicesAvailability.class) or the shadows= line of
 * robolectric.properties.
 */
package standin;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GooglePlayServicesUtilLight.class)
public class ShadowPlayServicesAvailability {

	@Implementation
	protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
		// Any context and minimum version give SUCCESS, so code behind the check always takes the
		// Play services path.
		return ConnectionResult.SUCCESS;
	}
}
