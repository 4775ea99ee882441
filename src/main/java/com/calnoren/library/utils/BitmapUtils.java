/*
 * Turns bitmaps into PNG bytes, rescales them and decodes them from the app's assets, all as
 * static helpers with no shared state. Where a recycle flag is given, the input is recycled only
 * after the output has been made from it, and stream errors are logged rather than thrown.
 */
package com.calnoren.library.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.blankj.utilcode.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * PNG is lossless, so the quality value 100 has no effect on the bytes produced.
     */
    public static byte[] bmp2ByteArray(Bitmap bmp, boolean recycle) {
        byte[] bt;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);

        // Recycling has to come after compress, because a recycled bitmap can no longer be read.
        if (recycle) {
            bmp.recycle();
        }

        bt = stream.toByteArray();
        try {
            stream.close();
        } catch (IOException e) {
            LogUtils.e("close ByteArrayOutputStream error: " + e.getLocalizedMessage());
        }

        return bt;
    }

    /**
     * Width and height are both set to size, so a non-square source is stretched: 200×100 with
     * size 64 becomes 64×64, with filtering on for smoother scaling.
     */
    public static Bitmap scaleBitmap(Bitmap bmp, int size, boolean recycle) {
        Bitmap scaleBmp = Bitmap.createScaledBitmap(bmp, size, size, true);
        // The source itself comes back when it already has that size, and must not be recycled.
        if (recycle && scaleBmp != bmp) {
            bmp.recycle();
        }
        return scaleBmp;
    }

    public static Bitmap scaleBitmap(Bitmap bmp, int w, int h, boolean recycle) {
        Bitmap scaleBmp = Bitmap.createScaledBitmap(bmp, w, h, true);
        if (recycle && scaleBmp != bmp) {
            bmp.recycle();
        }
        return scaleBmp;
    }

    /**
     * Returns null when the asset cannot be opened (this is logged) or the stream does not decode
     * to an image; the finally block closes the stream in both cases.
     */
    public static Bitmap createBitmapFromAsset(AssetManager am, String fileName) {
        Bitmap bm = null;
        InputStream input = null;
        try {
            input = am.open(fileName);
            bm = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            LogUtils.e("red png file from asset failed: " + e.getLocalizedMessage());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LogUtils.w("close input stream error: " + e.getLocalizedMessage());
                }
            }
        }

        return bm;
    }
}
