/*
 * Stand-in for the two servers of com.obtezo.appStatistics, which can't be had: the upload server
 * (HttpConnection's UPLOAD_URL, a fixed LAN address) and the send-strategy server
 * (UpdateStrategyAsyncTask's URL). One JDK HTTP server on localhost:
 *   /upload   takes the GZIP-compressed JSON uploads and keeps each body with its headers;
 *   /strategy decrypts the DES request, keeps it, and answers with the strategy it is configured
 *             with (GZIP, then DES, with the "isPress" header), through the SDK's own DESUtil and
 *             ZipUtil.
 * pointAppStatisticsHere() sets the system properties appStatistics.uploadUrl and
 * appStatistics.strategyUrl, which the SDK reads in place of its own addresses.
 */
package standin.appstatistics;

import com.obtezo.appStatistics.utils.DESUtil;
import com.obtezo.appStatistics.utils.ZipUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StatisticsServer {

	/** The message code of a strategy request, in the last 8 hex digits of its 56-digit head. */
	public static final int STRATEGY_MESSAGE_CODE = 103010;

	/** One accepted upload: its logtype, project_id and subject_id headers and its JSON body. */
	public static class Upload {
		public final String logType;
		public final String projectId;
		public final String subjectId;
		public final JSONObject body;

		Upload(String logType, String projectId, String subjectId, JSONObject body) {
			this.logType = logType;
			this.projectId = projectId;
			this.subjectId = subjectId;
			this.body = body;
		}
	}

	private final HttpServer server;
	private final byte[] desKey;
	private final List<Upload> uploads = new ArrayList<>();
	private final List<JSONObject> strategyRequests = new ArrayList<>();
	private int refusedUploads;
	private boolean refuseUploads;
	private int version;
	private int status;
	private long requestHz;
	private long sendHz;
	private int sendStrategy;

	/** Starts on a free localhost port; desKey is the key the SDK encrypts strategy requests with. */
	public StatisticsServer(String desKey) throws IOException {
		this.desKey = desKey.getBytes("utf-8");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/upload", this::handleUpload);
		server.createContext("/strategy", this::handleStrategy);
		server.start();
	}

	/** The strategy answered from now on (see UpdateStrategyAsyncTask for the fields). */
	public synchronized void setStrategy(int version, int status, long requestHz, long sendHz, int sendStrategy) {
		this.version = version;
		this.status = status;
		this.requestHz = requestHz;
		this.sendHz = sendHz;
		this.sendStrategy = sendStrategy;
	}

	/** While true, uploads are answered with HTTP 500 and not kept. */
	public synchronized void setRefuseUploads(boolean refuse) {
		refuseUploads = refuse;
	}

	public void pointAppStatisticsHere() {
		String base = "http://localhost:" + server.getAddress().getPort();
		System.setProperty("appStatistics.uploadUrl", base + "/upload");
		System.setProperty("appStatistics.strategyUrl", base + "/strategy");
	}

	public synchronized List<Upload> getUploads() {
		return new ArrayList<>(uploads);
	}

	public synchronized int getRefusedUploads() {
		return refusedUploads;
	}

	/** The decrypted strategy requests: {"head": "...", "body": {...}}. */
	public synchronized List<JSONObject> getStrategyRequests() {
		return new ArrayList<>(strategyRequests);
	}

	public void stop() {
		server.stop(0);
	}

	private void handleUpload(HttpExchange exchange) throws IOException {
		int code = 200;
		try {
			JSONObject body = new JSONObject(new String(ZipUtil.uncompress(exchange.getRequestBody().readAllBytes()), "utf-8"));
			synchronized (this) {
				if (refuseUploads) {
					refusedUploads++;
					code = 500;
				} else {
					uploads.add(new Upload(exchange.getRequestHeaders().getFirst("logtype"),
							exchange.getRequestHeaders().getFirst("project_id"),
							exchange.getRequestHeaders().getFirst("subject_id"), body));
				}
			}
		} catch (Exception e) {
			code = 400;
		}
		respond(exchange, code, null, (code == 200 ? "ok" : "error").getBytes("utf-8"));
	}

	private void handleStrategy(HttpExchange exchange) throws IOException {
		try {
			JSONObject request = new JSONObject(new String(DESUtil.decrypt(exchange.getRequestBody().readAllBytes(), desKey), "utf-8"));
			String head = request.getString("head");
			JSONObject requestBody = new JSONObject(request.getString("body"));
			JSONObject answer = new JSONObject();
			synchronized (this) {
				strategyRequests.add(new JSONObject().put("head", head).put("body", requestBody));
				if (Integer.parseInt(head.substring(48, 56), 16) != STRATEGY_MESSAGE_CODE) {
					answer.put("result", 1);
				} else {
					answer.put("result", 0);
					answer.put("version", version);
					if (requestBody.getInt("version") != version) {
						answer.put("status", status);
						answer.put("requestHz", requestHz);
						answer.put("sendHz", sendHz);
						answer.put("sendStrategy", sendStrategy);
					}
				}
			}
			JSONObject response = new JSONObject().put("head", head).put("body", answer.toString());
			respond(exchange, 200, "true", DESUtil.encrypt(ZipUtil.compress(response.toString().getBytes("utf-8")), desKey));
		} catch (Exception e) {
			respond(exchange, 400, null, new byte[0]);
		}
	}

	private static void respond(HttpExchange exchange, int code, String isPress, byte[] data) throws IOException {
		if (isPress != null) {
			exchange.getResponseHeaders().add("isPress", isPress);
		}
		exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}
}
