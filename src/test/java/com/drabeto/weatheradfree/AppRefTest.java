/*
 * Checks that the application Robolectric builds from the manifest is an AppRef, and that it is
 * the same object both AppRef.getContext() and the static AppRef.instance return.
 */
package com.drabeto.weatheradfree;

import static org.junit.Assert.assertSame;

import com.drabeto.weatheradfree.controller.AppRef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRefTest {
	@Test
	public void theManifestsApplicationHandsOutItsContext() {
		AppRef app = (AppRef) RuntimeEnvironment.getApplication();
		assertSame(app, AppRef.getContext());
		assertSame(app, AppRef.instance);
	}
}
