// Stand-in for Glide (com.bumptech.glide.RequestBuilder): decodes a path, Uri, asset, resource or http(s) URL off the main thread and hands the image to an ImageView or a Target on the main thread.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestBuilder<TranscodeType> {
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "glide-load");
        t.setDaemon(true);
        return t;
    });
    private static final OkHttpClient HTTP = new OkHttpClient();
    /** The load each view shows last; an older load that finishes later is dropped. */
    private static final Map<ImageView, Object> VIEW_LOADS = new WeakHashMap<>();

    private final Context context;
    private final Class<TranscodeType> transcodeClass;
    private Object model;
    private int placeholderId;
    private int errorId;
    private List<Transformation<Bitmap>> transformations;
    private RequestBuilder<?> thumbnail;

    RequestBuilder(Context context, Class<TranscodeType> transcodeClass) {
        this.context = context;
        this.transcodeClass = transcodeClass;
    }

    public RequestBuilder<TranscodeType> load(String model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<TranscodeType> load(Uri model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<TranscodeType> load(Integer resourceId) {
        this.model = resourceId;
        return this;
    }

    public RequestBuilder<TranscodeType> placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestBuilder<TranscodeType> error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public RequestBuilder<TranscodeType> apply(RequestOptions options) {
        if (options != null && options.getTransformations() != null) transformations = options.getTransformations();
        return this;
    }

    /** This stand-in keeps no memory cache, so there is nothing to skip. */
    public RequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        return this;
    }

    /** This stand-in keeps no disk cache: every load reads its source. */
    public RequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    /** Shown in the same view until this request's own image is there. */
    public RequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbnailRequest) {
        thumbnail = thumbnailRequest;
        return this;
    }

    /**
     * Runs on any thread and takes no transformation from the view's scale type, whereas Glide
     * asserts the main thread and, when no transformation is set, adds one for the scale type, for
     * example a centre crop for CENTER_CROP.
     */
    public void into(ImageView view) {
        Object load = new Object();
        // An older load for the same view still decodes to the end and is only dropped when it
        // delivers, whereas Glide clears the view's previous request.
        VIEW_LOADS.put(view, load);
        view.setImageDrawable(placeholderId != 0 ? context.getDrawable(placeholderId) : null);
        whenSized(view, (w, h) -> {
            boolean[] done = {false};
            if (thumbnail != null) {
                thumbnail.start(w, h, result -> {
                    if (!done[0] && VIEW_LOADS.get(view) == load) setOn(view, result);
                }, null);
            }
            start(w, h, result -> {
                if (VIEW_LOADS.get(view) != load) return;
                done[0] = true;
                setOn(view, result);
            }, () -> {
                if (VIEW_LOADS.get(view) == load && errorId != 0) view.setImageDrawable(context.getDrawable(errorId));
            });
        });
    }

    @SuppressWarnings("unchecked")
    public <Y extends Target<TranscodeType>> Y into(Y target) {
        start(0, 0, result -> target.onResourceReady((TranscodeType) result, null),
                () -> target.onLoadFailed(errorId != 0 ? context.getDrawable(errorId) : null));
        return target;
    }

    private interface Result {
        void deliver(Object bitmapOrDrawable);
    }

    /** Decodes in the background; width and height 0 keep the original size. */
    private void start(int width, int height, Result onReady, Runnable onFailed) {
        // Without a load() call the model is null and the request ends on the error path, whereas
        // Glide's into() throws IllegalArgumentException.
        Object source = model;
        EXECUTOR.execute(() -> {
            Object result;
            try {
                result = decode(source, width, height);
            } catch (Exception | OutOfMemoryError e) {
                result = null;
            }
            Object loaded = result;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!hostAlive()) return;
                if (loaded != null) onReady.deliver(loaded);
                else if (onFailed != null) onFailed.run();
            });
        });
    }

    private Object decode(Object source, int width, int height) throws IOException {
        if (source == null) throw new IOException("no model");
        Bitmap bitmap;
        if (source instanceof Integer) {
            Drawable drawable = context.getDrawable((Integer) source);
            if (drawable == null) throw new IOException("no drawable " + source);
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (transcodeClass == Drawable.class && transformations == null) {
                return drawable;
            } else {
                int w = Math.max(drawable.getIntrinsicWidth(), 1), h = Math.max(drawable.getIntrinsicHeight(), 1);
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(new Canvas(bitmap));
            }
        } else {
            // A GIF decodes here into one still bitmap, whereas Glide gives Drawable requests an
            // animated GifDrawable.
            byte[] bytes = readBytes(source.toString());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            if (width > 0 && height > 0) {
                while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            if (bitmap == null) throw new IOException("cannot decode " + source);
        }
        if (transformations != null) {
            for (Transformation<Bitmap> t : transformations) {
                bitmap = t.transform(bitmap, width > 0 ? width : bitmap.getWidth(), height > 0 ? height : bitmap.getHeight());
            }
        }
        return bitmap;
    }

    private byte[] readBytes(String source) throws IOException {
        if (source.startsWith("http://") || source.startsWith("https://")) {
            try (Response response = HTTP.newCall(new Request.Builder().url(source).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) throw new IOException("HTTP " + response.code());
                return response.body().bytes();
            }
        }
        InputStream in;
        if (source.startsWith(ASSET_PREFIX)) {
            in = context.getAssets().open(source.substring(ASSET_PREFIX.length()));
        } else if (source.contains("://") || source.startsWith("content:")) {
            in = context.getContentResolver().openInputStream(Uri.parse(source));
        } else {
            in = new FileInputStream(source);
        }
        if (in == null) throw new IOException("cannot open " + source);
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    private void setOn(ImageView view, Object result) {
        if (result instanceof Bitmap) {
            if (transcodeClass == Bitmap.class) view.setImageBitmap((Bitmap) result);
            else view.setImageDrawable(new BitmapDrawable(context.getResources(), (Bitmap) result));
        } else {
            view.setImageDrawable((Drawable) result);
        }
    }

    /** A request made for an Activity ends with it. */
    private boolean hostAlive() {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        // Glide throws when asked to load for a destroyed Activity and clears its requests when
        // the Activity is destroyed; here the load still runs and only its delivery is skipped.
        return !(c instanceof Activity) || !((Activity) c).isDestroyed();
    }

    private interface Sized {
        void run(int width, int height);
    }

    /** Runs once the view's size is known: its laid-out size, a fixed size, or the screen's for wrap_content. */
    private static void whenSized(ImageView view, Sized run) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int w = side(view.getWidth(), lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.width,
                view.getResources().getDisplayMetrics().widthPixels);
        int h = side(view.getHeight(), lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height,
                view.getResources().getDisplayMetrics().heightPixels);
        if (w > 0 && h > 0) {
            run.run(w, h);
            return;
        }
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                if (!hasSize(view)) return;
                view.removeOnLayoutChangeListener(this);
                run.run(view.getWidth(), view.getHeight());
            }
        });
    }

    private static int side(int laidOut, int param, int screen) {
        if (laidOut > 0) return laidOut;
        if (param > 0) return param;
        return param == ViewGroup.LayoutParams.WRAP_CONTENT ? screen : 0;
    }

    private static boolean hasSize(View view) {
        return view.getWidth() > 0 && view.getHeight() > 0;
    }
}
