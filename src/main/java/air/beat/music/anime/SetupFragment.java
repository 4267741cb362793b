/*
 * Settings screen. onCreateView builds every control: it first shows the saved BGM, preview and
 * sound-effect choices from PrefManager, then attaches listeners that save new choices. Other
 * buttons open the language, donation and license dialogs, or call MainActivity for sign-in,
 * sign-out, rating and back navigation. setSignInButton and setRemoveAdsButton update buttons
 * stored in fields by onCreateView, so they work only after that view exists.
 */
package air.beat.music.anime;

import air.beat.music.anime.service.BGMService;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * 設定Fragment
 * 
 */
public class SetupFragment extends Fragment {
	/**
	 * Kept as fields so the public update methods can reach them after onCreateView.
	 */
	private Button signInButton;
	private Button signOutButton;
	private Button removeAdsButton;
	private LinearLayout setupLayout;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_setup, container, false);

		// アクセス解析
		GATracker.hit(getActivity().getApplicationContext(), "Setup");
		
		// 効果音
		View.OnClickListener soundOnClickListener = 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 SoundEffectManager.play();
					}
		};

		TextView versionText = (TextView)v.findViewById(R.id.versionText);
		// The version name comes from the package info; if the package cannot be found, the text
		// is shown without a version.
		try {
			String version = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0).versionName;
			versionText.setText("(c)2016 Example Studio / Version " + version);
		} catch (PackageManager.NameNotFoundException e) {
			versionText.setText("(c)2016 Example Studio");
		}
		
		// レイアウト
		setupLayout = (LinearLayout)v.findViewById(R.id.setupLayout);

		// BGMオンオフ
		RadioButton bgmOnRadio = (RadioButton)v.findViewById(R.id.bgmOnButton);
		RadioButton bgmOffRadio = (RadioButton)v.findViewById(R.id.bgmOffButton);
		
		// プレビューオンオフ
		RadioButton previewOnRadio = (RadioButton)v.findViewById(R.id.previewOnButton);
		RadioButton previewOffRadio = (RadioButton)v.findViewById(R.id.previewOffButton);

		// 効果音のオンオフ
		RadioButton sfOnRadio = (RadioButton)v.findViewById(R.id.sfOnButton);
		RadioButton sfOffRadio = (RadioButton)v.findViewById(R.id.sfOffButton);
		
		// 効果音の設定
		bgmOnRadio.setOnClickListener(soundOnClickListener);
		bgmOffRadio.setOnClickListener(soundOnClickListener);
		previewOnRadio.setOnClickListener(soundOnClickListener);
		previewOffRadio.setOnClickListener(soundOnClickListener);
		sfOnRadio.setOnClickListener(soundOnClickListener);
		sfOffRadio.setOnClickListener(soundOnClickListener);
		
		// The initial checks are made before any change listener is set below, so restoring the
		// saved state does not restart the BGM service or rewrite preferences.
		final RadioGroup bgmRadioGroup = (RadioGroup)v.findViewById(R.id.bgmRadioGroup);
		if(PrefManager.isBgmOn()) {
			bgmRadioGroup.check(R.id.bgmOnButton);
		} else {
			bgmRadioGroup.check(R.id.bgmOffButton);
		}

		final RadioGroup previewRadioGroup = (RadioGroup)v.findViewById(R.id.previewRadioGroup);
		if(PrefManager.isPreviewOn()) {
			previewRadioGroup.check(R.id.previewOnButton);
		} else {
			previewRadioGroup.check(R.id.previewOffButton);
		}
		
		final RadioGroup sfRadioGroup = (RadioGroup)v.findViewById(R.id.sfRadioGroup);
		if(PrefManager.isSfOn()) {
			sfRadioGroup.check(R.id.sfOnButton);
		} else {
			sfRadioGroup.check(R.id.sfOffButton);
		}
		
		bgmRadioGroup.setOnCheckedChangeListener(
				new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {  
						boolean isBgmOn = false;
						// The service is stopped for either choice and started again only for On,
						// with START_PLAY set, so choosing Off just stops it.
						Intent intent = new Intent(getActivity().getApplicationContext(), BGMService.class);
						getActivity().stopService(intent);
						if (checkedId == R.id.bgmOnButton) {
							isBgmOn = true;
							intent.putExtra(BGMService.START_PLAY, true);
							getActivity().startService(intent);
						}
						// The choice is saved after the service has been stopped or restarted.
						PrefManager.setBgm(getActivity(), isBgmOn);
					}
				}
		);

		previewRadioGroup.setOnCheckedChangeListener(
				new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {  
						boolean isPreviewOn = false;
						// Any id other than the On button counts as off.
						if (checkedId == R.id.previewOnButton) {
							isPreviewOn = true;
						}
						PrefManager.setPreview(getActivity(), isPreviewOn);
					}
				}
		);
		
		sfRadioGroup.setOnCheckedChangeListener(
			new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {  
					boolean isSfOn = false;
					if (checkedId == R.id.sfOnButton) {
						isSfOn = true;
					}
					PrefManager.setSf(getActivity(), isSfOn);
				}
			}
		);
		
		// 言語設定
		Button languageButton = (Button)v.findViewById(R.id.languageButton);
		languageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 効果音
				 SoundEffectManager.play();
				// 言語設定ダイアログ
				LocaleDialog localeDialog  = new LocaleDialog(getActivity());
				localeDialog.show();
			}
		});

		// SignIn/SignOut
		signInButton = (Button)v.findViewById(R.id.signinButton);
		signOutButton = (Button)v.findViewById(R.id.signoutButton);
		
		signInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 効果音
				 SoundEffectManager.play();
				((MainActivity)getActivity()).beginUserInitiatedSignIn();
			}
		});
		
		signOutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 効果音
				 SoundEffectManager.play();
				((MainActivity)getActivity()).signOut();
				// The flag is reset here so that setSignInButton swaps back to the sign-in button
				// at once.
				PrefManager.setSignIn(false);
				setSignInButton();
			}
		});

		// 評価の設定
		Button rateButton = (Button)v.findViewById(R.id.rateButton);
		rateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 効果音
				 SoundEffectManager.play();
				 ((MainActivity)getActivity()).startRateActivity();
			}
		});
		
		// 広告削除ボタンの設定
		removeAdsButton = (Button)v.findViewById(R.id.removeAdsButton);
		
		// When the app is already ad-free, the button is disabled with the after-donate text and
		// gets no click listener; otherwise it opens the donation dialog.
		if(((MainActivity)getActivity()).isAdFree()) {
			setRemoveAdsButton();
		} else {
			// 広告削除ボタンの設定
			removeAdsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 効果音
					 SoundEffectManager.play();
				
					// 広告削除ダイアログ
					DonateDialog  donateDialog= new DonateDialog(getActivity());
					donateDialog.show();
				}
			});
		}

		// ライセンスボタンの設定
		Button licenseButton = (Button)v.findViewById(R.id.licenseButton);
		licenseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 SoundEffectManager.play();

				// ライセンスダイアログ
				LicenseDialog licenseDialog  = new LicenseDialog(getActivity());
				licenseDialog.show();
			}
		});		
		
		// 戻るボタンの設定
		LinearLayout backButton = (LinearLayout)v.findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Back goes through the activity's own back handling, as if the device key were
				// pressed.
				getActivity().onBackPressed();
			}
		});
				
		// Called last, after both sign-in buttons have been looked up, since it changes their
		// visibility.
		setSignInButton();

		return v;
	}

	/**
	 * Requires onCreateView to have run, since removeAdsButton is only assigned there.
	 */
	public void setRemoveAdsButton() {
		removeAdsButton.setText(getActivity().getString(R.string.after_donate));
		removeAdsButton.setEnabled(false);
	}

	/**
	 * Exactly one of the two buttons is visible, chosen by the saved sign-in flag.
	 */
	public void setSignInButton() {
		if(PrefManager.isSignIn()) {
			signInButton.setVisibility(View.GONE);
			signOutButton.setVisibility(View.VISIBLE);
		} else {
			signOutButton.setVisibility(View.GONE);
			signInButton.setVisibility(View.VISIBLE);
		}
	}
}
