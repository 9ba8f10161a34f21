/*
 * Runs the statistics SDK end to end against a local StatisticsServer. setUp clears the SDK's
 * static singletons, gives the server a strategy, points the SDK at it and reports a mobile
 * connection. The tests call ZYAgent's entry points. waitForTasks then drains the main looper and
 * the serial AsyncTask queue, so the server's recorded strategy requests and uploads can be
 * checked. Time moves only through ShadowSystemClock, which makes the dt, s_dt and e_dt stamps and
 * the strategy interval predictable. Records that fail to upload stay in AppStatisticsStorage
 * until a later upload succeeds.
 */
package com.obtezo.appStatistics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import com.obtezo.appStatistics.activity.TestActivity;
import com.obtezo.appStatistics.entry.ZYAgent;
import com.obtezo.appStatistics.entry.ZYAgentShadow;
import com.obtezo.appStatistics.httpConnect.HttpConnection;
import com.obtezo.appStatistics.storage.AppStatisticsStorage;
import com.obtezo.appStatistics.task.UpdateStrategyAsyncTask;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import standin.appstatistics.StatisticsServer;

/** The SDK's clock is Robolectric's (instrumented package), so the tests move time on. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.obtezo.appStatistics")
public class ZYAgentTest {
	/**
	 * Records strategy requests and uploads. It is stopped in tearDown.
	 */
	private StatisticsServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// The SDK's singletons outlive a test; each test starts it afresh, as in a new process.
		ReflectionHelpers.setStaticField(ZYAgent.class, "mSelf", null);
		ReflectionHelpers.setStaticField(ZYAgent.class, "zyAgentShadow", null);
		ReflectionHelpers.setStaticField(ZYAgentShadow.class, "mSelf", null);
		ReflectionHelpers.setStaticField(HttpConnection.class, "mSelf", null);
		ReflectionHelpers.setStaticField(UpdateStrategyAsyncTask.class, "sInstance", null);
		server = new StatisticsServer("CHANGEME");
		// version 2, sending on, strategy again after 1 h, no send interval, Wi-Fi or mobile
		server.setStrategy(2, 0, 3600000, 0, 1);
		// Points the SDK's requests at this server, so every request the tests trigger reaches it.
		server.pointAppStatisticsHere();
		app = RuntimeEnvironment.getApplication();
		// A connected mobile network meets strategy 1, so uploads go out without switching to
		// Wi-Fi.
		connect(ConnectivityManager.TYPE_MOBILE);
	}

	private void connect(int networkType) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				networkType, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs the handler's messages, then waits for the upload and strategy tasks queued so far. */
	private void waitForTasks() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		CountDownLatch done = new CountDownLatch(1);
		// The serial executor runs tasks one at a time in order, so the countdown runs only after
		// every task queued before it. The 20 s wait fails the test if those tasks hang.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(20, TimeUnit.SECONDS));
	}

	private static JSONArray records(StatisticsServer.Upload upload) throws Exception {
		// Each upload carries its records as a JSON array string under sDataJa.
		return new JSONArray(upload.body.getString("sDataJa"));
	}

	@Test
	public void sessionStartEndAndInfoReachTheServer() throws Exception {
		TestActivity screen = Robolectric.setupActivity(TestActivity.class);
		ZYAgent.init(screen);
		waitForTasks();
		JSONObject request = server.getStrategyRequests().get(0).getJSONObject("body");
		assertEquals("sportmusic", request.getString("bustypecode"));
		// A fresh start asks with version 0. After the reply, the server's network setting of 1 is
		// stored.
		assertEquals(0, request.getInt("version"));
		assertEquals(1, AppStatisticsStorage.getSendNetworkStrategy(app));

		long start = ShadowSystem.currentTimeMillis();
		ZYAgent.onResume(screen);
		waitForTasks();
		ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
		ZYAgent.onPause(screen);
		// Resumes 11 s after the pause. The second upload then carries the closed session and the
		// new start together.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
		ZYAgent.onResume(screen);
		waitForTasks();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		ZYAgent.sendInfo(screen, new JSONObject().put("song", "Run Fast"));
		waitForTasks();

		// Three uploads are expected: the first resume, the pause with the second resume, and the
		// info.
		assertEquals(3, server.getUploads().size());
		StatisticsServer.Upload first = server.getUploads().get(0);
		assertEquals("sportmusic", first.subjectId);
		assertEquals("official", new JSONObject(first.body.getString("apkInfo")).getString("channelId"));
		assertEquals("[{\"ac\":1,\"dt\":" + start + "}]", records(first).toString());
		// 300000 is the 5-minute session. 311000 adds the 11 s gap before the second resume.
		assertEquals("[{\"ac\":2,\"s_dt\":" + start + ",\"e_dt\":" + (start + 300000) + "},{\"ac\":1,\"dt\":" + (start + 311000) + "}]",
				records(server.getUploads().get(1)).toString());
		// Custom info is sent as given, with ZYAction 3 added.
		assertEquals("[{\"song\":\"Run Fast\",\"ZYAction\":3}]", records(server.getUploads().get(2)).toString());
		// Nothing is left saved once every upload has succeeded.
		assertNull(AppStatisticsStorage.getSavedUnuploadData(app));
	}

	@Test
	public void strategyIsFetchedAgainOnlyAfterItsInterval() throws Exception {
		ZYAgent.init(app);
		waitForTasks();
		// At 59 minutes the 1-hour interval has not yet passed, so updateConfig makes no new
		// request.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(59));
		ZYAgent.updateConfig();
		waitForTasks();
		assertEquals(1, server.getStrategyRequests().size());

		ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
		ZYAgent.updateConfig();
		waitForTasks();
		assertEquals(2, server.getStrategyRequests().size());
		// At 61 minutes a second request goes out, carrying the version 2 that the first reply
		// returned.
		assertEquals(2, server.getStrategyRequests().get(1).getJSONObject("body").getInt("version"));
	}

	@Test
	public void failedUploadKeepsTheDataForTheNextOne() throws Exception {
		ZYAgent.init(app);
		waitForTasks();
		server.setRefuseUploads(true);
		long start = ShadowSystem.currentTimeMillis();
		ZYAgent.onResume(app);
		waitForTasks();
		assertEquals(1, server.getRefusedUploads());
		// The refused upload's record is kept in storage.
		assertEquals("[{\"ac\":1,\"dt\":" + start + "}]", AppStatisticsStorage.getSavedUnuploadData(app).toString());

		server.setRefuseUploads(false);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		ZYAgent.sendInfo(app, new JSONObject().put("song", "Run Fast"));
		waitForTasks();
		// The next successful upload sends the saved record first, followed by the new one.
		assertEquals("[{\"ac\":1,\"dt\":" + start + "},{\"song\":\"Run Fast\",\"ZYAction\":3}]",
				records(server.getUploads().get(0)).toString());
		assertNull(AppStatisticsStorage.getSavedUnuploadData(app));
	}

	@Test
	public void sessionsAreStillSentAfterExitAndWithoutMetaData() throws Exception {
		// Clears the package's manifest meta-data before init.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
		// without the manifest's key no strategy is fetched, and the default one sends on Wi-Fi
		connect(ConnectivityManager.TYPE_WIFI);
		ZYAgent.init(app);
		waitForTasks();
		// Only the main looper is idled after exit, before the session starts.
		ZYAgent.exit(app);
		shadowOf(Looper.getMainLooper()).idle();

		long start = ShadowSystem.currentTimeMillis();
		ZYAgent.onResume(app);
		waitForTasks();
		// A session start is still uploaded after exit, over Wi-Fi under the default strategy.
		assertEquals("[{\"ac\":1,\"dt\":" + start + "}]", records(server.getUploads().get(0)).toString());
	}
}
