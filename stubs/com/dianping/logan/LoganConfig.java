// Stand-in for the Logan log library (com.dianping.logan, not served here; the real one is native code):
// the settings Logan.init takes, built by LoganConfig.Builder.
package com.dianping.logan;

public final class LoganConfig {
    final String cachePath;
    final String path;
    final byte[] encryptKey16;
    final byte[] encryptIV16;

    private LoganConfig(Builder builder) {
        cachePath = builder.cachePath;
        path = builder.path;
        encryptKey16 = builder.encryptKey16;
        encryptIV16 = builder.encryptIV16;
    }

    public static final class Builder {
        private String cachePath;
        private String path;
        private byte[] encryptKey16;
        private byte[] encryptIV16;

        /** Folder of the buffer that Logan.w fills and Logan.f empties. */
        public Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        /** Folder of the day files. */
        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setEncryptKey16(byte[] encryptKey16) {
            this.encryptKey16 = encryptKey16;
            return this;
        }

        public Builder setEncryptIV16(byte[] encryptIV16) {
            this.encryptIV16 = encryptIV16;
            return this;
        }

        public LoganConfig build() {
            return new LoganConfig(this);
        }
    }
}
