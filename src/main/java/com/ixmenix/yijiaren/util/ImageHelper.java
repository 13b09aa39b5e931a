/*
 * Turns an image into JPEG bytes, first shrinking it to a maximum width. The Uri overload opens
 * and decodes the content and hands the bitmap to the Bitmap overload.
 */
package com.ixmenix.yijiaren.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImageHelper {

    public static byte[] readImageBytes(Context context, Uri imageUri, int maxWidth) {
        // Any failure, including content that does not decode to a bitmap, is printed and turned
        // into a null result. The stream is closed either way.
        try (InputStream is = context.getContentResolver().openInputStream(imageUri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            return readImageBytes(bitmap, maxWidth);
        } catch (Exception ex){
            ex.printStackTrace();
            return null;
        }

    }

    public static byte[] readImageBytes(Bitmap bitmap, int maxWidth) {
        // Only wider images are scaled, keeping aspect ratio: 4000x3000 with maxWidth 1000 gives
        // ratio 0.25 and 1000x750. Narrower images keep their size.
        if (bitmap.getWidth() > maxWidth) {
            double ratio = (double)maxWidth / bitmap.getWidth();
            int newWidth = (int) (bitmap.getWidth() * ratio);
            int newHeightWidth = (int) (bitmap.getHeight() * ratio);
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeightWidth, false);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encoded as JPEG at quality 80, so any transparency is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        Log.d("大小", "" + baos.toByteArray().length);
        return baos.toByteArray();
    }
}
