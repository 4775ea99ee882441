// Stand-in for OkGo's cache modes: only the one this project's callers pick. The stand-in's
// OkHttp client has no cache, so every request goes to the network.
package cn.caltelio.okhttp.cache;

public enum CacheMode {
    NO_CACHE
}
