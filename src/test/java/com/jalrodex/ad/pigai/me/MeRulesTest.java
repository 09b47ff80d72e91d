/*
 * Covers the plain validators behind the "me" screens and the contacts list's handling of repeated
 * numbers. The contacts test registers MeTest.Phone as the contacts provider, whose three rows
 * hold one number twice.
 */
package com.jalrodex.ad.pigai.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.provider.ContactsContract;
import android.widget.ListView;

import com.evnevo.more.util.CheckMobileAndEmail;
import com.evnevo.more.util.CheckPwd;
import com.jalrodex.ad.pigai.AppTest;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.TongXunLuActivity;
import com.jalrodex.ad.pigai.dao.MyTongXunLuDao;
import com.jalrodex.ad.pigai.util.NickNameUtil;

/** The rules the "me" tab's jobs rest on. */
public class MeRulesTest extends AppTest {

	@Test
	public void phoneEmailNicknameAndPasswordChecks() {
		// As pinned here: a mobile number needs 11 digits and an accepted prefix, and an email
		// needs a dotted domain. A nickname takes only CJK, letters, digits, underscore and
		// hyphen, and a password takes 6 to 16 letters or digits.
		assertTrue(CheckMobileAndEmail.isMobileNO("13800000001"));
		assertFalse(CheckMobileAndEmail.isMobileNO("12800000001"));
		assertFalse(CheckMobileAndEmail.isMobileNO("1380000000"));
		assertTrue(CheckMobileAndEmail.checkEmail("me.too@mail.example"));
		assertFalse(CheckMobileAndEmail.checkEmail("me@mail"));
		assertTrue(NickNameUtil.checkNickName("小马_Ma-1"));
		assertFalse(NickNameUtil.checkNickName("小马 !"));
		assertFalse(NickNameUtil.checkNickName(""));
		assertTrue(CheckPwd.checkPwd("abc123"));
		assertFalse(CheckPwd.checkPwd("abc12"));
		assertFalse(CheckPwd.checkPwd("abcdefgh123456789"));
		assertFalse(CheckPwd.checkPwd("abc 123"));
	}

	@Test
	public void contactsKeepEachNumberOnce() {
		Robolectric.setupContentProvider(MeTest.Phone.class, ContactsContract.AUTHORITY);
		TongXunLuActivity a = Robolectric.buildActivity(TongXunLuActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.xm_pg_lv);
		// The repeated row is dropped, which leaves two entries.
		assertEquals(2, lv.getCount());
		// Three taps on the same row still leave exactly one stored number in the DAO.
		for (int i = 0; i < 3; i++) shadowOf(lv).performItemClick(1);
		assertEquals(Arrays.asList("13833334444"), new MyTongXunLuDao(a).findAll());
	}
}
