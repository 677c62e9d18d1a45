/*
 * Splash screen that either goes straight to WelcomeActivity or, when Utils.canOpenAD allows ads,
 * shows a full-screen splash ad in splash_container. In the ad path it starts the ad SDK and makes
 * sure READ_PHONE_STATE and ACCESS_FINE_LOCATION are granted before fetching. Ad dismissal goes
 * through next(), whose canJump handshake with onResume and onPause decides when WelcomeActivity
 * opens. When no ad comes back, onNoAD waits so the splash lasts at least minSplashTimeWhenNoAD ms
 * from the fetch. A denied permission sends the user to this app's system settings page instead.
 */
package com.gallevia.apkextract.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gallevia.apkextract.R;
import com.gallevia.apkextract.tools.PreferencesUtils;
import com.gallevia.apkextract.tools.Utils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏页
 */
public class StartActivity extends AppCompatActivity implements SplashADListener {
	private ViewGroup container;
	public boolean canJump = false;
	/**
	 * Gates the WelcomeActivity launch in next() and onNoAD; the activity finishes either way.
	 * Nothing in this class sets it to false.
	 */
	private boolean needStartWelcome = true;
	private SplashAD splashAD;
	private Handler handler;
	/**
	 * Minimum time in milliseconds the splash stays up when no ad is returned.
	 */
	private int minSplashTimeWhenNoAD = 2000;
	/**
	 * Wall-clock time of the last fetch, which onNoAD uses to measure the time already spent.
	 */
	private long fetchSplashADTime = 0;
	private ImageView photo;
	private PreferencesUtils preferencesHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		photo=this.findViewById(R.id.photo);
		preferencesHelper=new PreferencesUtils(this, "data");
		handler = new Handler(Looper.getMainLooper());
		container = findViewById(R.id.splash_container);
		Log.e("leguo", "ToolsHelper.canOpenAD(preferencesHelper)==" + Utils.canOpenAD(preferencesHelper));
		// Without ads the screen hands off at once. finish() does not return from onCreate, so the
		// code below still runs, but each ad step is guarded by the same canOpenAD call.
		if(!Utils.canOpenAD(preferencesHelper)) {
			Log.e("leguo", "can not show ad");
			Intent intent= new Intent(this, WelcomeActivity.class);
			startActivity(intent);
			this.finish();
		}
		if(Utils.canOpenAD(preferencesHelper)) {
			Log.e("gucdxj", "init");
			// A start failure is only logged, and the flow still goes on to the permission check
			// and the fetch.
			GDTAdSdk.initWithoutStart(this, "YOUR_GDT_APP_ID");
			GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
				@Override
				public void onStartSuccess() {
				}
				@Override
				public void onStartFailed(Exception e) {
					Log.e("gdt onStartFailed:", e.toString());
				}
			});
			Log.e("gucdxj", "init");
		}

		Log.e("gucdxj","checkAndRequestPermission");
		// 可以展示广告时，先检查权限再拉取开屏广告
		if(Utils.canOpenAD(preferencesHelper)) {
			checkAndRequestPermission();
		}
	}

	/**
	 * 检查READ_PHONE_STATE和ACCESS_FINE_LOCATION权限，
	 * 都已授予时直接拉取开屏广告，否则申请缺少的权限。
	 */
	private void checkAndRequestPermission() {
		List<String> lackedPermission = new ArrayList<String>();
		if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
			lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
		}

		if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
			lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}

		// 权限都已经有了，那么直接调用SDK
		if (lackedPermission.size() == 0) {
			fetchSplashAD(this, container, getPosId(), this, 0);
			Log.e("gucdxj","fetchSplashAD");
		} else {
			// 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以调用SDK，否则不要调用SDK。
			String[] requestPermissions = new String[lackedPermission.size()];
			lackedPermission.toArray(requestPermissions);
			// 1024 is the request code that onRequestPermissionsResult checks for.
			requestPermissions(requestPermissions, 1024);
			Log.e("gucdxj","requestPermissions");
		}
	}

	private boolean hasAllPermissionsGranted(int[] grantResults) {
		// An empty grantResults array counts as all granted, since the loop finds no denial.
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 获得全部权限后才拉取广告，否则提示并跳转到应用设置页
		if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
			fetchSplashAD(this, container, getPosId(), this, 0);
		} else {
			Toast.makeText(this,"应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			// The package: URI opens this app's own details page in system settings.
			intent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(intent);
			finish();
		}
	}

	private void fetchSplashAD(Activity activity, ViewGroup container,
							   String posId, SplashADListener adListener, int fetchDelay) {
		// Records the fetch start so onNoAD can subtract the time already spent.
		fetchSplashADTime = System.currentTimeMillis();
		splashAD = new SplashAD(activity, posId, adListener, fetchDelay);
		splashAD.showFullScreenAd(container);
		// Hides the photo view so the ad container is what shows.
		photo.setVisibility(View.GONE);
	}

	@Override
	public void onADPresent() {
		Log.i("leguo", "SplashADPresent");
	}

	@Override
	public void onADClicked() {
		Log.i("leguo", "SplashADClicked");
	}

	@Override
	public void onADTick(long l) {
		Log.e("leguo", "SplashADTick " + l + "ms");
	}

	@Override
	public void onADExposure() {
		Log.i("leguo", "SplashADExposure");
	}

	@Override
	public void onADLoaded(long l) {
		Log.i("leguo", "SplashADLoaded");
	}

	@Override
	public void onADDismissed() {
		Log.e("leguo", "SplashADDismissed");
		next();
	}

	@Override
	public void onNoAD(AdError error) {
		Log.e("leguo", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
				error.getErrorMsg()));
		long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;//从拉广告开始到onNoAD已经消耗了多少时间
		// For example, a failure after 500 ms waits 1500 ms more, while a failure after 2500 ms
		// moves on at once.
		long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD
				- alreadyDelayMills;//保证开屏至少展示minSplashTimeWhenNoAD毫秒
		// Posted to the main looper. onDestroy removes it if the activity is destroyed first.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(needStartWelcome) {
					Intent intent = new Intent(StartActivity.this, WelcomeActivity.class);
					StartActivity.this.startActivity(intent);
					Log.e("leguo", "startActivity228");
				}
				StartActivity.this.finish();
			}
		}, shouldDelayMills);
	}

	/**
	 * canJump works as a handshake. The first call only arms it, and the next call opens
	 * WelcomeActivity and finishes. onResume arms it and onPause disarms it, so a dismissal while
	 * the screen shows jumps at once, and one while it is paused waits for the next resume.
	 */
	private void next() {
		Log.e("leguo", "canJump=" + canJump + " needStartWelcome=" + needStartWelcome);
		if (canJump) {
			if (needStartWelcome) {
				Log.e("leguo", "startActivity246");
				this.startActivity(new Intent(this, WelcomeActivity.class));
			}
			this.finish();
		} else {
			canJump = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true swallows Back, and Home when it is delivered, so the splash cannot be
		// left by those keys.
		if ((keyCode == KeyEvent.KEYCODE_HOME) || (keyCode == KeyEvent.KEYCODE_BACK))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// On the first resume canJump is still false, so this branch does nothing then.
		if (canJump) {
			next();
		}
		Log.e("gucdxj","onResume263");
		if(Utils.canOpenAD(preferencesHelper)) canJump = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		canJump = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending onNoAD jump so it cannot start WelcomeActivity after this screen is
		// gone.
		handler.removeCallbacksAndMessages(null);
	}

	private String getPosId() {
		// Placement id passed to SplashAD on every fetch.
		return "YOUR_SPLASH_POS_ID";
	}
}
