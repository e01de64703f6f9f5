/*
 * Shows a grid of image buttons in the TopView table; pressing one vibrates, plays the chosen
 * sound, hides that button and may play a four-star burst around it. Touch handling, the menu
 * reset and the shake reset meet in the m_bAllBlowUp flag and in the listener attached to each
 * button. The sound player and the shake listener exist only between onResume and onPause.
 * createSoundPlayer turns the sound name from Settings into a resource found in any package
 * sharing this app's uid. Subclasses supply only startSettingsActivity.
 */
package wqq.PuchiButtonLib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import wqq.android.BridgeLv3;
import wqq.android.ShakeListener;
import wqq.android.SoundPlayer;

public abstract class Main
	extends Activity {

	/**
	 * ボタンの押下イベントリスナー
	 *    * バイブレーション
	 *    * 効果音
	 *    * 押したボタンの非表示
	 *    * 星の表示
	 */
	View.OnTouchListener m_buttonOnTouchListener = new View.OnTouchListener() {
		// Reacts only to ACTION_DOWN, so a press takes effect as the finger lands; returning true
		// for every action keeps the rest of the gesture on this view.
		@Override
		public boolean onTouch(View v, MotionEvent e) {

			switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					boolean b;

					//バイブレータ
					vibrate();

					//効果音
					b = m_sound.Play();
					// A failed Play shows the error toast, but the button is still removed below,
					// so a press is never lost to a sound error.
					if (b == false) {
						//再生できなかった場合、ラベルを表示
						m_toast = Toast.makeText(Main.this, R.string.error_media_player_create, Toast.LENGTH_LONG);
						m_toast.show();
					}

					//自分自身は見えなくなり、クリック不可にする
					v.setVisibility(View.INVISIBLE);
					// Detaching the listener keeps the invisible button from firing again; only
					// resetView attaches it once more.
					v.setOnTouchListener(null);

					//シェイクでリセットできるようにする
					m_bAllBlowUp = false;

					//星の表示
					showStar(v);
					break;
			}
			return true;
		}
	};

	/**
	 * 全ボタンが残っているかどうか（シェイクでのリセット判定に利用）
	 */
	boolean m_bAllBlowUp = true;

	/**
	 * プチ音
	 */
	SoundPlayer m_sound;

	/**
	 * ボタン削除アニメーションに利用する座標
	 */
	Rect m_rectTop = new Rect();

	/**
	 * ボタン削除後に表示させる画像
	 */
	ImageView[] m_star = new ImageView[4];

	/**
	 * 表示要素のサイズ
	 */
	int m_widthButton;
	/**
	 * Button and star widths in pixels, captured in showStar and read by
	 * StarAsyncTask.onProgressUpdate; a new press overwrites them, also for an animation still
	 * running.
	 */
	int m_widthStar;

	/**
	 * バイブレーション
	 */
	void vibrate() {
		// The preference defaults to on, so vibration happens until it is turned off in Settings.
		boolean b = Settings.getVibrator(this);
		if (b) {
			//OSサービスから取得
			Vibrator vibratorService = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			//バイブレーション50msec
			vibratorService.vibrate(50);
		}
	}

	/**
	 * Resource情報
	 */
	class ResourceInfo {
		/**
		 * The context of the package that owns the resource, since m_id is looked up in that
		 * package's Resources.
		 */
		public Context m_context;
		public int m_id;
	}

	/**
	 * 同じUIDのパッケージからResourceを探索して、見つかったパッケージのContextとIDを返す
	 */
	ResourceInfo findResource(String strResource, String strType) {
		// Searches the packages sharing the uid from BridgeLv3.getUid, in the order
		// getPackagesForUid returns them, and the first whose resources define the name wins. A
		// package whose context cannot be created is logged and skipped, and null means none
		// matched. Example: ("sound_puchi", "raw") resolves in the first listed package that
		// declares raw/sound_puchi.
		int uid = BridgeLv3.getUid(this);
		PackageManager pm = getPackageManager();
		String packageNames[] = pm.getPackagesForUid(uid);

		ResourceInfo i;

		for (int num = 0; num < packageNames.length; ++num) {
			String packageName = packageNames[num];
			Context contextEx;
			try {
				contextEx = createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				continue;
			}

			//現在の設定を見つける
			Resources resources = contextEx.getResources();
			// getIdentifier returns 0 when the name is not defined, the only not-found signal
			// checked here.
			int idResource = resources.getIdentifier(strResource, strType, packageName);
			if (idResource != 0) {
				i = new ResourceInfo();
				i.m_context = contextEx;
				i.m_id = idResource;
				return i;
			}
		}

		return null;
	}

	/**
	 * SoundPlayerの解放
	 */
	void releaseSoundPlayer() {
		// Nulling the field makes a second call harmless, so onPause and createSoundPlayer can
		// both call it.
		if (m_sound != null) {
			m_sound.release();
			m_sound = null;
		}
	}

	/**
	 * SoundPlayerの生成
	 */
	void createSoundPlayer() {
		// The player this one replaces is released first.
		releaseSoundPlayer();

		//現在の設定を取得
		String currentSound = Settings.getSound(this);

		//パッケージ間でリソースを探索
		ResourceInfo i = findResource(currentSound, "raw");
		// A stored sound that no package defines falls back to the default name, which is saved
		// back so later reads start from the default too.
		if (i == null) {
			//設定のリソースが存在しない場合、設定を強制クリア
			Settings.setSoundDefault(this);
			//デフォルトの設定を再設定
			currentSound = Settings.getSound(this);
			//パッケージ間でリソースを探索
			i = findResource(currentSound, "raw");
		}

		//リソースを使って、SoundPlayerを作成
		m_sound = new SoundPlayer(i.m_context, i.m_id);
		//MediaPlayerの生成
		boolean b = m_sound.init();
		// init reports failure with false rather than throwing; the player object stays in m_sound
		// and is released as usual.
		if (b == false) {
			m_toast = Toast.makeText(Main.this, R.string.error_media_player_create, Toast.LENGTH_LONG);
			m_toast.show();
		}
	}

	/**
	 * 設定画面を開く
	 */
	abstract protected void startSettingsActivity();

	/**
	 * アプリの作成
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: createView sets the content view that the star lookups below need, and
		// hideStar needs all four array slots filled.
		super.onCreate(savedInstanceState);

		//ボリュームキーで音量調整するストリームを指定
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		//レイアウトを作成
		createView();

		//シェイクリスナー:シェイクを判定し、画面の初期化
		ShakeListener.registerShakeListener(this, new ShakeListener() {
			// Resets only when at least one button has been pressed since the last reset; shaking
			// a full grid does nothing.
			@Override
			protected void onShake() {
				//画面がクリアできるなら、クリアする。
				if (m_bAllBlowUp == false) {

					resetView();
				}
			}
		});

		//星の画像を取得
		m_star[0] = (ImageView) findViewById(R.id.ImageViewStar01);
		m_star[1] = (ImageView) findViewById(R.id.ImageViewStar02);
		m_star[2] = (ImageView) findViewById(R.id.ImageViewStar03);
		m_star[3] = (ImageView) findViewById(R.id.ImageViewStar04);
		// Stars start hidden and show only during an animation.
		hideStar();
	}

	/**
	 * Returning true makes the inflated menu visible.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;

		// Unknown item ids return false so the system continues its normal handling.
		switch (item.getItemId()) {
			case R.id.menu_new:
				resetView();
				break;
			case R.id.menu_setting:
				startSettingsActivity();
				break;
			default:
				ret = false;
				break;
		}
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Rebuilds the player on return from settings so a newly chosen sound takes effect. This
		// runs before the onResume of the same return, which builds it again and releases this one.
		createSoundPlayer();
	}

	/**
	 * Stopする場合
	 */
	@Override
	protected void onPause() {
		// The listener and player are torn down on each pause and rebuilt in onResume, so neither
		// outlives the visible period.
		super.onPause();

		//シェイクリスナー破棄
		ShakeListener.stop();

		//サウンドプレイヤー破棄
		releaseSoundPlayer();
	}

	/**
	 * Activityがユーザから見える状態
	 */
	@Override
	protected void onResume() {
		// Building the player here also picks up a newly chosen sound, since getSound is read
		// afresh.
		super.onResume();

		//シェイクリスナー登録
		ShakeListener.start();

		//サウンドプレイヤー作成
		createSoundPlayer();
	}

	/**
	 * ボタンの削除時に使う星を隠す
	 */
	void hideStar() {
		// All four stars are shared views that every StarAsyncTask moves.
		for (ImageView star : m_star) {
			star.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * ボタンの削除のアニメーション
	 */
	class StarAsyncTask
		extends AsyncTask<View, Integer, Void> {
		/**
		 * The pressed button and its corner positions relative to TopView, shifted by half a star
		 * width; set on the first progress step.
		 */
		View v;
		int leftOrg;
		int rightOrg;
		int topOrg;
		int bottomOrg;

		@Override
		protected Void doInBackground(View... params) {
			v = params[0];
			// Publishes steps 0 to 3 with 100 ms pauses, so the burst lasts about 400 ms before
			// onPostExecute hides the stars; an interrupt only shortens a pause.
			for (int count = 0; count <= 3; ++count) {
				publishProgress(count);

				//アニメーションの移動速度
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
			return null;
		}

		/**
		 * Runs on the UI thread at step 0, after doInBackground has stored v. Example: button left
		 * 150, top 300, TopView left 0, top 100, star width 20 give leftOrg 140 and topOrg 190,
		 * centring a star on the button's top-left corner.
		 */
		private void initParam() {
			int widthStarHalf = m_widthStar/2;

			//移動するアニメーションの起点を取得
			Rect rectButton = new Rect();
			v.getGlobalVisibleRect(rectButton);
			leftOrg = rectButton.left - m_rectTop.left - widthStarHalf;
			topOrg = rectButton.top - m_rectTop.top - widthStarHalf;
			rightOrg = rectButton.right - m_rectTop.left - widthStarHalf;
			bottomOrg = rectButton.bottom - m_rectTop.top - widthStarHalf;
		}

		/**
		 * Runs on the UI thread for each published step and places each star directly with layout.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			//初期設定
			if (values[0] == 0) {
				initParam();
			}

			int step = values[0];

			//左上
			m_star[0].setVisibility(View.VISIBLE);
			// Each star moves diagonally outward by a third of the button width per step, with
			// integer division: for width 90 the offsets are 0, 30, 60, 90, so at step 3 a star
			// has travelled one button width from its corner.
			int left = leftOrg - m_widthButton*step/3;
			int top = topOrg - m_widthButton*step/3;
			int right = left + m_widthStar;
			int bottom = top + m_widthStar;
			m_star[0].layout(left, top, right, bottom);

			//左下
			m_star[1].setVisibility(View.VISIBLE);
			left = leftOrg - m_widthButton*step/3;
			top = bottomOrg + m_widthButton*step/3;
			right = left + m_widthStar;
			bottom = top + m_widthStar;
			m_star[1].layout(left, top, right, bottom);

			//右上
			m_star[2].setVisibility(View.VISIBLE);
			// The right-hand stars start from rightOrg and move right instead of left.
			left = rightOrg + m_widthButton*step/3;
			top = topOrg - m_widthButton*step/3;
			right = left + m_widthStar;
			bottom = top + m_widthStar;
			m_star[2].layout(left, top, right, bottom);

			//右下
			m_star[3].setVisibility(View.VISIBLE);
			left = rightOrg + m_widthButton*step/3;
			top = bottomOrg + m_widthButton*step/3;
			right = left + m_widthStar;
			bottom = top + m_widthStar;
			m_star[3].layout(left, top, right, bottom);
		}

		/**
		 * Hides the stars once the last step has shown.
		 */
		@Override
		protected void onPostExecute(Void result) {
			hideStar();
		}
	}

	/**
	 * ボタン削除時の演出
	 */
	void showStar(View v) {
		// The effect preference defaults to on; when off, the button simply vanishes.
		boolean bShowStar = Settings.getEffect(this);
		if (bShowStar) {
			m_widthButton = v.getWidth();
			m_widthStar = m_star[0].getWidth();

			// TopView's global rectangle is the origin the animation offsets are measured from.
			TableLayout top = (TableLayout) findViewById(R.id.TopView);
			top.getGlobalVisibleRect(m_rectTop);

			StarAsyncTask task = new StarAsyncTask();
			task.execute(v);
		}
	}

	/**
	 * View(画面)の作成
	 */
	void createView() {
		//画面作成
		setContentView(R.layout.main);

		TableLayout viewTop = (TableLayout) findViewById(R.id.TopView);
		int countRow = viewTop.getChildCount();

		//画面上のボタンのイベントリスナー登録
		for (int numRow = 0; numRow < countRow; ++numRow) {
			TableRow viewRow = (TableRow) viewTop.getChildAt(numRow);
			int countButton = viewRow.getChildCount();

			for (int numButton = 0; numButton < countButton; ++numButton) {
				// Every cell is cast to ImageView, so the layout must hold only TableRows of
				// ImageViews.
				ImageView view = (ImageView) viewRow.getChildAt(numButton);
				view.setOnTouchListener(m_buttonOnTouchListener);
			}
		}

		//ゲーム開始可能
		m_bAllBlowUp = true;
	}

	/**
	 * View(画面)の再設定
	 */
	void resetView() {
		// Same traversal as createView, but it also makes each button visible again; re-attaching
		// the listener restores the presses that onTouch removed.
		TableLayout viewTop = (TableLayout) findViewById(R.id.TopView);
		int countRow = viewTop.getChildCount();

		//画面上のボタンのイベントリスナー登録
		for (int numRow = 0; numRow < countRow; ++numRow) {
			TableRow viewRow = (TableRow) viewTop.getChildAt(numRow);
			int countButton = viewRow.getChildCount();

			for (int numButton = 0; numButton < countButton; ++numButton) {
				ImageView v = (ImageView) viewRow.getChildAt(numButton);
				v.setVisibility(View.VISIBLE);
				v.setOnTouchListener(m_buttonOnTouchListener);
			}
		}

		//ゲーム開始可能
		m_bAllBlowUp = true;
	}

	/**
	 * Toast(ラベル表示)
	 */
	Toast m_toast;

}
