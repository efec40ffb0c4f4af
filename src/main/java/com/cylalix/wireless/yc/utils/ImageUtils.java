/*
 * Keeps decoded bitmaps in memory through soft references, in one shared map keyed by URL and in
 * per-tag maps that group bitmaps so a whole group can be dropped at once. It can also decode a
 * bitmap from the file that ImageManager gives for a URL. A single instance is built when the
 * class loads and returned by getInstance, so every caller sees the same maps. Bitmaps go in
 * through addCache or addActivityCache and come back through getBitmap or getActivityBitmap. A
 * read returns null once the collector has cleared the referenced bitmap, so it must then be
 * obtained again, for example with getCacheBitmap.
 */
package com.cylalix.wireless.yc.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cylalix.wicity.core.manager.ImageManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.WeakHashMap;

public class ImageUtils {
    /**
     * Created eagerly when the class loads; the implicit public constructor still allows other
     * instances with their own empty maps.
     */
    private static ImageUtils imageUtils = new ImageUtils();

    public static ImageUtils getInstance() {
        return imageUtils;
    }

    /**
     * Keys are held weakly and values softly, so an entry can vanish either when its key string is
     * no longer referenced elsewhere or when memory pressure clears the bitmap.
     */
    @SuppressWarnings("rawtypes")
    private WeakHashMap<String, SoftReference<Bitmap>> mImageCache = new WeakHashMap<String, SoftReference<Bitmap>>();
    // 客户操作 用于依附activity
    private WeakHashMap<String, WeakHashMap<String, SoftReference<Bitmap>>> mActivityImageCache = new WeakHashMap<String, WeakHashMap<String, SoftReference<Bitmap>>>();

    /**
     * Walks the tag map, then the url map, then the soft reference; any missing level or a cleared
     * reference gives null, so null does not tell whether the bitmap was never added or was
     * collected.
     */
    public Bitmap getActivityBitmap(String tag, String url) {

        if (mActivityImageCache.containsKey(tag)) {
            WeakHashMap<String, SoftReference<Bitmap>> softBit = mActivityImageCache.get(tag);
            if (softBit != null) {
                if (softBit.containsKey(url)) {
                    SoftReference<Bitmap> reference = softBit.get(url);
                    if (reference != null) {
                        Bitmap obj = reference.get();
                        if (obj != null) {

                            return obj;
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                } else {

                    return null;
                }

            } else {

                return null;
            }
        } else {
            return null;
        }
    }

    public void addActivityCache(String tag, String url, Bitmap bitmap) {
        // Creates the inner map on first use of a tag, or when the tag maps to null, so the put
        // below never meets a missing map.
        if ((!mActivityImageCache.containsKey(tag))||(mActivityImageCache.get(tag)==null)) {
            WeakHashMap<String, SoftReference<Bitmap>> weakHashMap = new WeakHashMap<String, SoftReference<Bitmap>>();
            mActivityImageCache.put(tag, weakHashMap);

        } 
        // A later call with the same tag and url replaces the earlier reference without recycling
        // the old bitmap.
        mActivityImageCache.get(tag).put(url, new SoftReference<Bitmap>(bitmap));
    }

    /**
     * Recycles every still-live, not yet recycled bitmap under the tag and then empties the inner
     * map, which stays registered under the tag; a Bitmap handed out earlier for this tag can no
     * longer be drawn afterwards.
     */
    public void releaseActivityImageAll(String tag) {
        if ((mActivityImageCache.containsKey(tag))||(mActivityImageCache.get(tag)!=null)) {
            WeakHashMap<String, SoftReference<Bitmap>> weakHashMap=mActivityImageCache.get(tag);
            if (weakHashMap.size() > 0) {
                for (String key : weakHashMap.keySet()) {
                    SoftReference<Bitmap> reference = weakHashMap.get(key);
                    if (reference != null) {
                        Bitmap obj = reference.get();
                        // 释放图片的内存使用
                        if (obj != null && !obj.isRecycled()) {
                            obj.recycle();
                        }
                    }
                }
                // Clearing after the loop rather than inside it avoids changing the map while its
                // key set is being iterated.
                weakHashMap.clear();
            }
        } else {
            return;
        }
    }

    /**
     * Returns null both for an unknown url and for one whose bitmap has been collected.
     */
    public Bitmap getBitmap(String url) {
        // 从缓存中取图片
        if (mImageCache.containsKey(url)) {
            SoftReference<Bitmap> reference = mImageCache.get(url);
            Bitmap obj = reference.get();
            if (obj != null) {
                return obj;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public void addCache(String key, Bitmap bitmap) {
        mImageCache.put(key, new SoftReference<Bitmap>(bitmap));
    }

    /**
     * Empties the shared map; any exception during the walk is printed and swallowed.
     */
    public void releaseImageAll() {
        try {
            if (mImageCache.size() > 0) {
                for (String key : mImageCache.keySet()) {
                    SoftReference<Bitmap> reference = mImageCache.get(key);
                    Bitmap obj = reference.get();
                    if (obj != null && !obj.isRecycled()) {
                    }
                }
                mImageCache.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null URL, a missing file, or a file that cannot be opened or decoded; the
     * result is not added to either cache.
     */
    public Bitmap getCacheBitmap(String imgUrl) {
        Bitmap bitmap = null;
        if (imgUrl != null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 takes two bytes per pixel instead of four for ARGB_8888, halving memory at
            // the cost of transparency.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;

            // Stored into a field on every call rather than kept in a local.
            imageManager = ImageManager.getInstance();
            File file = imageManager.getImageCacheFile(imgUrl);
            if (file.exists()) {
                InputStream inputStream = null;
                try {
                    inputStream = new BufferedInputStream(new FileInputStream(file));
                    bitmap = BitmapFactory.decodeStream(inputStream, null, opt);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the file handle even when decoding throws; a
                    // failure to close is ignored.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }
        return bitmap;
    }

    private ImageManager imageManager;
}
