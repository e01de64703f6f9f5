/*
 * Tests the Settings screen as the board opens it, and sounds served by a second package,
 * stubs.soundpack, which is registered with the package manager under the app's uid. Each test
 * installs that package before start(), opens Settings through the menu and comes back the way the
 * device does. One test instead stores a sound choice without installing the package and checks
 * what the app does with it.
 */
package wqq.PuchiButton4Ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

/**
 * The Settings screen opened from the board, and sounds from the add-on stand-in (stubs/soundpack)
 * installed under the app's uid as the device would.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
	extends Board {

	static final String ADDON = "stubs.soundpack";

	void installAddOn() {
		PackageInfo info = new PackageInfo();
		info.packageName = ADDON;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = ADDON;
		info.applicationInfo.uid = app.getApplicationInfo().uid;
		// The package's resources are read from this APK, so target/soundpack.apk must exist
		// before these tests run.
		info.applicationInfo.sourceDir = new File("target/soundpack.apk").getAbsolutePath();
		info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	Settings openSettings() {
		shadowOf(main).clickMenuItem(R.id.menu_setting);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
		// The board is paused and stopped because Settings now covers it.
		controller.pause().stop();
		return Robolectric.buildActivity(Settings.class, intent).setup().get();
	}

	@Test
	public void settingsFromMenuListAddOnSoundsAfterBuiltIn() {
		installAddOn();
		start();
		Settings settings = openSettings();
		assertNotNull((CheckBoxPreference) settings.findPreference("vibrator"));
		assertNotNull((CheckBoxPreference) settings.findPreference("effect"));
		ListPreference sound = (ListPreference) settings.findPreference("sound");
		// The built-in Pop comes first and the add-on's sounds follow; the values are raw resource
		// names.
		assertArrayEquals(new String[] {"Pop", "High pop", "Low pop"}, toStrings(sound.getEntries()));
		assertArrayEquals(new String[] {"sound_puchi", "sound_pop_high", "sound_pop_low"},
			toStrings(sound.getEntryValues()));
	}

	/**
	 * getEntries returns CharSequence[], and a CharSequence that is not a String never equals a
	 * String in assertArrayEquals; a null element throws.
	 */
	static String[] toStrings(CharSequence[] list) {
		String[] strings = new String[list.length];
		for (int num = 0; num < list.length; ++num) {
			strings[num] = list[num].toString();
		}
		return strings;
	}

	@Test
	public void popPlaysAddOnSoundChosenInSettings() throws Exception {
		installAddOn();
		start();
		((ListPreference) openSettings().findPreference("sound")).setValue("sound_pop_low");
		controller.restart().start();
		// A cancelled result with no data still counts as a return from Settings; the chosen sound
		// comes from the stored preference.
		shadowOf(main).receiveResult(new Intent(main, Settings.class), Activity.RESULT_CANCELED, null);
		controller.resume();

		touch(bubbles().get(0), MotionEvent.ACTION_DOWN);
		Context addOn = main.createPackageContext(ADDON, 0);
		// The id is looked up in the add-on's own resources, and the expected URI names the add-on
		// package, not this one.
		int id = addOn.getResources().getIdentifier("sound_pop_low", "raw", ADDON);
		assertEquals(List.of(DataSource.toDataSource("android.resource://" + ADDON + "/" + id)), playing());
	}

	@Test
	public void savedSoundNoPackageHoldsFallsBackToPuchi() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sound", "sound_pop_low").commit();
		start();
		// start() has overwritten the saved choice with sound_puchi because no installed package
		// holds sound_pop_low.
		assertEquals("sound_puchi", PreferenceManager.getDefaultSharedPreferences(app).getString("sound", null));
		touch(bubbles().get(0), MotionEvent.ACTION_DOWN);
		assertEquals(List.of(PUCHI), playing());
	}
}
