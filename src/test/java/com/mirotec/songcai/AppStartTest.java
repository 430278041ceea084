/*
 * Starts the app the way the launcher would and carries it from splash to login to the user
 * centre, against the backend that AppTestBase starts before each test. launch() and login() are
 * shared steps that other tests chain: login() needs the LoginActivity that launch() returns, and
 * each one builds the next screen from the very intent the previous screen started.
 */
package com.mirotec.songcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.mirotec.songcai.view.login.LoginActivity;
import com.mirotec.songcai.view.splash.SplashScreenActivity;
import com.mirotec.songcai.view.usercenter.UserCenterActivity;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTestBase {

	/** Opens the launcher activity of the manifest and follows the splash to the login screen. */
	public static LoginActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.mirotec.songcai");
		assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());
		SplashScreenActivity splash = start(SplashScreenActivity.class, launcher);
		// Moves the main looper's clock on by 1.5 s so the splash's delayed switch to login runs;
		// next() still polls for the started intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		return next(splash, LoginActivity.class);
	}

	public static UserCenterActivity login(LoginActivity login, String name, String pwd) {
		type(login, R.id.et_login_name, name);
		type(login, R.id.et_login_pwd, pwd);
		click(login, R.id.bt_login);
		return next(login, UserCenterActivity.class);
	}

	@Test
	public void startsAtLoginAndARegisteredUserReachesTheUserCentre() {
		String mobile = newAccount("secret1");
		UserCenterActivity centre = login(launch(), mobile, "secret1");
		assertEquals(mobile, text(centre, R.id.tv_user_center_phone));
		assertFalse(text(centre, R.id.tv_user_center_congcai_number).isEmpty());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStaysOnLogin() {
		String mobile = newAccount("secret1");
		LoginActivity login = launch();
		type(login, R.id.et_login_name, mobile);
		type(login, R.id.et_login_pwd, "wrong");
		click(login, R.id.bt_login);
		// The reply arrives on a network thread, so the toast is polled for before its text is
		// compared.
		waitFor("reply", () -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
		assertEquals("密码错误", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
