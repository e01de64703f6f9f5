/*
 * Checks SoundPlayer's pool of players. init prepares four players, and a fifth play with none
 * free creates an extra one. Once 200 ms of looper time pass, beyond the 100 ms duration, all five
 * finished players are released. release() then ends the player made for a later play.
 */
package wqq.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import wqq.PuchiButton4Ad.R;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {

	final List<ShadowMediaPlayer> players = new ArrayList<>();

	long count(State state) {
		return players.stream().filter(p -> p.getState() == state).count();
	}

	@Test
	public void poolMakesExtraPlayerWhenNoneReadyAndReleasesFinishedAndAll() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		SoundPlayer sound = new SoundPlayer(RuntimeEnvironment.getApplication(), R.raw.sound_puchi);
		assertTrue(sound.init());
		assertEquals(4, count(State.PREPARED));

		for (int num = 0; num < 5; ++num) {
			assertTrue(sound.Play());
		}
		assertEquals(5, count(State.STARTED));

		// 200 ms is past the 100 ms duration, so every started player's completion fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(5, count(State.END));

		assertTrue(sound.Play());
		sound.release();
		// The sixth player, created for the last play, is in END only after release().
		assertEquals(6, count(State.END));
	}
}
