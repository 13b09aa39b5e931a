/*
 * Holds one picture chosen for upload, either as a content Uri or as an in-memory Bitmap, and
 * turns it into bytes via ImageHelper when status says which source is set. The target width
 * passed to ImageHelper is the screen width in pixels, measured once and cached in a static field
 * shared by every instance.
 */
package com.ixmenix.yijiaren.quanzi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.view.Display;
import android.view.WindowManager;

import com.ixmenix.yijiaren.bean.ImageUploadResponse;
import com.ixmenix.yijiaren.util.ImageHelper;

public class ImageWrapper {

    /**
     * Negative means not yet measured; after the first getBytes call it holds the default
     * display's width in pixels.
     */
    static int prefereredSize = -1;

    public enum Status {
        None, Uri, Bitmap, Uploaded
    }

    public Status status = Status.None;
    public Uri uri;
    public Bitmap bitmap;
    public ImageUploadResponse uploadResponse;

    public byte[] getBytes(Context context) {
        int width = getPrefereredSize(context);
        // None and Uploaded fall through to null, so callers get bytes only for a Uri or Bitmap
        // source.
        if (status == Status.Uri) return ImageHelper.readImageBytes(context, uri, width);
        else if (status == Status.Bitmap) return ImageHelper.readImageBytes(bitmap, width);
        return null;
    }

    private int getPrefereredSize(Context context) {
        // Measured only once; later calls, from any instance, reuse the cached width even if the
        // display changes.
        if (prefereredSize < 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            prefereredSize = point.x;
        }
        return prefereredSize;
    }
}
