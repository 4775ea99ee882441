/*
 * Watches the SMS inbox and runs on each change notification. It reads the newest unread message
 * containing a fixed sender phrase, takes the digits before that message's first full-width comma
 * and passes them to the SmsListener. The Activity supplies the content resolver, and the Handler
 * given to the superclass decides which thread runs onChange.
 */
package com.torvenex.sms;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsObserver extends ContentObserver {
    public static final String SMS_URI_INBOX = "content://sms/inbox";
    private Activity activity = null;
    private SmsListener listener;

    public SmsObserver(Activity activity, Handler handler, SmsListener listener) {
        super(handler);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Putting LIMIT 1 after the descending date sort keeps only the newest unread match.
        Cursor cursor = activity.getContentResolver().query(
                Uri.parse(SMS_URI_INBOX),
                new String[]{"_id", "address", "body", "read", "date"},
                "body like ? and read=?",
                new String[]{"%示例科技%", "0"},
                "date desc LIMIT 1");

        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                String body = cursor.getString(cursor.getColumnIndex("body"));
                String date = cursor.getString(cursor.getColumnIndex("date"));
                if (body != null && body.contains("示例科技") && body.contains("验证码")) {
                    long timestamp = Long.parseLong(date);
                    // Only messages dated within 30000 ms (30 seconds) of now are used, so older
                    // unread codes are skipped.
                    if (System.currentTimeMillis() - timestamp <= 30000) {
                        // For example, the first segment "code 482913" becomes "482913" once
                        // non-digits are removed; if the segment has no digits, the result is
                        // empty and the listener is not called.
                        String content = body.split("，")[0];
                        Pattern pattern = Pattern.compile("[^0-9]");
                        Matcher matcher = pattern.matcher(content);
                        final String code = matcher.replaceAll("").trim();
                        if (!TextUtils.isEmpty(code)) {
                            listener.onResult(code);
                        }
                    }
                }
            }
            cursor.close();
        }
    }

    public interface SmsListener {
        void onResult(String code);
    }
}
