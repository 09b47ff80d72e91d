/*
 * Checks UserEngine's reply parsing by pointing each call at a throw-away local HTTP server that
 * returns a fixed body. It also checks, on the test backend, that logging in sends a student and a
 * teacher to different homes. Each parser call gets its own server on a free port, stopped as soon
 * as the call returns.
 */
package com.jalrodex.ad.pigai.account;

import static com.jalrodex.ad.pigai.account.AccountTest.engine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

import org.junit.Test;

import com.jalrodex.ad.pigai.AppTest;
import com.jalrodex.ad.pigai.activities.HomeActivity;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.teacheractivity.TeacherHomeActivity;
import com.sun.net.httpserver.HttpServer;

/** The rules the account jobs rest on: the engine's reply parsers and the route per role. */
public class AccountRulesTest extends AppTest {

	/** Calls the engine against a throw-away local server that answers with body (404 when null). */
	private static <T> T against(String body, Function<String, T> call) throws Exception {
		// Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
		s.createContext("/", x -> {
			byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer that no body follows, so a null body yields an empty
			// 404 reply.
			x.sendResponseHeaders(body == null ? 404 : 200, b.length == 0 ? -1 : b.length);
			if (b.length > 0) try (OutputStream os = x.getResponseBody()) {
				os.write(b);
			}
			x.close();
		});
		s.start();
		try {
			// The path /x is arbitrary, because the context registered at / answers every path.
			return call.apply("http://localhost:" + s.getAddress().getPort() + "/x");
		} finally {
			// stop(0) shuts down at once, since the call has already read its reply.
			s.stop(0);
		}
	}

	private static int flag(String reply) throws Exception {
		return against(reply, u -> engine().getVerifyCode("13800000009", u));
	}

	private static UserData login(String reply) throws Exception {
		return against(reply, u -> engine().login("13800000009", "p", u));
	}

	@Test
	public void getFlagReadsCodeAndTip() throws Exception {
		// As pinned here: code 0 with a tip gives 0, a string code "1" gives 1, and a missing tip,
		// non-JSON text or an empty 404 all give 2.
		assertEquals(0, flag("{\"code\":0,\"tip\":\"ok\"}"));
		assertEquals(1, flag("{\"code\":\"1\",\"tip\":\"no\"}"));
		assertEquals(2, flag("{\"code\":0}"));
		assertEquals(2, flag("busy"));
		assertEquals(2, flag(null));
	}

	@Test
	public void loginParserTellsStudentTeacherAndFailure() throws Exception {
		UserData s = login("{\"code\":0,\"tip\":\"t\",\"user_id\":\"5\",\"username\":\"u\",\"avatar\":\"a\",\"role\":\"2\"}");
		assertEquals(0, s.getCode());
		assertEquals("5", s.getId());
		assertEquals("2", s.getRole());
		UserData t = login("{\"code\":0,\"tip\":\"t\",\"teacher_id\":\"7\",\"username\":\"u\",\"avatar\":\"a\",\"role\":\"1\"}");
		// A successful reply with role 1 and teacher_id comes back as code 3, which lets the
		// caller tell a teacher from a student (0).
		assertEquals(3, t.getCode());
		assertEquals("7", t.getId());
		UserData f = login("{\"code\":1,\"tip\":\"密码错误\"}");
		assertEquals(1, f.getCode());
		assertEquals("密码错误", f.getDescription());
		// A reply with code 0 but no username, avatar or role still counts as failure (2).
		assertEquals(2, login("{\"code\":0,\"tip\":\"t\",\"user_id\":\"5\"}").getCode());
		assertEquals(2, login(null).getCode());
	}

	@Test
	public void loginRoutesEachRole() {
		assertTrue(logIn(loginScreen(), "13800000002", "student2") instanceof HomeActivity);
		assertTrue(prefs("user").getBoolean("isVipStudent", false));
		// Setting isFirst back to true, as before any login, lets the next launch show the login
		// screen instead of the student home.
		prefs("user").edit().putBoolean("isFirst", true).commit();
		assertTrue(logIn(loginScreen(), "13900000003", "teacher3") instanceof TeacherHomeActivity);
		assertTrue(prefs("user").getBoolean("isCompositionTeacher", false));
	}
}
