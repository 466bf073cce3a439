/*
 * Exercises HttpDataProvider and HttpDataTask against StubServer for GET, url-encoded POST and
 * multipart upload, and for the error codes of a missing route and an empty body. run() registers
 * an Outcome for the task's index, submits the task, and idles the main looper until success or
 * failure is seen or 10 seconds pass. echo() then requires success and parses the body as JSON.
 * The server's echo route reports the method, path, query, form, multipart fields and files, and
 * the assertions read these back.
 */
package com.fo.export.dataprovider.httpdataprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calterio.uniloginsdk.UniLogin;
import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.foApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import stubserver.StubServer;

/** HttpDataProvider/HttpDataTask against the replacement server, pointed there by mfwapp.server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = foApplication.class)
public class HttpDataTaskTest {

    private StubServer server;
    /**
     * Built fresh in each setUp, after the login SDK has been initialised.
     */
    private HttpDataProvider provider;

    /** What the observer heard: the task on success or on failure. */
    static class Outcome implements DataObserver.DataRequestObserver {
        /**
         * Both stay null on a timeout. run() returns anyway, and the caller's assertions then
         * fail.
         */
        DataTask success;
        DataTask failure;

        public void onRequestAdded(DataTask task) {
        }

        public void onRequestStart(DataTask task) {
        }

        public void onRequestSuccess(DataTask task) {
            success = task;
        }

        public void onRequestCanceled(DataTask task) {
        }

        public void onRequestFailed(DataTask task) {
            failure = task;
        }
    }

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("mfwapp.server", server.url());
        // As MfwApp does at start: the cookie store the engine uses needs the login SDK's context.
        UniLogin.initUniLoginSDK(foApplication.getInstance(), "", "", null);
        provider = new HttpDataProvider(2);
    }

    @After
    public void tearDown() {
        UniLogin.destroyLoginSDK();
        System.clearProperty("mfwapp.server");
        server.stop();
    }

    private Outcome run(HttpDataTask task) throws Exception {
        Outcome outcome = new Outcome();
        // Registered before the request is issued, so an early result is not missed.
        DataObserver.getInstance().addRequestObserver(outcome, task.index);
        provider.request(task);
        long end = System.currentTimeMillis() + 10000;
        while (outcome.success == null && outcome.failure == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return outcome;
    }

    private JSONObject echo(HttpDataTask task) throws Exception {
        Outcome outcome = run(task);
        // Failure is checked first, so a failed task is reported as a failure rather than as a
        // missing success.
        assertNull(outcome.failure);
        assertNotNull(outcome.success);
        // data holds the raw response body bytes.
        return new JSONObject(new String(((HttpDataTask) outcome.success).data, "UTF-8"));
    }

    @Test
    public void getPostAndMultipartReachTheServer() throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        // One value with a space, an ampersand and non-ASCII text, reused for all three methods so
        // that each encoding path must keep it intact.
        params.put("q", "北京 hotel&more");

        // An https URL on another host must still reach the server; the echoed path shows what was
        // requested.
        HttpDataTask get = new HttpDataTask("get", HttpDataTask.HttpMethodGet, "https://m.shop.example/app2/check/echo");
        get.params = params;
        JSONObject answer = echo(get);
        assertEquals("GET", answer.getString("method"));
        assertEquals("/app2/check/echo", answer.getString("path"));
        // GET parameters must arrive in the query string, decoded back to the original value.
        assertEquals("北京 hotel&more", answer.getJSONObject("query").getString("q"));

        HttpDataTask post = new HttpDataTask("post", HttpDataTask.HttpMethodPost, "http://m.site.example/check/echo");
        post.params = params;
        answer = echo(post);
        assertEquals("POST", answer.getString("method"));
        // POST parameters must arrive in the url-encoded form body instead.
        assertEquals("北京 hotel&more", answer.getJSONObject("form").getString("q"));

        // A seven-byte temporary file, so the echoed part size can be checked exactly.
        File photo = File.createTempFile("avatar", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[] {1, 2, 3, 4, 5, 6, 7});
        out.close();
        HttpDataTask.UploadFile file = new HttpDataTask.UploadFile();
        file.fileName = "avatar.jpg";
        file.filePath = photo.getPath();
        // A form post with a file goes out as multipart, and the same params come back as parts
        // under fields.
        HttpDataTask upload = new HttpDataTask("upload", HttpDataTask.HttpMethodFormPost, "http://m.site.example/check/echo");
        upload.params = params;
        upload.addUploadFile(file);
        answer = echo(upload);
        assertEquals("北京 hotel&more", answer.getJSONObject("fields").getString("q"));
        JSONObject part = answer.getJSONArray("files").getJSONObject(0);
        // The part's field name is file, even though only fileName and filePath were set on the
        // UploadFile.
        assertEquals("file", part.getString("field"));
        assertEquals("avatar.jpg", part.getString("name"));
        // 7 matches the bytes written to the temporary file above.
        assertEquals(7, part.getInt("size"));
    }

    @Test
    public void notFoundAndEmptyBodyFail() throws Exception {
        Outcome missing = run(new HttpDataTask("missing", HttpDataTask.HttpMethodGet, "http://m.site.example/check/nothing"));
        assertNull(missing.success);
        // A route the server lacks must end in failure with NETWORK_ERR_UNSUPPORT, never in
        // success.
        assertEquals(HttpDataTask.NETWORK_ERR_UNSUPPORT, missing.failure.taskException.getErrorCode());

        Outcome empty = run(new HttpDataTask("empty", HttpDataTask.HttpMethodGet, "http://m.site.example/check/empty"));
        assertNull(empty.success);
        // The empty route fails with NETWORK_ERR_EMPTY rather than passing zero bytes to the
        // success callback.
        assertEquals(HttpDataTask.NETWORK_ERR_EMPTY, empty.failure.taskException.getErrorCode());
    }
}
