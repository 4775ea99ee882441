/*
 * File-system helpers for recursive deletion, an existence check, and saving a bitmap as a JPEG in
 * the app's external cache before adding it to the gallery. deleteDir and deleteFile both end in
 * deleteDirWithFile. That method removes a tree depth-first and ignores failures to delete single
 * entries.
 */
package com.torvenex.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.calnoren.library.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    public static void deleteDir(final String pPath) {

        File dir = new File(pPath);
        deleteDirWithFile(dir);
    }

    /**
     * A path that is not a regular file, including one that does not exist, goes to deleteDir.
     * That call has no effect unless the path names a directory.
     */
    public static void deleteFile(final String pFilePath) {
        File mFile = new File(pFilePath);
        if (mFile.isFile()) {
            boolean res = mFile.delete();
            if (!res) {
                Logger.e("delete file fail. file=" + mFile.getAbsolutePath());
            }
        } else {
            deleteDir(pFilePath);
        }
    }

    public static void deleteDirWithFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) return;
        File[] listFiles = dir.listFiles();
        // A null listing, as from an unreadable directory, or an empty one goes straight to
        // deleting the directory itself.
        if (listFiles == null || !(listFiles.length > 0)) {
            dir.delete();
            return;
        }

        // Children are removed first because File.delete refuses a non-empty directory. If any
        // child survives, the final delete fails silently.
        for (File file : dir.listFiles()) {
            if (null == file) {
                continue;
            } else if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteDirWithFile(file); // 递归的方式删除文件夹
            }
        }
        //这里是删除空目录
        dir.delete();

    }

    /**
     * 查看文件是否存在
     *
     * @param pFilePath
     * @return
     */
    public static boolean isFileExist(String pFilePath) {
        if (StringUtils.isEmpty(pFilePath)) {
            return false;
        }
        File mFile = new File(pFilePath);
        return mFile.exists();
    }


    /**
     * 判断SDCard是否存在
     */
    private static boolean checkSDCard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 保存图片
     */
    public static boolean savePicture(Context context, Bitmap bm, String fileName) {
        // Returns true only after the cache file is written, the image is inserted into MediaStore
        // and the scan broadcast is sent. A null bitmap or a missing external cache directory
        // returns false at once.
        if (bm == null) {
            return false;
        }
        File foder = context.getExternalCacheDir();
        if (foder != null) {
            if (!foder.exists()) {
                boolean pass = foder.mkdirs();
                if (!pass) {
                    return false;
                }
            }
        } else {
            return false;
        }
        File myCaptureFile = new File(foder, fileName);
        BufferedOutputStream bos = null;
        try {
            if (!myCaptureFile.exists()) {
                myCaptureFile.createNewFile();
            }

            // FileOutputStream truncates, so an existing file with the same name is overwritten.
            bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            Logger.e("error = " + e.getMessage());
            return false;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    Logger.e("22 error = " + e.getMessage());
                }
            }
        }

        try {
            // insertImage stores a separate gallery copy titled with fileName, and its returned
            // URI is not checked.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), myCaptureFile.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            Logger.e("33 error = " + e.getMessage());
            return false;
        }
        // The broadcast asks the media scanner to index the cache file itself, by its file URI.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + myCaptureFile.getPath())));

        return true;

    }
}
