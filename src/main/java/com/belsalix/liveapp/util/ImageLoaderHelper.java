/*
 * Configures the Universal Image Loader singleton and hands out cached DisplayImageOptions. Each
 * options getter calls ensureConfigured first, so the global ImageLoader is set up from the given
 * Context on first use. The circle options are built once and then reused, so the icon id from the
 * first call holds for all later calls. The display options are rebuilt only when the requested
 * scale type differs from the cached one.
 */
package com.belsalix.liveapp.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

public class ImageLoaderHelper {

    private DisplayImageOptions circleOptions;
    private DisplayImageOptions displayOptions;
    private ImageLoaderConfiguration.Builder configBuilder;

    private void ensureConfigured(Context context){
        if(configBuilder == null){
            initImageLoader(context);
        }
    }

    public DisplayImageOptions getCircleOptions(int defaultIconId,Context context){
        ensureConfigured(context);
        if(circleOptions == null){
            circleOptions = new DisplayImageOptions.Builder()
                    .considerExifParams(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .showImageOnLoading(defaultIconId)
                    .showImageOnFail(defaultIconId)
                    .displayer(new CircleBitmapDisplayer())
                    .build();
        }
        return circleOptions;
    }

    public DisplayImageOptions getDisplayOptions(ImageScaleType scaleType,Context context){
        ensureConfigured(context);
        // Only the latest scale type is cached, so alternating between two types rebuilds the
        // options on every call.
        if(displayOptions == null || displayOptions.getImageScaleType() != scaleType){
            displayOptions =  new DisplayImageOptions.Builder()
                    .considerExifParams(true)
                    .cacheInMemory(true)
                    .imageScaleType(scaleType)
                    .build();
        }
        return displayOptions;
    }

    /**
     * Each call builds a new configuration and passes it to ImageLoader.init; ensureConfigured
     * calls it only while configBuilder is null.
     */
    public void initImageLoader(Context context){
        configBuilder = new ImageLoaderConfiguration.Builder(context);
        // Five loader threads at priority 3 take tasks in FIFO order.
        configBuilder.threadPoolSize(5);
        configBuilder.threadPriority(3);
        configBuilder.denyCacheImageMultipleSizesInMemory();
        configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50*1024*1024 is 52428800 bytes of disk cache. The memory cache holds weak references, so
        // the garbage collector can drop entries.
        configBuilder.diskCacheSize(50*1024*1024);
        configBuilder.tasksProcessingOrder(QueueProcessingType.FIFO);
        configBuilder.memoryCache(new WeakMemoryCache());
        ImageLoader.getInstance().init(configBuilder.build());

    }
}
