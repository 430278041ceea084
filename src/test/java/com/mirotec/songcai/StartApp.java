package com.mirotec.songcai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import com.mirotec.songcai.view.login.LoginActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone would, against the stand-in backend: MyApplication starts its two services
 * (Robolectric records them; they are built and started here), the launcher activity opens, and each
 * screen's texts are printed. Run: mvn test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void run() throws Exception {
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Robolectric.buildService((Class<? extends Service>) Class.forName(started.getComponent().getClassName()), started)
					.create().startCommand(0, 1);
			System.out.println("service started: " + started.getComponent().getShortClassName());
		}
		LoginActivity login = AppStartTest.launch();
		show(login);
		String mobile = newAccount("123456");
		System.out.println("account registered through the stand-in: " + mobile + " / 123456");
		show(AppStartTest.login(login, mobile, "123456"));
	}

	private static void show(Activity a) {
		System.out.println(a.getClass().getSimpleName() + ": " + screenText(a.getWindow().getDecorView()));
	}
}
