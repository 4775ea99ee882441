/*
 * Converts a React Native bridge array into a Java ArrayList element by element. Maps go through
 * SocketIoReadableNativeMap.toHashMap, and nested arrays are converted recursively.
 */
package com.torvenex.util;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReadableNativeArray;

import java.util.ArrayList;

public class SocketIoReadableNativeArray extends ReadableNativeArray {

    public SocketIoReadableNativeArray(HybridData hybridData) {
        super(hybridData);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> ret = new ArrayList();
        int i = 0;
        while (i < size()) {
            switch (getType(i)) {
                case Null:
                    ret.add(null);
                    break;
                case Boolean:
                    ret.add(Boolean.valueOf(getBoolean(i)));
                    break;
                case Number:
                    // Every number becomes a Double, so an integer 3 arrives as 3.0.
                    ret.add(Double.valueOf(getDouble(i)));
                    break;
                case String:
                    ret.add(getString(i));
                    break;
                case Map:
                    // Nested maps are turned into HashMaps by the matching map helper.
                    ret.add(SocketIoReadableNativeMap.toHashMap(getMap(i)));
                    break;
                case Array:
                    // The bridge builds nested arrays as its own array type, which converts them.
                    ret.add(getArray(i).toArrayList());
                    break;
                default:
                    // Any other type stops the conversion, and the error message names the failing
                    // index.
                    throw new IllegalArgumentException("Could not convert object at index: " + i + ".");
            }
            i++;
        }
        return ret;
    }

}
