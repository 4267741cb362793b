/*
 * Main screen that ties the song list, the settings fragment and the background music service
 * together. onCreate applies the saved language, loads PrefManager and the click sound, and wires
 * the buttons. If music is on, it starts BGMService, which reports each track title back through
 * the refresh_bgm broadcast. A picked song arrives through setSong, which restarts the service on
 * that track when preview is on. onDestroy unregisters the receiver and stops the service, so
 * music lasts only as long as this activity.
 */
package air.beat.music.anime;

import air.beat.music.anime.model.BGM;
import air.beat.music.anime.service.BGMService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;
import com.google.example.games.basegameutils.BaseGameActivity;

/**
 * メイン画面
 * 
 */
public class MainActivity extends BaseGameActivity {
	public static final String SKU_REMOVE_ADS = "remove_ads";

	private TextView bgmTitleText;
	private TextView songTitleText;
	private LinearLayout fileListLayout;
	private Button sampleTabButton;
	private Button searchTabButton;

	// BGMServiceが再生中の曲名
	private BroadcastReceiver bgmReceiver = new BroadcastReceiver() {
		// Shows the title the service sends in the "title" extra of each refresh_bgm broadcast;
		// registered in onCreate, unregistered in onDestroy.
		@Override
		public void onReceive(Context context, Intent intent) {
			bgmTitleText.setText(intent.getStringExtra("title"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The saved language applies before any view is inflated.
		LocaleDialog.applySavedLocale(this);
		super.onCreate(savedInstanceState);
		// PrefManager must be loaded before isBgmOn is read below; otherwise the in-memory
		// defaults, all on, would decide.
		PrefManager.load(this);
		SoundEffectManager.load(this);
		setContentView(R.layout.activity_main);

		bgmTitleText = (TextView)findViewById(R.id.bgmTitleText);
		songTitleText = (TextView)findViewById(R.id.songTitleText);
		fileListLayout = (LinearLayout)findViewById(R.id.fileListLayout);

		// 曲リスト
		findViewById(R.id.songListButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundEffectManager.play();
				SharedPreferences pref = getSharedPreferences("music_line_sp", Context.MODE_PRIVATE);
				// Reopens the tab last saved under sp_last_tab_index, or the sample list (0) when
				// none was saved.
				showTab(pref.getInt("sp_last_tab_index", 0));
				fileListLayout.setVisibility(View.VISIBLE);
			}
		});

		// タブ
		sampleTabButton = (Button)findViewById(R.id.sampleTabButton);
		searchTabButton = (Button)findViewById(R.id.searchTabButton);
		View.OnClickListener tabOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundEffectManager.play();
				showTab(v == sampleTabButton ? 0 : 1);
			}
		};
		sampleTabButton.setOnClickListener(tabOnClickListener);
		searchTabButton.setOnClickListener(tabOnClickListener);

		// 設定
		findViewById(R.id.setupButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundEffectManager.play();
				// Tagged "setup" so DonateDialog and onSignInSucceeded can find the fragment; the
				// back stack entry lets Back remove it again.
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.setupContainer, new SetupFragment(), "setup")
						.addToBackStack(null)
						.commit();
			}
		});

		registerReceiver(bgmReceiver, new IntentFilter("refresh_bgm"));
		if (PrefManager.isBgmOn()) {
			Intent intent = new Intent(getApplicationContext(), BGMService.class);
			intent.putExtra(BGMService.START_PLAY, true);
			startService(intent);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(bgmReceiver);
		stopService(new Intent(getApplicationContext(), BGMService.class));
		super.onDestroy();
	}

	/**
	 * Index 0 is the sample list, 1 the search; the shown tab's button is disabled.
	 */
	private void showTab(int index) {
		sampleTabButton.setEnabled(index != 0);
		searchTabButton.setEnabled(index != 1);
		findViewById(R.id.sampleListFragment).setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.searchResultFragment).setVisibility(index == 1 ? View.VISIBLE : View.GONE);
	}

	public void hideFileList() {
		fileListLayout.setVisibility(View.GONE);
	}

	/**
	 * Shows the song and, with preview on, plays it from the start in a fresh BGMService.
	 */
	public void setSong(Song song) {
		songTitleText.setText(song.title);
		if (PrefManager.isPreviewOn()) {
			Intent intent = new Intent(getApplicationContext(), BGMService.class);
			// Stopping first drops whatever the running service was playing, so the
			// START_SELECTED_PLAY intent reaches a newly created service.
			stopService(intent);
			intent.putExtra(BGMService.START_SELECTED_PLAY, true);
			intent.putExtra("selectedBgm", new BGM(song.id, song.data, song.title));
			startService(intent);
		}
	}

	@Override
	public void onSignInSucceeded() {
		PrefManager.setSignIn(true);
		// Null when the settings screen is not open, so only an open one has its button refreshed.
		SetupFragment setupFragment = (SetupFragment)getSupportFragmentManager().findFragmentByTag("setup");
		if (setupFragment != null) {
			setupFragment.setSignInButton();
		}
	}

	public void startRateActivity() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}

	public boolean isAdFree() {
		// Asks IabHelper on every call; nothing is cached here.
		return new IabHelper().isPurchased(SKU_REMOVE_ADS);
	}
}
