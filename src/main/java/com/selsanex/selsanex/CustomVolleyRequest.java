/*
 * Builds one Volley request queue and one ImageLoader on top of it the first time getInstance is
 * called, then hands the same pair to every later caller, so all screens share one queue and one
 * bitmap cache. Only the first caller's context matters, and only its application context is kept.
 */
package com.selsanex.selsanex;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app, with an ImageLoader that keeps recent bitmaps in
 * memory.
 */
public class CustomVolleyRequest {

    private static CustomVolleyRequest customVolleyRequest;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private CustomVolleyRequest(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // The size of 20 counts entries, since sizeOf is not overridden, so at most 20 bitmaps
            // stay cached and the least recently used URL is dropped first.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * synchronized so two threads calling at once cannot each build their own queue.
     */
    public static synchronized CustomVolleyRequest getInstance(Context context) {
        if (customVolleyRequest == null) {
            customVolleyRequest = new CustomVolleyRequest(context);
        }
        return customVolleyRequest;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
