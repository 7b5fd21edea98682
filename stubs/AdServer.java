// Stand-in for the ad server (api.admore.cc and sapi-test.admore.cc), which can't be had here.
// Run with `java stubs/AdServer.java`; it listens on 127.0.0.1:80, and stubs/hosts, given to the
// app's JVM as -Djdk.net.hosts.file, points the ad hosts at it. It prints each request it takes.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import javax.imageio.ImageIO;

public class AdServer {

	/** The fields of pcheck, in the order the app joins them. */
	static final String[] CHECKED = { "appkey", "uuid", "client", "ip", "os_ver", "density", "aw", "ah", "pw", "ph", "net" };
	static int lastAdid = 0;

	public static void main(String[] args) throws IOException {
		System.setProperty("java.awt.headless", "true");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/libra-node-ads-frontend/union/primaryapi/get", AdServer::ad);
		server.createContext("/pic", AdServer::picture);
		server.createContext("/frontend/show", ex -> answer(ex, "exposure", "text/plain", "ok".getBytes()));
		server.createContext("/notify", ex -> answer(ex, "notify", "text/plain", "ok".getBytes()));
		server.createContext("/page", ex -> answer(ex, "page", "text/html; charset=utf-8",
				"<html><body><h1>Stand-in ad page</h1></body></html>".getBytes()));
		server.start();
		System.out.println("ad server listening on 127.0.0.1:80");
	}

	/** Answers an ad when pcheck and icheck match the posted fields, status "1" when they don't. */
	static void ad(HttpExchange ex) throws IOException {
		Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		StringBuilder joined = new StringBuilder();
		for (String name : CHECKED) {
			joined.append(form.getOrDefault(name, ""));
		}
		String pcheck = digest("SHA-1", joined.toString());
		String body;
		if (pcheck.equals(form.get("pcheck")) && digest("MD5", pcheck + form.get("appkey")).equals(form.get("icheck"))) {
			String self = "http://" + ex.getRequestHeaders().getFirst("Host");
			String adid = String.valueOf(++lastAdid);
			String sid = UUID.randomUUID().toString();
			body = "{\"status\":\"0\",\"adid\":\"" + adid + "\",\"sid\":\"" + sid + "\",\"picUrl\":\"" + self
					+ "/pic?w=" + form.get("aw") + "&h=" + form.get("ah") + "\",\"iconUrl\":\"\",\"actionParams\":[[\"notify\",\""
					+ self + "/notify?adid=" + adid + "&sid=" + sid + "\"],[\"open\",\"" + self + "/page?adid=" + adid + "\"]]}";
			System.out.println("ad adid=" + adid + " sid=" + sid);
		} else {
			body = "{\"status\":\"1\",\"msg\":\"check mismatch\"}";
			System.out.println("ad refused: check mismatch");
		}
		send(ex, "application/json", body.getBytes(StandardCharsets.UTF_8));
	}

	/** A PNG of the asked width and height. */
	static void picture(HttpExchange ex) throws IOException {
		Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
		BufferedImage image = new BufferedImage(Integer.parseInt(query.get("w")), Integer.parseInt(query.get("h")),
				BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color(0xFF7043));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		answer(ex, "picture", "image/png", png.toByteArray());
	}

	static void answer(HttpExchange ex, String what, String type, byte[] body) throws IOException {
		System.out.println(what + " " + ex.getRequestURI());
		send(ex, type, body);
	}

	static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> parse(String form) {
		Map<String, String> fields = new HashMap<>();
		for (String pair : form == null ? new String[0] : form.split("&")) {
			String[] kv = pair.split("=", 2);
			fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return fields;
	}

	static String digest(String algorithm, String text) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
