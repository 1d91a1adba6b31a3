package com.selvovia.gogold2014.ui.httpimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images over HTTP in the background and keeps them in memory. A list row's ImageView that
 * is reused for another image only receives the image it asked for last.
 */
public class HttpImageManager {
  private static final String TAG = HttpImageManager.class.getSimpleName();

  private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
      (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
      return bitmap.getByteCount();
    }
  };
  private final ExecutorService executor = Executors.newFixedThreadPool(2);
  private final Handler handler = new Handler(Looper.getMainLooper());
  /** The Uri each ImageView asked for last; used on the main thread only. */
  private final Map<ImageView, Uri> wanted = new WeakHashMap<ImageView, Uri>();

  public static class LoadRequest {
    private final Uri uri;
    private final ImageView imageView;
    private final int sampleSize;
    private final int placeholderRes;

    public LoadRequest(Uri uri, ImageView imageView) {
      this(uri, imageView, 1, 0);
    }

    public LoadRequest(Uri uri, ImageView imageView, int sampleSize) {
      this(uri, imageView, sampleSize, 0);
    }

    public LoadRequest(Uri uri, ImageView imageView, int sampleSize, int placeholderRes) {
      this.uri = uri;
      this.imageView = imageView;
      this.sampleSize = sampleSize;
      this.placeholderRes = placeholderRes;
    }
  }

  /**
   * Returns the image at once when it is in memory. Otherwise returns null, shows the placeholder
   * and sets the image into the request's view once it has been loaded. A null or non-HTTP Uri is
   * ignored.
   */
  public Bitmap loadImage(final LoadRequest r) {
    wanted.put(r.imageView, r.uri);
    if (r.uri == null || !("http".equals(r.uri.getScheme()) || "https".equals(r.uri.getScheme()))) {
      return null;
    }
    final String key = r.uri + "@" + r.sampleSize;
    Bitmap bitmap = cache.get(key);
    if (bitmap != null) {
      return bitmap;
    }
    if (r.placeholderRes != 0) {
      r.imageView.setImageResource(r.placeholderRes);
    }
    executor.execute(new Runnable() {
      @Override
      public void run() {
        final Bitmap loaded = download(r);
        if (loaded == null) {
          return;
        }
        cache.put(key, loaded);
        handler.post(new Runnable() {
          @Override
          public void run() {
            if (r.uri.equals(wanted.get(r.imageView))) {
              r.imageView.setImageBitmap(loaded);
            }
          }
        });
      }
    });
    return null;
  }

  private static Bitmap download(LoadRequest r) {
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(r.uri.toString()).openConnection();
      InputStream in = connection.getInputStream();
      try {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = r.sampleSize;
        return BitmapFactory.decodeStream(in, null, options);
      } finally {
        in.close();
      }
    } catch (IOException e) {
      Log.w(TAG, "could not load " + r.uri, e);
      return null;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }
}
