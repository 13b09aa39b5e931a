package com.ixmenix.yijiaren.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;
import com.ixmenix.yijiaren.meeting.MeetingBasicInfoActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's QR codes: a user is "yijiaren://user/&lt;id&gt;", a meeting
 * "yijiaren://meeting/&lt;id&gt;". Scanned text is opened by openQRUri.
 */
public class QRCodeUtils {

    public static final String USER_PREFIX = "yijiaren://user/";
    public static final String MEETING_PREFIX = "yijiaren://meeting/";

    public static String Uri(User user) {
        return USER_PREFIX + user.id;
    }

    public static String Uri(String meetingId) {
        return MEETING_PREFIX + meetingId;
    }

    /**
     * A user code opens that user's profile, a meeting code the meeting's page (as a non-creator).
     * Any other text only shows a toast.
     */
    public static void openQRUri(Context context, String scanned) {
        if (scanned != null && scanned.startsWith(USER_PREFIX)) {
            FriendInfoActivity.startInstance(context, scanned.substring(USER_PREFIX.length()));
        } else if (scanned != null && scanned.startsWith(MEETING_PREFIX)) {
            MeetingBasicInfoActivity.startInstance(context, scanned.substring(MEETING_PREFIX.length()), false);
        } else {
            Toast.makeText(context, "无法识别的二维码", Toast.LENGTH_SHORT).show();
        }
    }

    public static Bitmap createQRCodeBitmap(String text, int size) {
        return createQRCodeBitmap(text, size, size);
    }

    /**
     * Black modules on white, width x height pixels (more if the code needs it). Returns null if the text cannot be encoded.
     */
    public static Bitmap createQRCodeBitmap(String text, int width, int height) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // The matrix is never smaller than the code itself, so it may exceed a tiny request.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
