/*
 * Shows a startup screen while the app loads its text resources and configuration, then runs a
 * bundle updater followed by a data initializer in the background. Both background jobs report
 * through resultEvent, whose handler is this activity's notify method. Once the updater reports
 * "done", notify starts the initializer. Once the initializer reports "done", the activity opens
 * MainActivity and closes itself. While loading, a timer refreshes the progress text every 500 ms
 * from the shared progress info. A GOinAsyncResult tag brings up a Retry/Exit dialog instead.
 */
package com.zalvolio.fairs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.zalvolio.android.locator.AppContextHolder;
import com.allevan.base.GOinAsyncResult;
import com.allevan.base.GOinEvent;
import com.allevan.base.GOinGlobalData;
import com.allevan.base.GOinString;
import com.allevan.base.ProgressInfo;
import com.allevan.bundles.BundleConfig;
import com.allevan.bundles.BundleUpdater;
import com.allevan.data.AppConfig;
import com.allevan.interfaces.IGOinEventHandler;
import com.allevan.map.MapSettings;
import com.zalvolio.fairs.R;
import com.zalvolio.fairs.data.DataInitializer;
import com.zalvolio.fairs.main.ZalvoLioAppInitializer;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity implements IGOinEventHandler {

	private Timer myTimer;
	private BundleUpdater bundleUpdater;
	private TextView textProgress;
	/**
	 * Builds the progress line from the shared progress info, e.g. text "Loading" with 42 gives
	 * "Loading 42%". A percentage of -1 shows only the text; another negative value adds just the
	 * space.
	 */
	private Runnable Timer_Tick = new Runnable() {

		public void run() {
			if (textProgress != null) {
				ProgressInfo pi = GOinGlobalData.getInstance().getProgressInfo()
						.getClone();
				StringBuilder strBuilder = new StringBuilder();
				strBuilder.append(pi.getInfoText());
				if (pi.getPercentDone() != -1) {
					strBuilder.append(" ");
					int percentDone = pi.getPercentDone();
					if (percentDone >= 0) {
						strBuilder.append(percentDone);
						strBuilder.append("%");
					}
				}
				textProgress.setText(strBuilder.toString());
			}
		}
	};

	private void TimerMethod() {
		// This method is called directly by the timer
		// and runs in the same thread as the timer.

		// We call the method that will work with the UI
		// through the runOnUiThread method.
		this.runOnUiThread(Timer_Tick);
	}

	/**
	 * Returns this package's versionName, or an empty string if the package manager cannot find
	 * the package.
	 */
	public String getVersionName() {
		String version;
		try {
			android.content.pm.PackageInfo pInfo = getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.v("Error", e.getMessage());
			version = "";
		}
		return version;
	}

	private GOinEvent resultEvent;

	/**
	 * Set in onDestroy so that later notify calls do nothing; volatile makes that write visible to
	 * whatever thread delivers the event.
	 */
	private volatile boolean destroyed;

	/**
	 * The initializer gets the same resultEvent as the updater, so its own "done" also comes back
	 * here and leads to StartMapActivity.
	 */
	public void notify(Object sender, Object tag) {
		if (destroyed)
			return;
		if (tag instanceof GOinAsyncResult) {
			// On its first use, showDialog with id 0 builds the dialog through onCreateDialog;
			// later calls show the same dialog again.
			showDialog(0);
		} else {
			if (sender instanceof BundleUpdater && tag instanceof String
					&& ((String) tag).equalsIgnoreCase("done")) {
				DataInitializer dataLoader = new DataInitializer(resultEvent);
				dataLoader.startAsync();
			}
			if (sender instanceof DataInitializer && tag instanceof String
					&& ((String) tag).equalsIgnoreCase("done")) {
				this.StartMapActivity();
			}

		}

	}

	@Override
	public Dialog onCreateDialog(int id) {
		// Every id gets the same connection-error dialog.
		adb = new AlertDialog.Builder(this);
		adb.setTitle("Error");
		adb.setMessage("No connection to server");
		adb.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				// Retry creates a new BundleUpdater on the same resultEvent, so a later success
				// continues the normal chain in notify.
				startBundleUpdater();
			}
		});
		adb.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				finish();
			}
		});
		return adb.create();
	}

	private AlertDialog.Builder adb;

	/**
	 * Stops the progress timer and launches MainActivity; a failure there is only logged.
	 */
	private void StartMapActivity() {
		try {
			myTimer.cancel();

			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);

		} catch (Exception e) {
			String s = e.getMessage();
			if (s != null)
				Log.d("SplashActivity", s);
		}
		// Finishing happens outside the try, so the splash closes even when the launch throws.
		this.finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * The updater gets the two-letter language code of the current configuration, e.g. "de", plus
	 * the app's private files directory.
	 */
	protected void startBundleUpdater() {
		Locale loc = getResources().getConfiguration().locale;
		String langFilter = loc.getLanguage(); // ISO 639-1
		bundleUpdater = new BundleUpdater(resultEvent, this.getFilesDir());
		ZalvoLioAppInitializer.fillBundleUpdater(bundleUpdater, langFilter);
		bundleUpdater.startAsync();
	}

	/**
	 * The order matters here. Strings are loaded and resultEvent is registered before any async
	 * work starts. Global data is created before the configs are read into its AppConfig and
	 * BundleConfig, and the updater starts last.
	 */
	private void initApp() {
		// translate
		if (Locale.getDefault().getISO3Language().equalsIgnoreCase("DEU"))
			GOinString.getInstance().load(
					getResources().openRawResource(R.raw.text_german));
		else
			GOinString.getInstance().load(
					getResources().openRawResource(R.raw.text_english));
		resultEvent = new GOinEvent();
		resultEvent.register(this, this);
		MapSettings.reset();
		/* set global data */
		ZalvoLioAppInitializer.createGlobData(this);
		GOinGlobalData gd = GOinGlobalData.getInstance();
		/*
		 * read app config
		 */
		AppConfig appConfig = gd.getAppConfig();
		ZalvoLioAppInitializer.readAppConfig(this, R.raw.app_config, appConfig);
		// The configured location_id is used only while no positive id is active; if the key is
		// absent, -1 is stored.
		if (gd.getActiveLocationID() <= 0) {
			gd.setActiveLocationID(appConfig.getInt("location_id", -1));
		}
		/*
		 * read bundle config
		 */
		BundleConfig bundleConfig = gd.getBundleConfig();
		ZalvoLioAppInitializer.readBundleConfig(this, R.raw.bundle_config,
				bundleConfig);
		/*
		 * start updater
		 */
		startBundleUpdater();
	}

	/**
	 * A new Timer is created on each resume because a cancelled java.util.Timer cannot be
	 * scheduled again.
	 */
	protected void startTimer() {
		myTimer = new Timer("StartTimer");
		TimerTask myTask = new TimerTask() {

			@Override
			public void run() {
				TimerMethod();
			}
		};
		// First tick runs at once, then every 500 ms, each one posted to the UI thread by
		// TimerMethod.
		myTimer.schedule(myTask, 0L, 500L);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(SplashActivity.this, "YOUR_BUGSENSE_API_KEY");
		AppContextHolder.getInstance().init(this);
		// Must be requested before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		try {
			setContentView(R.layout.zalvolio_main);
		} catch (Exception e) {
		}
		// onResume, and with it the first timer tick, runs after onCreate. So textProgress is
		// already looked up when the ticks begin.
		initApp();
		this.textProgress = (TextView) this.findViewById(R.id.textProgress);
		TextView textLocation = (TextView) this.findViewById(R.id.textLocation);
		textLocation.setText("Starting ...");
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTimer();
	}

	@Override
	public void onPause() {
		GOinGlobalData.getInstance();
		super.onPause();
		// Stops progress updates while the screen is not in front; onResume starts a fresh timer.
		myTimer.cancel();
	}

	@Override
	public void onStop() {
		super.onStop();
		myTimer.cancel();
	}

	@Override
	public void onDestroy() {
		// Flagged before the superclass teardown, so events arriving during or after destruction
		// are ignored.
		destroyed = true;
		super.onDestroy();

		if (myTimer != null)
			myTimer.cancel();

		myTimer = null;
	}
}
