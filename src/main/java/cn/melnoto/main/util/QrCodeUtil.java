package cn.melnoto.main.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/** Draws a QR code of a text into a bitmap (ZXing). */
public final class QrCodeUtil {

    private QrCodeUtil() {
    }

    /**
     * Encodes content as a black-on-white QR code of width x height pixels, with logo (if not null)
     * drawn over its middle fifth. errorLevel is "L", "M", "Q" or "H" (empty: ZXing's default).
     * Returns null when content is empty or can't be encoded.
     */
    public static Bitmap createQrCode(String content, int width, int height, Bitmap logo, String errorLevel) {
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A quiet zone of one module instead of ZXing's default of four leaves more of the bitmap
        // for the code itself.
        hints.put(EncodeHintType.MARGIN, 1);
        if (errorLevel != null && !errorLevel.isEmpty()) {
            // errorLevel must match an enum name exactly; any other text throws
            // IllegalArgumentException here, before the try below.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(errorLevel));
        }
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        // One int per pixel, row by row: 400x400 needs 160000 entries.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            // The logo is scaled into a centred box a fifth of each side: for 500x500 it spans
            // 200..300 on both axes.
            int w = width / 5, h = height / 5;
            Rect dst = new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
            new Canvas(bitmap).drawBitmap(logo, null, dst, null);
        }
        return bitmap;
    }
}
