/*
 * Base for the Robolectric tests: before each it points StartActivity at this test's MyApplication
 * camera and clears the connection flags, and after each it shuts the camera library down.
 */
package com.renberio.galileorc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.thinker.camlib.CamLib;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Each test starts as a new process would: MyApplication's camera, not connected. */
public abstract class AppTestSupport {

	@Before
	public void newProcess() {
		// These fields are static and outlive a test, so without this reset one test's connection
		// would show in the next.
		StartActivity.camera_mgr = MyApplication.camera;
		CameraManage.connect_status = false;
		CameraManage.play_status = false;
	}

	@After
	public void endProcess() {
		CamLib.deinitIpcamLib();
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			// Robolectric's main looper runs posted work only when idled, so callbacks sent from
			// other threads would never land without this.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Brings up the activity that the given one started last. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue(intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
