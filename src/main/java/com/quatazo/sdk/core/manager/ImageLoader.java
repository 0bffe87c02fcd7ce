/*
 * Loads images in two ways. Glide requests put a static image or a GIF straight into an ImageView,
 * using one shared set of options whose placeholder and error image is the drawable named by
 * SdkConfig.FLOAT_IMAGE_NAME. A raw OkHttp request through NetworkManager's client fetches bytes,
 * decodes them into a Bitmap and hands the result to a LoaderCallback on the main thread. The
 * loader is a process-wide singleton, so every caller shares the cached options.
 */
package com.quatazo.sdk.core.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hk.zenvenix.common.network.NetworkManager;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.common.utils.ThreadUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import com.quatazo.sdk.core.SdkConfig;

import java.io.IOException;

/**
 * (通用图片加载器) HKSDK
 *
 */
public class ImageLoader {
        private RequestOptions options;

        private static class SingleHolder {
            public static final ImageLoader INSTANCE = new ImageLoader();
        }

        public static ImageLoader getInstance() {
            return SingleHolder.INSTANCE;
        }

        private ImageLoader() {

        }

        public void displayImage(String url, LoaderCallback loaderCallback) {
            loadResource(url, loaderCallback);
        }

        /**
         * RESOURCE stores the decoded GIF in the disk cache rather than the downloaded source
         * data.
         */
        public void displayGif(Context context, String url, ImageView imageView) {
            Glide.with(context).asGif()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .load(url).apply(getOptions(context)).into(imageView);
        }


        public void displayImage(Context context, String url, ImageView imageView) {
            Glide.with(context)
                    .load(url).apply(getOptions(context)).into(imageView);
        }

        /**
         * Built once: the drawable id is looked up with the context of the first call, and
         * contexts passed later are ignored.
         */
        public RequestOptions getOptions(Context context) {
            if (options == null) {
                int id = ResourceUtil.getDrawableId(context, SdkConfig.FLOAT_IMAGE_NAME);
                options = new RequestOptions()
                        .error(id)
                        .placeholder(id);
            }
            return options;
        }


        private void loadResource(String url, final LoaderCallback callback) {
            // A null or empty url returns at once without calling either callback method, so the
            // caller never gets a result.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Request request = new Request.Builder().url(url).build();
            // enqueue runs the request on OkHttp's worker threads. Each outcome is moved to the
            // main thread before the LoaderCallback is called.
            NetworkManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    HKLogger.i("loadResource fail " + e);
                    if (callback == null) {
                        return;
                    }
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoadFail();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // With no callback the request still completes, and its body is closed unread.
                    if (callback == null) {
                        response.close();
                        return;
                    }
                    // Only a 2xx response reaches onLoadSuc, any other gets onLoadFail.
                    // decodeByteArray returns null for bytes it cannot decode, and that null is
                    // passed on.
                    if (response.isSuccessful()) {
                        // Reading and decoding happen on the worker thread, so only the finished
                        // Bitmap crosses to the main thread.
                        byte[] bytes = response.body().bytes();
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoadSuc(bitmap);
                            }
                        });
                    } else {
                        response.close();
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoadFail();
                            }
                        });
                    }

                }
            });
        }

        /**
         * Both methods are called on the main thread.
         */
        public interface LoaderCallback {
            void onLoadSuc(Bitmap bitmap);

            void onLoadFail();
        }
    }
