package com.km.pranks.hamstercall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way the launcher does: the manifest's LAUNCHER entry decides which activity
 * opens. Run with {@code mvn -B test -Dtest=StartApp}; it prints the screen that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Resolves the manifest's MAIN/LAUNCHER entry, so changing the manifest changes what this
		// test opens.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume, so anything it starts on
		// launch has already run.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Showing: " + activity.getClass().getName());
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		// isShown skips text in hidden or gone branches; every line uses the same indent, whatever
		// its depth.
		if (view instanceof TextView && view.isShown()) {
			System.out.println(indent + view.getClass().getSimpleName() + ": "
					+ ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
