/*
 * Static helpers that turn bitmaps into PNG bytes, resize them with filtering and decode them from
 * assets. The boolean flags let a caller give up the source bitmap so it is recycled once the
 * result no longer needs it.
 */
package com.torvenex.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * bitmap转byte数组
     *
     * @param bmp
     * @param needRecycle
     * @return
     */
    public static byte[] bmp2ByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored. The source can be recycled right
        // after this call because the bytes are already in the stream.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        //关闭输出流
        try {
            // Closing a ByteArrayOutputStream has no effect, so the catch only guards the checked
            // exception.
            output.close();
        } catch (IOException e) {
            Logger.e("close ByteArrayOutputStream error: " + e.getLocalizedMessage());
        }

        return result;
    }

    /**
     * Stretches the bitmap to a size-by-size square without keeping its aspect ratio, so 200x100
     * with size 50 gives 50x50.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int size, boolean needRecycle) {
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
        // createScaledBitmap returns the source itself when it already has that size.
        if (needRecycle && thumbBitmap != bitmap) {
            bitmap.recycle();
        }
        return thumbBitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int destWidth, int destHeight, boolean needRecycle) {
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, destWidth, destHeight, true);
        if (needRecycle && thumbBitmap != bitmap) {
            bitmap.recycle();
        }
        return thumbBitmap;
    }

    /**
     * Returns null when the asset cannot be opened and also when decodeStream cannot decode its
     * bytes. The stream is closed in either case.
     */
    public static Bitmap createBitmapFromAsset(AssetManager assetManager, final String assetName) {
        Bitmap bmp = null;
        InputStream stream = null;
        try {
            stream = assetManager.open(assetName);
            bmp = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            bmp = null;
            Logger.e("red png file from asset failed: " + e.getLocalizedMessage());
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Logger.w("close input stream error: " + e.getLocalizedMessage());
                }
            }
        }

        return bmp;
    }
}
