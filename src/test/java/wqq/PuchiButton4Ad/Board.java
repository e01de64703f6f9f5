/*
 * Gives the board's tests a shared Robolectric setup and helpers to drive and inspect the launcher
 * activity. Before each test, setUp does three things: it gives every data source a 100 ms
 * duration with no preparation delay, records the shadow of every MediaPlayer created into
 * players, and registers one accelerometer. start() must come after setUp so that the activity's
 * players are recorded. A test may replace the media info provider before calling start(). The
 * other helpers read what start() built: bubbles, stars, vibration and player states.
 */
package wqq.PuchiButton4Ad;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

/**
 * What the board's tests share: the device's codec, accelerometer and media players, and the
 * launcher activity started as the device starts it.
 */
public abstract class Board {

	/**
	 * The data source expected when a pop plays the built-in sound: this package's
	 * android.resource URI plus the raw resource id.
	 */
	static final DataSource PUCHI = DataSource.toDataSource("android.resource://wqq.PuchiButton4Ad/" + R.raw.sound_puchi);

	final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Players in creation order; released ones stay in the list, so tests compare states rather
	 * than the list's size.
	 */
	final List<ShadowMediaPlayer> players = new ArrayList<>();
	final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	/**
	 * Both stay null until start(), so every helper that reads main needs start() first.
	 */
	ActivityController<Main> controller;
	Main main;

	@Before
	public void setUp() {
		// The device's codec: the host plays the media it is given.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
	}

	void start() {
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
	}

	/**
	 * Collects bubbles row by row, left to right; any child of TopView that is not a TableRow, or
	 * row child that is not an ImageView, throws ClassCastException.
	 */
	List<ImageView> bubbles() {
		List<ImageView> list = new ArrayList<>();
		TableLayout top = (TableLayout) main.findViewById(R.id.TopView);
		for (int numRow = 0; numRow < top.getChildCount(); ++numRow) {
			TableRow row = (TableRow) top.getChildAt(numRow);
			for (int numButton = 0; numButton < row.getChildCount(); ++numButton) {
				list.add((ImageView) row.getChildAt(numButton));
			}
		}
		return list;
	}

	/**
	 * Returns whether the view consumed an event of this action at point (1, 1).
	 */
	static boolean touch(View v, int action) {
		return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}

	/** What the playing players play. */
	List<DataSource> playing() {
		List<DataSource> list = new ArrayList<>();
		for (ShadowMediaPlayer p : players) {
			// Only STARTED counts, so a player that has finished or been released drops out.
			if (p.getState() == ShadowMediaPlayer.State.STARTED) {
				list.add(p.getDataSource());
			}
		}
		return list;
	}

	int unreleased() {
		int count = 0;
		for (ShadowMediaPlayer p : players) {
			// Released players are in END; every other state counts as still holding resources.
			count += p.getState() == ShadowMediaPlayer.State.END ? 0 : 1;
		}
		return count;
	}

	/**
	 * 0 when nothing has vibrated.
	 */
	long vibrated() {
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	/**
	 * Maps 0..3 to stars 01..04; any other num throws ArrayIndexOutOfBoundsException.
	 */
	ImageView star(int num) {
		return (ImageView) main.findViewById(new int[] {R.id.ImageViewStar01, R.id.ImageViewStar02,
			R.id.ImageViewStar03, R.id.ImageViewStar04}[num]);
	}

	/**
	 * Sends x with y and z at 0, always at timestamp 1, only to listeners registered at that
	 * moment.
	 */
	void shake(float x) {
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
			SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, 0, 0})
				.setTimestamp(1).build());
	}
}
