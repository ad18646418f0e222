// Stand-in for Google Play services' ImageManager: loads a picture from a Uri.
package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

public class ImageManager {
    public interface OnImageLoadedListener {
        void onImageLoaded(Uri uri, Drawable drawable);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageManager create(Context context) {
        return new ImageManager(context);
    }

    /** Decodes the picture on the main thread and hands it on; null when it cannot be read. */
    public void loadImage(final OnImageLoadedListener listener, final Uri uri) {
        mainHandler.post(new Runnable() {
            public void run() {
                listener.onImageLoaded(uri, decode(uri));
            }
        });
    }

    private Drawable decode(Uri uri) {
        if (uri == null) return null;
        // Only content, file and resource Uris open here; others fail and give null, and nothing
        // is cached, unlike the real manager.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            return null;
        }
    }
}
