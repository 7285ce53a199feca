package app.proxy;

import com.danikula.videocache.HttpProxyCacheServer;

/**
 * Holds the one video caching proxy of the process; the video page creates it on first use.
 */
public class ProxyCacheHolder {
    /**
     * Null until the first user assigns a holder; nothing in this class creates one.
     */
    public static ProxyCacheHolder instance;
    public HttpProxyCacheServer proxyServer;
}
