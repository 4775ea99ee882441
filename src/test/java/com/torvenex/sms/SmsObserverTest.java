package com.torvenex.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.torvenex.activity.WidgetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The SMS code reader, watching an SMS store that stands for the phone's. */
@RunWith(RobolectricTestRunner.class)
public class SmsObserverTest {

    /** The phone's SMS store: an inbox table queried as given, a change notified on insert. */
    public static class SmsProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so each provider instance starts with an
            // empty inbox.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table inbox (_id integer primary key, address text, body text,"
                    + " read integer, date integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Projection, selection, arguments and sort are passed through unchanged, so the
            // observer's own query decides which rows come back and in what order; the uri is
            // ignored.
            return db.query("inbox", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert("inbox", null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, id);
        }

        @Override public String getType(Uri uri) { return null; }

        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private final List<String> codes = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        Robolectric.buildContentProvider(SmsProvider.class).create("sms");
        // A running activity is built because the observer takes an activity, and its resolver is
        // used for both registering and inserting.
        activity = Robolectric.buildActivity(WidgetActivity.class).setup().get();
        activity.getContentResolver().registerContentObserver(Uri.parse("content://sms"), true,
                new SmsObserver(activity, new Handler(Looper.getMainLooper()), codes::add));
    }

    private void receive(String body, int read, long ageMillis) {
        ContentValues values = new ContentValues();
        values.put("address", "10690000");
        values.put("body", body);
        values.put("read", read);
        // The date is now minus the given age, so the ages below are measured back from the moment
        // the observer reads the inbox.
        values.put("date", System.currentTimeMillis() - ageMillis);
        activity.getContentResolver().insert(Uri.parse(SmsObserver.SMS_URI_INBOX), values);
        // Runs the observer callback posted by the insert before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newestUnreadCodeMessageGivesItsDigitsBeforeTheComma() {
        // Marked read (1), so it gives no code even though it was newest when inserted.
        receive("【示例科技】验证码 111111，已读", 1, 3000);
        // Unread and newest when inserted, yet it adds nothing to codes, so the observer looks at
        // the body as well as the read flag and age.
        receive("【示例科技】您的账单 222222，请查收", 0, 2000);
        // The digits before the full-width comma are 1, 2, 3 and 4, with the letter skipped, which
        // gives "1234"; the digits after the comma are not used.
        receive("【示例科技】您的验证码是 12a34，5分钟内有效 99", 0, 1000);

        assertEquals(Collections.singletonList("1234"), codes);
    }

    @Test
    public void messageOlderThan30SecondsIsIgnored() {
        // 31000 ms is past the 30 s window, so even an unread message with a code yields nothing.
        receive("【示例科技】您的验证码是 5678，5分钟内有效", 0, 31000);

        assertTrue(codes.isEmpty());
    }
}
