package com.jalrodex.ad.pigai.account;

import static com.jalrodex.ad.pigai.account.AccountTest.*;
import static org.robolectric.Shadows.shadowOf;
import org.junit.Test;
import com.jalrodex.ad.pigai.AppTest;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.LoginActivity;

public class TmpTiming extends AppTest {
	@Test
	public void t() {
		loginScreen();
		prefs("user").edit().putBoolean("isFirst", true).commit();
		long t0 = System.currentTimeMillis();
		LoginActivity login = loginScreen();
		System.out.println("TIMING screen " + (System.currentTimeMillis() - t0));
		type(login, R.id.xm_pg_ll_et_phone, "13800000002");
		type(login, R.id.xm_pg_ll_et_pwd, "student2");
		click(login, R.id.xm_pg_tv_login);
		waitFor("login", () -> shadowOf(login).peekNextStartedActivity() != null);
		System.out.println("TIMING login " + (System.currentTimeMillis() - t0));
		follow(login);
		System.out.println("TIMING home " + (System.currentTimeMillis() - t0));
	}
}
