/*
 * Preference screen for sound, vibration and the star effect, plus static accessors that Main
 * reads from the default SharedPreferences. onCreate builds the sound list from this app's arrays,
 * then appends each sound_kind_ex and sound_kind_value_ex pair found in packages sharing the uid.
 * The stored sound value is a resource name that Main looks up as a raw resource.
 */
package wqq.PuchiButtonLib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import wqq.android.BridgeLv3;

public class Settings
	extends PreferenceActivity {

	/**
	 * OptSound is also the key of the ListPreference that onCreate looks up; its default names the
	 * raw resource sound_puchi.
	 */
	private static final String OptSound = "sound";
	private static final String OptSound_Default = "sound_puchi";
	private static final String OptVibrator = "vibrator";
	private static final String OptEffect = "effect";

	boolean m_bContentChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);

		// Entries are the labels shown and values are what gets stored, so the two arrays must
		// stay index-aligned.
		ListPreference lp = (ListPreference) findPreference(OptSound);

		Resources res = getResources();
		String entries[] = res.getStringArray(R.array.sound_kind);
		String values[] = res.getStringArray(R.array.sound_kind_value);

		int uid = BridgeLv3.getUid(this);
		PackageManager pm = getPackageManager();
		String packageNames[] = pm.getPackagesForUid(uid);

		//同じUIDのパッケージが持つ追加サウンドを選択肢に加える
		for (int num = 0; num < packageNames.length; ++num) {
			String packageName = packageNames[num];
			Context contextEx;
			try {
				contextEx = createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
			}
			catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				continue;
			}

			Resources resources = contextEx.getResources();
			// A package counts only if it defines both arrays; getIdentifier gives 0 for a missing
			// one.
			int idEntries = resources.getIdentifier("sound_kind_ex", "array", packageName);
			int idValues = resources.getIdentifier("sound_kind_value_ex", "array", packageName);
			if (idEntries == 0 || idValues == 0) {
				continue;
			}

			String entries_add[] = resources.getStringArray(idEntries);
			String values_add[] = resources.getStringArray(idValues);
			// Mismatched lengths would misalign labels and values, so such a package is skipped
			// entirely.
			if (entries_add.length != values_add.length) {
				continue;
			}

			// The lists grow by copying: with 2 built-in sounds and a package adding 3, both
			// arrays become 5 long, with the extras after the built-ins in package order.
			String entries_tmp[] = new String[entries.length + entries_add.length];
			String values_tmp[] = new String[values.length + values_add.length];

			System.arraycopy(entries, 0, entries_tmp, 0, entries.length);
			System.arraycopy(values, 0, values_tmp, 0, values.length);
			System.arraycopy(entries_add, 0, entries_tmp, entries.length, entries_add.length);
			System.arraycopy(values_add, 0, values_tmp, values.length, values_add.length);
			entries = entries_tmp;
			values = values_tmp;
		}

		lp.setEntries(entries);
		lp.setEntryValues(values);
	}

	public static boolean getVibrator(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Vibration defaults to on when never set.
		return preferences.getBoolean(OptVibrator, true);
	}

	public static String getSound(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString(OptSound, OptSound_Default);
	}

	public static void setSoundDefault(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor e = preferences.edit();
		e.putString(OptSound, OptSound_Default);
		// commit writes synchronously, so Main's getSound right after this call sees the default.
		e.commit();
	}

	public static boolean getEffect(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The star effect defaults to on when never set.
		return preferences.getBoolean(OptEffect, true);
	}
}
