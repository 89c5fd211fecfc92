/*
 * Robolectric tests of the about screen's version check, each answered by a MockWebServer that the
 * app reaches through the api.server setting. offered enqueues one version reply, taps the version
 * view and returns the dialog the app shows, or null when it only shows a toast. A newer version
 * brings a cancelable dialog whose confirm queues one download, a forced one cannot be cancelled,
 * and a same version or failed request shows the current version in a toast.
 */
package com.bridenix.zhaosubao.activity;

import static com.bridenix.zhaosubao.TestSupport.await;
import static com.bridenix.zhaosubao.TestSupport.json;
import static com.bridenix.zhaosubao.TestSupport.login;
import static com.bridenix.zhaosubao.TestSupport.server;
import static com.bridenix.zhaosubao.TestSupport.take;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridenix.zhaosubao.R;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.SocketPolicy;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** Tapping the version asks for the newest; a newer one offers the update, else the version shows. */
@RunWith(RobolectricTestRunner.class)
public class AboutzsbActivityTest {

    private MockWebServer server;
    private AboutzsbActivity activity;

    @Before
    public void setUp() throws Exception {
        server = server();
        login("{token:'tok',mobile:'13800000000'}");
        activity = Robolectric.buildActivity(AboutzsbActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Shut down after each test, so every setUp starts a fresh server.
        server.shutdown();
    }

    private AlertDialog offered(int versionCode, int force) throws Exception {
        // versionCode decides whether the reply counts as newer, and force decides whether the
        // dialog can be dismissed.
        server.enqueue(json("{status:1,data:{android:{versionCode:" + versionCode + ",versionName:'1.1',"
                + "downloadUrl:'http://127.0.0.1/download/app.apk',changeLog:['更快的列表','修复登录'],force:" + force + "}}}"));
        activity.findViewById(R.id.current_version).performClick();
        // The version check is sent to the server's root path.
        assertEquals("/", take(server).getPath());
        // The reply arrives on an OkHttp thread and leads to either a dialog or a toast, so the
        // wait accepts either one.
        await(() -> ShadowDialog.getLatestDialog() != null || ShadowToast.getLatestToast() != null);
        // Null when only a toast was shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Robolectric's Request applies the Android 10 rule (public standard folders only); the app targets an
     * older Android, which keeps the legacy storage view where any public folder may take the download.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        private DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // Creates the public folder, then points the request straight at the file inside it.
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            dir.mkdirs();
            return request.setDestinationUri(Uri.fromFile(new File(dir, subPath)));
        }
    }

    @Test
    @Config(shadows = LegacyStorageRequest.class)
    public void newerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        AlertDialog dialog = offered(2, 0);
        assertEquals("请升级到最新版本(V1.1)", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(2, ((ViewGroup) dialog.findViewById(R.id.content_panel)).getChildCount());
        // With force 0 the dialog stays cancelable, in contrast to forcedUpdateCannotBeDismissed.
        assertTrue(shadowOf(dialog).isCancelable());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the download is checked.
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is queued, and its URI is the reply's downloadUrl.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        Cursor download = downloads.query(new DownloadManager.Query());
        assertTrue(download.moveToFirst());
        assertEquals("http://127.0.0.1/download/app.apk", download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)));
        // The app saves the file under this folder and name, not the name in the URL.
        assertTrue(download.getString(download.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)).endsWith("/DemoDownload/sample.apk"));
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        assertFalse(shadowOf(offered(2, 1)).isCancelable());
    }

    @Test
    public void sameVersionOrFailureShowsTheCurrentVersion() throws Exception {
        // versionCode 1 does not count as newer, so there is no dialog, only a toast.
        assertEquals(null, offered(1, 0));
        assertEquals("当前版本：V1.0", ShadowToast.getTextOfLatestToast());

        // Clears the first toast so the wait below can only pass on a new one.
        ShadowToast.reset();
        // The connection drops before any reply, so the request fails and the app falls back to
        // the same toast.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        activity.findViewById(R.id.current_version).performClick();
        await(() -> "当前版本：V1.0".equals(ShadowToast.getTextOfLatestToast()));
    }
}
