/*
 * Tests GameHelper's URL parameter parsing, parameter encoding, multipart body building and HTTP
 * requests, the last against a local HttpServer started before each test and stopped after it. The
 * server's handler stores the method, raw query, Content-Type and body of the latest request in
 * fields, and the tests assert on those fields after each call. The path "/gone" answers 404 and
 * every other path answers 200, each with a two-line body.
 */
package com.priberia.quickmaths.common;

import static org.junit.Assert.*;

import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameHelperWebTest {
	private HttpServer server;
	private String base, method, query, type, body;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, so each test gets its own server without
		// clashing with others.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			method = ex.getRequestMethod();
			query = ex.getRequestURI().getRawQuery();
			type = ex.getRequestHeaders().getFirst("Content-Type");
			// The whole body is read before the response is sent, so the fields hold the request's
			// full content when httpRequest returns.
			body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			boolean gone = ex.getRequestURI().getPath().equals("/gone");
			// The line break lets the tests see that httpRequest returns the lines joined without
			// it, as "okfine" or "nosuch".
			byte[] out = (gone ? "no\nsuch" : "ok\nfine").getBytes();
			ex.sendResponseHeaders(gone ? 404 : 200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		// Built from the port actually bound, with a trailing slash so that base + "gone" reaches
		// the 404 path.
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void parseUrlParamsSkipsBadPairsAndKeepsLastValue() {
		assertTrue(GameHelper.parseUrlParams(null).isEmpty());
		// Traced: "flag" has no '=' and "x=b=c" has two, so both are skipped; "a=2" overwrites
		// "a=1"; "%20y+z" decodes to " y z"; two keys remain.
		Bundle b = GameHelper.parseUrlParams("a=1&flag&x=b=c&a=2&s=%20y+z");
		assertEquals(2, b.size());
		assertEquals("2", b.getString("a"));
		assertEquals(" y z", b.getString("s"));
	}

	@Test
	public void parseRedirectUrlReadsFbconnectAndFragmentWins() {
		// The query gives a=1 and k=q, then the fragment gives k=f and t=x, so k ends as "f" and
		// three keys remain.
		Bundle b = GameHelper.parseRedirectUrl("fbconnect://success?a=1&k=q#k=f&t=x");
		assertEquals(3, b.size());
		assertEquals("1", b.getString("a"));
		assertEquals("f", b.getString("k"));
		assertEquals("x", b.getString("t"));
		assertTrue(GameHelper.parseRedirectUrl("no scheme?a=1").isEmpty());
	}

	@Test
	public void encodeAndMultipartKeepOnlyStrings() {
		assertEquals("", GameHelper.encodeParams(null));
		assertEquals("", GameHelper.buildMultipartBody(null, "B"));
		Bundle p = new Bundle();
		p.putString("a", "1 2");
		// The int value is absent from both expected outputs, so only String values are written.
		p.putInt("n", 5);
		p.putString("b", "&");
		assertEquals("a=1+2&b=%26", GameHelper.encodeParams(p));
		// Each part ends with the "--B" boundary line, and no boundary is expected before the
		// first part.
		String part = "Content-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n--B\r\n";
		assertEquals(String.format(part, "a", "1 2") + String.format(part, "b", "&"),
				GameHelper.buildMultipartBody(p, "B"));
	}

	@Test
	public void getSendsEncodedQuery() throws Exception {
		Bundle p = new Bundle();
		p.putString("q", "a b");
		// The byte array is left out of the GET query; only the String value is sent.
		p.putByteArray("f", new byte[] {1});
		assertEquals("okfine", GameHelper.httpRequest(base, "GET", p));
		assertEquals("GET", method);
		assertEquals("q=a+b", query);
	}

	@Test
	public void otherMethodsGoAsMultipartPost() throws Exception {
		Bundle p = new Bundle();
		// The value is expected decoded, as "t=k", in the multipart body.
		p.putString("access_token", "t%3Dk");
		p.putByteArray("f", "BIN".getBytes());
		assertEquals("okfine", GameHelper.httpRequest(base, "DELETE", p));
		String bd = "--3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f\r\n";
		assertEquals("POST", method);
		assertEquals("multipart/form-data;boundary=" + bd.substring(2, bd.length() - 2), type);
		// httpRequest writes the requested method into the caller's Bundle as a side effect.
		assertEquals("DELETE", p.getString("method"));
		assertTrue(body, body.startsWith(bd));
		assertTrue(body, body.contains("name=\"access_token\"\r\n\r\nt=k\r\n" + bd));
		assertTrue(body, body.contains("name=\"method\"\r\n\r\nDELETE\r\n" + bd));
		// The byte array comes last, as a file part named after its key with type content/unknown.
		assertTrue(body, body.endsWith("Content-Disposition: form-data; filename=\"f\"\r\n"
				+ "Content-Type: content/unknown\r\n\r\nBIN\r\n" + bd));
		// A "method" value already in the Bundle is kept instead of the requested method.
		p.putString("method", "put");
		GameHelper.httpRequest(base, "DELETE", p);
		assertTrue(body, body.contains("name=\"method\"\r\n\r\nput\r\n"));
	}

	@Test
	public void errorStatusReturnsErrorBody() throws Exception {
		// An error status does not throw; the error body is read and returned like a normal one.
		assertEquals("nosuch", GameHelper.httpRequest(base + "gone", "GET", null));
	}
}
