/*
 * Runs the same checks on two BitmapUtils classes, the second called through the empty subclass C:
 * compressing to PNG bytes with the source recycled, scaling to a square or to a width and height,
 * keeping a same-size result usable after a recycling scale, and returning null for a missing
 * asset.
 */
package com.torvenex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** Both copies: com.torvenex.util.BitmapUtils and (as C) com.calnoren.library.utils.BitmapUtils. */
@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {
    /**
     * C adds nothing; subclassing only lets the other class's static methods be called as C.x.
     */
    private static class C extends com.calnoren.library.utils.BitmapUtils {
    }

    private static Bitmap bitmap() {
        // 4 wide by 8 high, so scaling to a square has to change both sides.
        return Bitmap.createBitmap(4, 8, Bitmap.Config.ARGB_8888);
    }

    private static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    @Test
    public void bitmapBecomesPngBytesAndIsRecycledWhenAsked() {
        Bitmap a = bitmap();
        Bitmap b = bitmap();

        for (byte[] bytes : new byte[][]{BitmapUtils.bmp2ByteArray(a, true), C.bmp2ByteArray(b, true)}) {
            // Every PNG file starts with the byte 0x89 followed by "PNG".
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(bytes, 4));
            // Decoding the bytes back still gives 4x8, so compressing keeps the bitmap's size.
            assertEquals("4x8", size(BitmapFactory.decodeByteArray(bytes, 0, bytes.length)));
        }
        // The true argument asks for the source to be recycled once its bytes are written.
        assertTrue(a.isRecycled() && b.isRecycled());
    }

    @Test
    public void scalesToASquareOrToTheGivenSize() {
        for (Bitmap square : new Bitmap[]{BitmapUtils.scaleBitmap(bitmap(), 16, false), C.scaleBitmap(bitmap(), 16, false)}) {
            // One size argument gives a square: 4x8 becomes 16x16.
            assertEquals("16x16", size(square));
        }
        for (Bitmap sized : new Bitmap[]{BitmapUtils.scaleBitmap(bitmap(), 10, 6, false), C.scaleBitmap(bitmap(), 10, 6, false)}) {
            assertEquals("10x6", size(sized));
        }
    }

    /** Android hands back an immutable bitmap that already has the asked size itself: it stays usable. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scalingToTheSameSizeDoesNotRecycleTheResult() {
        for (Bitmap same : new Bitmap[]{BitmapUtils.scaleBitmap(immutable(), 8, true), C.scaleBitmap(immutable(), 8, true),
                BitmapUtils.scaleBitmap(immutable(), 8, 8, true), C.scaleBitmap(immutable(), 8, 8, true)}) {
            // The true argument asks for the source to be recycled, but here the result is that
            // same source, so a recycled result would fail this check.
            assertFalse(same.isRecycled());
        }
    }

    private static Bitmap immutable() {
        // A bitmap built from a pixel array is immutable; 64 values fill 8x8.
        return Bitmap.createBitmap(new int[64], 8, 8, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void missingAssetGivesNull() {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();

        // The test app has no asset of this name, so both classes must return null rather than
        // throw.
        assertNull(BitmapUtils.createBitmapFromAsset(assets, "missing.png"));
        assertNull(C.createBitmapFromAsset(assets, "missing.png"));
    }
}
