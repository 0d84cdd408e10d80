/*
 * Provides one shared caching HTTP proxy for streamed audio, capped at 300 MB and stored in a
 * fixed folder on external storage, and reports or clears that same folder. getProxy builds the
 * proxy lazily on the first call and returns it afterwards. getCacheSize sums file lengths
 * recursively and formats the total, and clearCache deletes the folder's entries.
 */
package com.daldetor.sleepsound.mediaplayer;

import android.content.Context;
import android.os.Environment;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;
import java.text.DecimalFormat;

public class Cache {
    private static final String CACHE_PATH = "WhiteNoise/cache/";

    private static HttpProxyCacheServer proxy;

    public static HttpProxyCacheServer getProxy(Context context) {
        // Not synchronized; only the context given on the first call is used, and later contexts
        // are ignored.
        return proxy != null ? proxy : (proxy = newProxy(context));
    }

    private static HttpProxyCacheServer newProxy(Context context) {
        return new HttpProxyCacheServer.Builder(context)
                .maxCacheSize(300 * 1024 * 1024)       // 300 Mb for cache
                .cacheDirectory(new File(Environment.getExternalStorageDirectory(), CACHE_PATH))     // The directory to save cached files
                .build();
    }

    // 缓存大小：
    public static String getCacheSize(){
        File file = new File(Environment.getExternalStorageDirectory(), CACHE_PATH);
        long fileSize = getFileSize(file);
        return getNetFileSizeDescription(fileSize);
    }

    /**
     * Walks the tree depth-first, adding the length of each non-directory; a missing path is not a
     * directory and File.length gives 0 for it, so the total is 0.
     */
    private static long getFileSize(File f) {// 取得文件大小
        long size = 0;
        if (!f.isDirectory()) {
            size = size + f.length();
        } else {
            File flist[] = f.listFiles();
            // A folder that can't be listed counts as empty.
            if (flist != null) {
                for (File file : flist) {
                    size = size + getFileSize(file);
                }
            }
        }
        return size;
    }
    /**
     * 转换文件大小
     */
    private static String getNetFileSizeDescription(long fileS) {
        // Picks the largest unit the size reaches and shifts right by 10, 20 or 30 bits to get
        // whole units, which the one-decimal format prints; for example 3,145,728 bytes passes the
        // MB test, shifts to 3 and gives "3.0MB". Zero or negative sizes print "0B", and other
        // sizes under 1024 print the raw byte count.
        StringBuffer sb = new StringBuffer();
        DecimalFormat df = new DecimalFormat("###.0");
        if (fileS >= 1024 * 1024 * 1024) {
            double value = fileS >> 30;
            sb.append(df.format(value));
            sb.append("GB");
        } else if (fileS >= 1024 * 1024) {
            double value = fileS >> 20;
            sb.append(df.format(value));
            sb.append("MB");
        } else if (fileS >= 1024) {
            double value = fileS >> 10;
            sb.append(df.format(value));
            sb.append("KB");
        } else if (fileS < 1024) {
            if (fileS <= 0) {
                sb.append("0B");
            } else {
                sb.append((int) fileS);
                sb.append("B");
            }
        }
        return sb.toString();
    }

    // 清理缓存:
    public static void clearCache(){
        // Deletes only the entries directly inside the folder; any exception, including one from a
        // folder that cannot be listed, is printed and swallowed.
        try {
            File file = new File(Environment.getExternalStorageDirectory(), CACHE_PATH);
            if(file.isDirectory()){
                File[] flist = file.listFiles();
                for (File f : flist) {
                    f.delete();
                }
            }else {
                file.delete();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
