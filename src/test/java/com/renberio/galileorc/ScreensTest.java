/*
 * Walks the screens by their buttons: main to help and back, then main to the live view, to the
 * files overview, into each gallery and back, and out again, checking each start with next.
 */
package com.renberio.galileorc;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestSupport {

	@Test
	public void everyScreenOpensFromItsButton() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivity's camera_mgr is the very object that MyApplication made, not a second
		// manager.
		assertSame(MyApplication.camera, main.camera_mgr);
		assertTrue(MyApplication.width > 0 && MyApplication.height > 0);

		main.findViewById(R.id.helpimg).performClick();
		HelpActivity help = next(main, HelpActivity.class);
		help.bk.performClick();
		assertTrue(help.isFinishing());

		main.findViewById(R.id.mainplay).performClick();
		StartActivity live = next(main, StartActivity.class);
		live.findViewById(R.id.files).performClick();
		FilesActivity files = next(live, FilesActivity.class);
		files.snapshotIcon.performClick();
		next(files, FilesPhoto.class).findViewById(R.id.back).performClick();
		files.recordIcon.performClick();
		next(files, FilesVideo.class).findViewById(R.id.back).performClick();
		files.backButton.performClick();
		// isFinishing shows that the back button called finish; the activity is not destroyed
		// within the test.
		assertTrue(files.isFinishing());
		live.findViewById(R.id.back).performClick();
		assertTrue(live.isFinishing());
	}
}
