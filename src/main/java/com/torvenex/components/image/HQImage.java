package com.torvenex.components.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.torvenex.util.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An image view that loads its picture from an address: the download and decoding run on
 * OkHttp's threads, the bitmap is shown on the main thread.
 */
public class HQImage extends ImageView {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private String mSrc;

    /**
     * The load still running; only its picture may be shown.
     */
    private Call mCall;

    /**
     * JS's resizeMode names and the scale types that draw them.
     */
    public enum ResizeMode {
        COVER("cover", ScaleType.CENTER_CROP),
        CONTAIN("contain", ScaleType.FIT_CENTER),
        STRETCH("stretch", ScaleType.FIT_XY),
        CENTER("center", ScaleType.CENTER_INSIDE);

        public final String resizeMode;
        final ScaleType scaleType;

        ResizeMode(String resizeMode, ScaleType scaleType) {
            this.resizeMode = resizeMode;
            this.scaleType = scaleType;
        }
    }

    public HQImage(Context context) {
        super(context);
    }

    public void setSrc(String url) {
        mSrc = url;
        load(false);
    }

    public void setResizeMode(ResizeMode mode) {
        setScaleType(mode.scaleType);
    }

    /**
     * Loads src again; JS gets onRefresh once the load is over, shown, failed or cancelled.
     */
    public void refresh() {
        load(true);
    }

    /**
     * A new load cancels the one still running. An empty or null src loads nothing and clears the
     * picture.
     */
    private void load(final boolean refresh) {
        if (mCall != null) {
            mCall.cancel();
        }
        mCall = null;
        if (TextUtils.isEmpty(mSrc)) {
            setImageDrawable(null);
            show(null, null, refresh);
            return;
        }
        mCall = CLIENT.newCall(new Request.Builder().url(mSrc).build());
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("HQImage load " + call.request().url() + " failed: " + e);
                show(call, null, refresh);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Bitmap bitmap = null;
                if (response.isSuccessful()) {
                    bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                } else {
                    Logger.e("HQImage load " + call.request().url() + " failed: HTTP " + response.code());
                }
                response.close();
                show(call, bitmap, refresh);
            }
        });
    }

    /**
     * A failed load keeps the picture already shown; a cancelled one shows nothing.
     */
    private void show(final Call call, final Bitmap bitmap, final boolean refresh) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null && call == mCall) {
                    setImageBitmap(bitmap);
                }
                if (refresh) {
                    ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class)
                            .receiveEvent(getId(), "onRefresh", Arguments.createMap());
                }
            }
        });
    }
}
