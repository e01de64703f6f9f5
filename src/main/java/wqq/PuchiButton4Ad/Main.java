package wqq.PuchiButton4Ad;

import android.content.Intent;

/**
 * The launcher activity: the library's bubble-wrap screen, opening this package's Settings.
 */
public class Main
	extends wqq.PuchiButtonLib.Main {

	/**
	 * 設定画面を開く（戻りでonActivityResultが呼ばれる）
	 */
	@Override
	protected void startSettingsActivity() {
		// startActivityForResult, not startActivity, so the return from Settings gets a callback.
		startActivityForResult(new Intent(this, Settings.class), 0);
	}
}
