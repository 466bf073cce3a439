/*
 * Pins three framework behaviours that need no server. URL parameters must round-trip through
 * encodeUrl and parseUrl, and MD5 must hash correctly. SqlLiteDataProvider must run SQL through a
 * foDbHelper subclass. DataObserver must deliver a success notified from a worker thread on the
 * main thread. The tests run under a plain Application rather than foApplication.
 */
package com.fo.export;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataObserver.DataRequestObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.sqllitedataprovider.SqlLiteDataProvider;
import com.fo.export.util.StringUtils;
import com.fo.realize.foDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameworkRulesTest {

    @Test
    public void urlParamsRoundTripAndNullIsEmpty() {
        // A null map encodes to the empty string rather than throwing.
        assertEquals("", StringUtils.encodeUrl(null));
        HashMap<String, String> params = new HashMap<String, String>();
        // This value has a space, an ampersand and non-ASCII text. An unescaped & would split it
        // into two parameters when parsed back.
        params.put("keyword", "成都 & 重庆");
        params.put("page", "2");
        // Only the part after ? matters; the host and path are arbitrary.
        HashMap<String, String> back = StringUtils.parseUrl("http://h/p?" + StringUtils.encodeUrl(params));
        assertEquals(params, back);
        // The lowercase hex MD5 digest of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtils.md5("abc"));
    }

    @Test
    public void sqliteProviderWritesAndReadsThroughFoDbHelper() {
        // onCreate builds the single table that the provider's statements use when the database is
        // first opened.
        foDbHelper helper = new foDbHelper(RuntimeEnvironment.getApplication(), "test.db", null, 1) {
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE t(_id INTEGER PRIMARY KEY, v TEXT)");
            }

            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        SqlLiteDataProvider provider = new SqlLiteDataProvider(helper);
        provider.executeUpdate("INSERT INTO t(v) VALUES('hello')");
        final List<String> rows = new ArrayList<String>();
        // executeQuery hands its cursor to the block, and the rows collected there must include
        // the row from the executeUpdate insert.
        provider.executeQuery("SELECT v FROM t", new SqlLiteDataProvider.ResultSetBlock() {
            public void block(Cursor cursor) {
                while (cursor.moveToNext()) {
                    rows.add(cursor.getString(0));
                }
            }
        });
        assertEquals(1, rows.size());
        assertEquals("hello", rows.get(0));
    }

    @Test
    public void observerGetsResultOnMainThread() throws Exception {
        // Obtained once up front, so the singleton is created on the test thread and not inside
        // the worker.
        DataObserver.getInstance();
        final DataTask task = new DataTask() {
            public String getUrl() {
                // The task is never sent anywhere; only its index is used, to route the
                // notification.
                return null;
            }

            public void deal() {
            }
        };
        final Thread[] seenOn = new Thread[1];
        DataObserver.getInstance().addRequestObserver(new DataRequestObserver() {
            public void onRequestAdded(DataTask t) {
            }

            public void onRequestStart(DataTask t) {
            }

            public void onRequestSuccess(DataTask t) {
                seenOn[0] = Thread.currentThread();
            }

            public void onRequestCanceled(DataTask t) {
            }

            public void onRequestFailed(DataTask t) {
            }
        }, task.index);
        Thread worker = new Thread() {
            public void run() {
                DataObserver.getInstance().notifyRequestSuccess(task);
            }
        };
        worker.start();
        // join guarantees notifyRequestSuccess has returned before the checks run.
        worker.join();
        // Still unset: the call on the worker does not invoke the observer directly, so nothing is
        // seen until the main looper runs.
        assertEquals(null, seenOn[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the main looper is idled, the callback has run on the main looper's own thread.
        assertEquals(Looper.getMainLooper().getThread(), seenOn[0]);
    }
}
