/*
 * Drives each board feature through the launcher activity and checks what users would notice:
 * bubbles, stars, menu, vibration, sound, shake resets and player release across pause, resume and
 * a return from Settings. A test changes preferences or the media info provider before calling
 * start(), so the activity is created with them in place.
 */
package wqq.PuchiButton4Ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The board's behaviour, run through the launcher activity as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest
	extends Board {

	@Test
	public void startShowsFullBoardHiddenStarsAndMenu() {
		start();
		assertTrue(bubbles().size() > 1);
		for (ImageView bubble : bubbles()) {
			assertTrue(bubble.isShown());
			// True for ACTION_MOVE shows that an unpopped bubble consumes touches even when they
			// do not pop it.
			assertTrue(touch(bubble, MotionEvent.ACTION_MOVE));
		}
		for (int num = 0; num < 4; ++num) {
			assertEquals(View.INVISIBLE, star(num).getVisibility());
		}
		Menu menu = shadowOf(main).getOptionsMenu();
		assertEquals("New", menu.findItem(R.id.menu_new).getTitle().toString());
		assertEquals("Setting", menu.findItem(R.id.menu_setting).getTitle().toString());
	}

	@Test
	public void popVibratesPlaysAndHidesBubbleForGood() {
		start();
		ImageView bubble = bubbles().get(0);
		assertTrue(touch(bubble, MotionEvent.ACTION_DOWN));
		assertEquals(50, vibrated());
		assertEquals(List.of(PUCHI), playing());
		assertEquals(View.INVISIBLE, bubble.getVisibility());
		// A popped bubble no longer consumes a DOWN, and it starts no second sound.
		assertFalse(touch(bubble, MotionEvent.ACTION_DOWN));
		assertEquals(1, playing().size());
	}

	@Test
	public void starsFlyOutFromPoppedBubbleCornersThenHide() throws Exception {
		start();
		List<List<int[]>> steps = new ArrayList<>();
		for (int num = 0; num < 4; ++num) {
			List<int[]> list = new ArrayList<>();
			steps.add(list);
			star(num).addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> list.add(new int[] {l, t}));
		}
		ImageView bubble = bubbles().get(5);
		View row = (View) bubble.getParent();
		// Expected star origins are the bubble's corners, moved into TopView's coordinates by the
		// row's offset and shifted by half a star so each star is centred on its corner.
		int half = star(0).getWidth() / 2;
		int w = bubble.getWidth();
		int[] xs = {row.getLeft() + bubble.getLeft() - half, row.getLeft() + bubble.getRight() - half};
		int[] ys = {row.getTop() + bubble.getTop() - half, row.getTop() + bubble.getBottom() - half};

		touch(bubble, MotionEvent.ACTION_DOWN);
		// Waits at most 100 × 20 ms, running due main-looper work after each sleep, until star 0
		// has been laid out four times and is hidden.
		for (int wait = 0; wait < 100 && (steps.get(0).size() < 4 || star(0).isShown()); ++wait) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Stars 0..3: top left, bottom left, top right, bottom right; each step a third of a bubble out.
		for (int num = 0; num < 4; ++num) {
			// sx is −1 for stars 0 and 1 (left) and +1 for 2 and 3; sy is −1 for even stars (top).
			int sx = num < 2 ? -1 : 1;
			int sy = num % 2 == 0 ? -1 : 1;
			assertEquals(4, steps.get(num).size());
			for (int step = 0; step < 4; ++step) {
				// Step 0 sits on the corner and each later step adds w/3 outward; with w = 90,
				// star 3 at step 2 is at xs[1] + 60. Integer division truncates toward zero, so
				// −100 / 3 gives −33.
				assertEquals(xs[(sx + 1) / 2] + sx * w * step / 3, steps.get(num).get(step)[0]);
				assertEquals(ys[(sy + 1) / 2] + sy * w * step / 3, steps.get(num).get(step)[1]);
			}
			assertEquals(View.INVISIBLE, star(num).getVisibility());
		}
	}

	@Test
	public void newShowsEveryBubbleAndEachReactsAgain() {
		start();
		ImageView bubble = bubbles().get(3);
		touch(bubble, MotionEvent.ACTION_DOWN);
		touch(bubbles().get(4), MotionEvent.ACTION_DOWN);
		assertTrue(shadowOf(main).clickMenuItem(R.id.menu_new));
		for (ImageView each : bubbles()) {
			assertTrue(each.isShown());
		}
		assertTrue(touch(bubble, MotionEvent.ACTION_DOWN));
		assertEquals(View.INVISIBLE, bubble.getVisibility());
	}

	@Test
	public void shakeResetsBoardOnlyOnStrongSignFlip() {
		start();
		ImageView bubble = bubbles().get(0);
		touch(bubble, MotionEvent.ACTION_DOWN);
		// A flip from 5 to −3.9 is too weak to reset the board.
		shake(5);
		shake(-3.9f);
		assertEquals(View.INVISIBLE, bubble.getVisibility());
		// Two readings of the same sign never reset, however strong.
		shake(-5);
		shake(-8);
		assertEquals(View.INVISIBLE, bubble.getVisibility());
		// The flip from −8 to 5 is strong enough, so the popped bubble returns.
		shake(5);
		assertTrue(bubble.isShown());
	}

	@Test
	public void pauseStopsShakeAndReleasesPlayersUntilResume() {
		start();
		ImageView bubble = bubbles().get(0);
		touch(bubble, MotionEvent.ACTION_DOWN);
		controller.pause();
		// Pause releases every player, and shakes sent while paused reach no listener.
		assertEquals(0, unreleased());
		shake(5);
		shake(-5);
		assertEquals(View.INVISIBLE, bubble.getVisibility());
		controller.resume();
		// Resume creates a fresh set of four; the released players stay in the list in END.
		assertEquals(4, unreleased());
		shake(-5);
		shake(5);
		assertTrue(bubble.isShown());
	}

	@Test
	public void vibratorAndEffectOffNeitherVibratesNorShowsStars() throws Exception {
		// commit writes synchronously, so both switches are stored before the activity starts.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
			.putBoolean("vibrator", false).putBoolean("effect", false).commit();
		start();
		touch(bubbles().get(0), MotionEvent.ACTION_DOWN);
		// Gives any star animation time to run; the stars must stay invisible.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, vibrated());
		for (int num = 0; num < 4; ++num) {
			assertEquals(View.INVISIBLE, star(num).getVisibility());
		}
	}

	@Test
	public void soundThatCannotPlayShowsToastAndBubbleStillHides() {
		// This replaces setUp's provider, since @Before has already run, so no data source can be
		// played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);
		start();
		// Clears any toasts from start-up, so the latest toast comes from the pop.
		ShadowToast.reset();
		ImageView bubble = bubbles().get(0);
		touch(bubble, MotionEvent.ACTION_DOWN);
		assertEquals(app.getString(R.string.error_media_player_create), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, bubble.getVisibility());
	}

	@Test
	public void returnFromSettingsReleasesReplacedPlayer() {
		start();
		shadowOf(main).clickMenuItem(R.id.menu_setting);
		// Follows the device's return path: the result arrives after restart and start and before
		// resume.
		controller.pause().stop().restart().start();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 0, null);
		controller.resume();
		// Only the current four players may remain, so the players replaced on return must have
		// been released.
		assertEquals(4, unreleased());
	}
}
