package net.rallevik.module.library.http;

/**
 * HTTP 缓存类型
 */
public enum CacheType {
    /**
     * 仅Network访问
     */
    ONLY_NETWORK,
    /**
     * 仅读取缓存
     */
    ONLY_CACHED,
    /**
     * 缓存优先
     */
    CACHED_ELSE_NETWORK,
    /**
     * 网络优先
     */
    NETWORK_ELSE_CACHED;
}
