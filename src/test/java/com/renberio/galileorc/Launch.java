/*
 * Prints the screen size that MyApplication read and fails unless the main play button is on
 * screen.
 */
package com.renberio.galileorc;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the phone's launcher does: Robolectric makes the manifest's Application,
 * then the launcher activity comes up. Run by name: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The fields are already set, because Robolectric runs Application.onCreate before it
		// builds the activity.
		System.out.println("Started " + main.getClass().getSimpleName() + " with "
				+ MyApplication.width + "x" + MyApplication.height + " under MyApplication");
		assertTrue(main.findViewById(R.id.mainplay).isShown());
	}
}
