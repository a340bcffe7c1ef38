package com.selnerex.biyoulan.utils;

import android.content.Context;
import android.graphics.Bitmap;

/** Blurs bitmaps (three box-blur passes each way, close to a Gaussian blur). */
public class BrulBitmapUtils {

    /**
     * A blurred copy of {@code bitmap}; {@code radius} in pixels (1..25). The source is left as it is.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        int r = Math.max(1, Math.min(25, radius));
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth(), h = out.getHeight();
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, r, 1, w);
            boxBlur(tmp, pixels, h, w, r, w, 1);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each pixel with its {@code r} neighbours on both sides along one direction: {@code len}
     * pixels a line, {@code step} apart, lines {@code lineStep} apart; edges are repeated.
     */
    private static void boxBlur(int[] src, int[] dst, int len, int lines, int r, int step, int lineStep) {
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[base + Math.max(0, Math.min(len - 1, i)) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int i = 0; i < len; i++) {
                dst[base + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                int pOut = src[base + Math.max(0, i - r) * step];
                int pIn = src[base + Math.min(len - 1, i + r + 1) * step];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xFF) - ((pOut >> 16) & 0xFF);
                g += ((pIn >> 8) & 0xFF) - ((pOut >> 8) & 0xFF);
                b += (pIn & 0xFF) - (pOut & 0xFF);
            }
        }
    }
}
