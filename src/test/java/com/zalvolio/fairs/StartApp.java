package com.zalvolio.fairs;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvolio.android.locator.LocatorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServers;

/**
 * The start of the app (README, "Start the app"), not one of the tests: `mvn -q -B test -Dtest=StartApp` runs the stub
 * servers with the sample fair, serves the locator service to MainActivity's bind, launches the manifest's launcher
 * activity under Robolectric with the proxy settings, runs it until MainActivity shows its start page, prints the texts on screen and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/** Runs the main looper, a bounded number of tasks at a time with short sleeps, until done; whether it was in time. */
	static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end)
				return false;
			for (int i = 0; i < 20 && !looper.isIdle(); i++)
				looper.runOneTask();
		}
		return true;
	}

	/** Runs the main looper until the activity starts another one: its intent, or null after the time. */
	static Intent next(Activity activity, long millis) throws InterruptedException {
		Intent[] next = { null };
		idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, millis);
		return next[0];
	}

	/** The manifest's launcher activity, created, started and resumed. */
	static Activity launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** The locator service, served to MainActivity's bind as Android serves it, with the manifest's permissions it needs. */
	static ServiceController<LocatorService> bindLocator(Application app) {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
		ServiceController<LocatorService> service = Robolectric.buildService(LocatorService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocatorService.class), service.get().onBind(null));
		return service;
	}

	/** The activity the launched one opens within the time, created, started and resumed. */
	static Activity opened(Activity launched, long millis) throws Exception {
		Intent intent = next(launched, millis);
		assertNotNull("nothing opened", intent);
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** The texts of the visible text views and buttons, in the order they are laid out. */
	static List<String> texts(View view, List<String> texts) {
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), texts);
		return texts;
	}

	@Test
	public void start() throws Exception {
		StubServers servers = new StubServers(new File("target/stub-server")).start();
		try {
			bindLocator(RuntimeEnvironment.getApplication());
			Activity main = opened(launch(), 60000);
			next(main, 1000);
			View screen = main.getWindow().getDecorView();
			System.out.println(main.getClass().getName() + ", page " + ((MainActivity) main).getTopView().getTag() + ":");
			for (String text : texts(screen, new ArrayList<String>()))
				System.out.println("  " + text);
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen saved: target/start.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
		} finally {
			servers.stop();
		}
	}
}
