/*
 * Builds Universal Image Loader display options and shows images by URI in ImageViews, preferring
 * copies already cached. getOptions shows a default drawable while loading, for an empty URI and
 * on failure; getOptionsImageScale shows none and waits 100 ms before loading. setImageLoader
 * tries the memory cache, then the disk cache, and only then starts a load with getOptions.
 * ImageLoader must already be initialized with a configuration before any of this runs.
 */
package com.jalrodex.ad.pigai.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.jalrodex.ad.pigai.aaa.R;

import java.io.File;
import java.util.List;

public class ImageLoaderConfigOptionsUtils {
    /**
     * 通过uri显示图片时，可以通过设置DisplayImageOptions指定希望显示的图片。已达到需求。
     *
     * @return
     */
    public static DisplayImageOptions getOptions() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                // 空图片
                .showImageOnLoading(R.drawable.morentupian)
                .showImageForEmptyUri(R.drawable.morentupian)
                .showImageOnFail(R.drawable.morentupian)
                .resetViewBeforeLoading(false).delayBeforeLoading(0)// 在加载图像之前增加延迟毫秒
                .cacheInMemory(true)// 缓存在内存
                .cacheOnDisk(true)// 磁盘缓存
                .considerExifParams(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer())
                .handler(new Handler()).build();
        return options;
    }
    
    /**
     * 通过uri显示图片时，可以通过设置DisplayImageOptions指定希望显示的图片。
     *
     * @return
     */
    public static DisplayImageOptions getOptionsImageScale() {
        // A resource id of 0 means no image is shown in these states, so the view keeps its
        // content until the bitmap arrives.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                // 空图片
                .showImageOnLoading(0)
                .showImageForEmptyUri(0)
                .showImageOnFail(0)
                .resetViewBeforeLoading(false).delayBeforeLoading(100)// 在加载图像之前增加延迟毫秒
                .cacheInMemory(true)// 缓存在内存
                .cacheOnDisk(true)// 磁盘缓存
                .considerExifParams(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer())
                .handler(new Handler()).build();
        return options;
    }

    /**
     * 异步设置图片,先从内存中去找,内存中有的话就从内存中盗取,内存中没有就从本地文件中找,本地文件中有就从本地文字中取得到,
     *
     * @param image     要赋值的图片
     * @param videoPlay
     */
    public static void setImageLoader(final String videoPlay, final ImageView image) {
        // The memory cache can hold several sizes for one URI; the first match is used.
        List<Bitmap> listCacheB = MemoryCacheUtils.findCachedBitmapsForImageUri(videoPlay, ImageLoader.getInstance().getMemoryCache());
        if (listCacheB.size() > 0) {
            // Any pending load for this view is cancelled so it cannot later overwrite the cached
            // bitmap set on the next line.
            ImageLoader.getInstance().cancelDisplayTask(image);
            image.setImageBitmap(listCacheB.get(0));
        } else {
            File listCacheFile = DiskCacheUtils.findInCache(videoPlay, ImageLoader.getInstance().getDiskCache());
            if (listCacheFile != null) {
                ImageLoader.getInstance().displayImage("file://" + listCacheFile.toString(), image);
            } else {
                // Both caches are enabled in getOptions, so a later call for the same URI is
                // served by one of the branches above.
                ImageLoader.getInstance().displayImage(videoPlay, image, getOptions());
            }
        }
    }
}
