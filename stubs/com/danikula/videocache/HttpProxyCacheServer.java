// Stand-in for danikula AndroidVideoCache (no registry here serves it): it proxies nothing,
// only holds the settings it was built with.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;

public class HttpProxyCacheServer {
    private File cacheDirectory;
    private long maxCacheSize;

    public static class Builder {
        private final HttpProxyCacheServer server = new HttpProxyCacheServer();

        public Builder(Context context) {
        }

        public Builder maxCacheSize(long maxSize) {
            server.maxCacheSize = maxSize;
            return this;
        }

        public Builder cacheDirectory(File directory) {
            server.cacheDirectory = directory;
            return this;
        }

        public HttpProxyCacheServer build() {
            return server;
        }
    }
}
