/*
 * Checks FileUtils on real files under the app's cache directories: recursive deletion of a
 * directory tree and of a single file, existence checks including an empty path, and savePicture
 * writing a JPEG into the external cache and adding a gallery entry. The FileDecodingMedia shadow
 * replaces MediaStore's path-based insertImage with one that decodes the file through
 * BitmapFactory and then inserts the bitmap, so the gallery insert works under Robolectric.
 */
package com.torvenex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    /** Robolectric's ImageDecoder reads no file (insertImage(path) on API 29+): BitmapFactory does. */
    @Implements(MediaStore.Images.Media.class)
    public static class FileDecodingMedia {
        @Implementation
        protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
            // Delegates to the bitmap overload, whose insert the shadow resolver records; the
            // second test reads that record.
            return MediaStore.Images.Media.insertImage(resolver, BitmapFactory.decodeFile(path), name, description);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deletesTreesAndFiles() throws IOException {
        File tree = new File(app.getCacheDir(), "tree");
        File leaf = new File(tree, "a/b/leaf.txt");
        // Because && short-circuits, createNewFile runs only after tree/a/b exists, and both calls
        // must return true.
        assertTrue(leaf.getParentFile().mkdirs() && leaf.createNewFile());
        File file = new File(app.getCacheDir(), "file.txt");
        assertTrue(file.createNewFile());
        assertTrue(FileUtils.isFileExist(leaf.getPath()));

        // The tree is not empty, so this passes only if the nested leaf and its a/b directories
        // are deleted along with it.
        FileUtils.deleteFile(tree.getPath());
        FileUtils.deleteFile(file.getPath());

        assertFalse(FileUtils.isFileExist(tree.getPath()));
        assertFalse(FileUtils.isFileExist(file.getPath()));
        // An empty path reports that nothing exists, rather than throwing.
        assertFalse(FileUtils.isFileExist(""));
    }

    @Test
    @Config(shadows = FileDecodingMedia.class)
    public void savePictureWritesJpegIntoExternalCacheAndGallery() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);

        assertTrue(FileUtils.savePicture(app, bitmap, "shot.jpg"));

        byte[] saved = Files.readAllBytes(new File(app.getExternalCacheDir(), "shot.jpg").toPath());
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(saved, 2)); // JPEG's start
        // The first insert the shadow resolver recorded is the gallery entry that savePicture
        // added.
        ShadowContentResolver.InsertStatement insert = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        // The display name is the file name passed to savePicture.
        assertEquals("shot.jpg", insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }
}
