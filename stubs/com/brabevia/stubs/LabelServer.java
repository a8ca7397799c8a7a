// Stands in for the label server (utility.serverAddr / serverPath): an HTTP server on 127.0.0.1 that answers
// the app's requests from a folder: Templete/<category>/<file>, font/<file>, update/version.txt + update/<app file>.
package com.brabevia.stubs;

import com.brabevia.tool.utility;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LabelServer {
	final File dir;

	LabelServer(File dir) {
		this.dir = dir;
	}

	/** Serves the folder on a free port and gives the address to point the app at, "http://127.0.0.1:PORT/". */
	public static String start(File dir) throws IOException {
		final LabelServer s = new LabelServer(dir);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			try {
				s.answer(ex);
			} catch (RuntimeException e) {
				e.printStackTrace();
				ex.sendResponseHeaders(500, -1);
			}
			ex.close();
		});
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** Points the app at -Dlabel.server, or else at a stand-in serving stubs/labelserver. */
	public static void pointApp() throws IOException {
		String s = System.getProperty("label.server");
		utility.serverPath = s != null ? s : start(new File("stubs/labelserver"));
		utility.serverAddr = utility.serverPath + "api.ashx";
	}

	void answer(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (!path.equals("/api.ashx")) {
			File f = new File(dir, path).getCanonicalFile();
			if (f.isFile() && f.getPath().startsWith(dir.getCanonicalPath() + File.separator))
				send(ex, "application/octet-stream", Files.readAllBytes(f.toPath()));
			else
				ex.sendResponseHeaders(404, -1);
			return;
		}
		String action = param(ex, "action");
		StringBuilder sb = new StringBuilder();
		if ("checkversion".equals(action)) {
			File app = null;
			for (File f : list("update"))
				if (f.getName().endsWith(".apk") && (app == null || f.lastModified() > app.lastModified()))
					app = f;
			if (app != null)
				sb.append(new String(Files.readAllBytes(new File(dir, "update/version.txt").toPath()), StandardCharsets.UTF_8).trim())
						.append('|').append(app.getName());
			send(ex, "text/plain; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		String key = "category".equals(action) ? "category" : "font".equals(action) ? "font" : "tempName";
		File[] files = "category".equals(action) ? list("Templete") : "font".equals(action) ? list("font")
				: list("Templete/" + param(ex, "category"));
		for (File f : files) {
			if ("category".equals(action) != f.isDirectory())
				continue;
			String n = f.getName();
			sb.append(sb.length() == 0 ? "[" : ",").append("{\"").append(key).append("\":").append(json(key.equals("tempName") ? n.replaceFirst("[@.].*", "") : n));
			if (key.equals("tempName"))
				sb.append(",\"fileType\":").append(json(n));
			sb.append('}');
		}
		send(ex, "application/json; charset=utf-8", (sb.length() == 0 ? "[]" : sb + "]").getBytes(StandardCharsets.UTF_8));
	}

	File[] list(String sub) {
		File[] files = new File(dir, sub).listFiles();
		if (files == null)
			return new File[0];
		java.util.Arrays.sort(files);
		return files;
	}

	static String param(HttpExchange ex, String name) {
		String q = ex.getRequestURI().getRawQuery();
		if (q != null)
			for (String kv : q.split("&"))
				if (kv.startsWith(name + "="))
					return URLDecoder.decode(kv.substring(name.length() + 1), StandardCharsets.UTF_8);
		return "";
	}

	static String json(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
