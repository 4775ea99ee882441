/*
 * Saves and loads a cache table's content with Java object serialization. Both write methods
 * serialize only table.mContent onto a stream, flush it, and close it in finally, returning false
 * if any IOException occurs. The file variant also deletes the backup file after a successful
 * write; a failed delete is only logged. Reading deserializes one object from a file and casts it
 * to V without checking, returning null on any failure. addSerializer has an empty body, so
 * registering a serializer changes nothing.
 */
package cn.caltelio.cache.disk.impl;

import android.util.Log;

import cn.caltelio.cache.disk.StoragePlainFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class SerialStoragePlainFile implements StoragePlainFile {
    @Override
    public <V> boolean writeTableFile(String key, CacheTable<V> table, File cacheFile, File backupCacheFile) {
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(cacheFile));
            Log.e("TAG","content class type="+table.mContent.getClass().getName());
            // Every object reachable from mContent must be Serializable. Otherwise writeObject
            // throws NotSerializableException, an IOException, and the method returns false.
            oos.writeObject(table.mContent);
            oos.flush();
            // The backup is removed only after the new file has been fully written and flushed. If
            // writing throws, control skips this step and the backup stays on disk.
            if (!backupCacheFile.delete()) {
                Log.e("TAG","delete backupFile failed. file is " + backupCacheFile.getAbsolutePath());
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (oos != null) {
                    // Closing the ObjectOutputStream also closes the FileOutputStream beneath it,
                    // on success and failure alike.
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public <V> boolean writeTableFile(String key, CacheTable<V> table, OutputStream outputStream) {
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(outputStream);
            Log.e("TAG","content class type="+table.mContent.getClass().getName());
            oos.writeObject(table.mContent);
            oos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (oos != null) {
                    // This also closes the caller's outputStream, so the caller cannot write to it
                    // after this method returns.
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public <V> V readTableFile(String key, File file) {
        V writeThroughCache = null;
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(file));

            // The cast is unchecked because of erasure. A type mismatch shows up as a
            // ClassCastException where the caller uses the result, not here.
            writeThroughCache = (V) ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Null if the file could not be opened or decoded, or the stored class is missing.
        return writeThroughCache;
    }

    @Override
    public <T> void addSerializer(Class<T> type, Serializable serializer) {

    }
}
