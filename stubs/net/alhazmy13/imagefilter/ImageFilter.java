/* Stand-in for the ImageFilter library (not served here, and native): each filter is a plain
 * pixel operation on a copy of the bitmap, with the arguments that the editor passes. */
package net.alhazmy13.imagefilter;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Reads every pixel of src and works out its new colour from the source array, never from pixels
 * already changed. Relief, sketch, neon, pixelate and the blurs also read neighbours, clamped to
 * the image edge. The result goes to a new ARGB_8888 bitmap that keeps each pixel's alpha, and src
 * is left unchanged. Optional args are read by position through num, which falls back to a default
 * when one is absent or not a Number: NEON takes a colour, PIXELATE a block size, average blur,
 * oil and motion blur a size, SOFT_GLOW a strength, LIGHT a centre and radius, and LOMO a radius.
 */
public class ImageFilter {

    public enum Filter {GRAY, RELIEF, AVERAGE_BLUR, OIL, NEON, PIXELATE, TV, INVERT, BLOCK, OLD, SHARPEN,
        LIGHT, LOMO, HDR, GAUSSIAN_BLUR, SOFT_GLOW, SKETCH, MOTION_BLUR, GOTHAM}

    public static Bitmap applyFilter(Bitmap src, Filter filter, Object... args) {
        int w = src.getWidth(), h = src.getHeight();
        int[] p = new int[w * h];
        src.getPixels(p, 0, w, 0, 0, w, h);
        int[] o = new int[p.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x, c = p[i];
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c), a = Color.alpha(c);
                int l = (r * 30 + g * 59 + b * 11) / 100;
                switch (filter) {
                    case GRAY: r = g = b = l; break;
                    case INVERT: r = 255 - r; g = 255 - g; b = 255 - b; break;
                    case OLD: { int sr = (r * 393 + g * 769 + b * 189) / 1000, sg = (r * 349 + g * 686 + b * 168) / 1000;
                        b = (r * 272 + g * 534 + b * 131) / 1000; r = sr; g = sg; break; }
                    case BLOCK: r = g = b = l > 127 ? 255 : 0; break;
                    case TV: if (y % 3 == 0) { r /= 2; g /= 2; b /= 2; } break;
                    case HDR: r = contrast(r, 1.5f); g = contrast(g, 1.5f); b = contrast(b, 1.5f); break;
                    case GOTHAM: r = contrast(l, 1.3f) * 8 / 10; g = contrast(l, 1.3f) * 9 / 10; b = Math.min(255, contrast(l, 1.3f) + 30); break;
                    case RELIEF: { int n = p[Math.max(0, y - 1) * w + Math.max(0, x - 1)];
                        r = g = b = clamp(128 + l - lum(n)); break; }
                    case SKETCH: { int n = p[y * w + Math.min(w - 1, x + 1)], m = p[Math.min(h - 1, y + 1) * w + x];
                        r = g = b = clamp(255 - 2 * (Math.abs(l - lum(n)) + Math.abs(l - lum(m)))); break; }
                    case NEON: { int n = p[y * w + Math.min(w - 1, x + 1)], m = p[Math.min(h - 1, y + 1) * w + x];
                        float e = Math.min(1f, (Math.abs(l - lum(n)) + Math.abs(l - lum(m))) / 64f);
                        r = (int) (num(args, 0, 255) * e); g = (int) (num(args, 1, 255) * e); b = (int) (num(args, 2, 255) * e); break; }
                    case PIXELATE: { int s = (int) num(args, 0, 8); c = p[(y / s * s) * w + (x / s * s)];
                        r = Color.red(c); g = Color.green(c); b = Color.blue(c); break; }
                    case AVERAGE_BLUR: case OIL: case GAUSSIAN_BLUR: case SOFT_GLOW: case MOTION_BLUR: case SHARPEN: {
                        int rad = filter == Filter.AVERAGE_BLUR || filter == Filter.OIL ? (int) num(args, 0, 3) / 2
                                : filter == Filter.MOTION_BLUR ? (int) num(args, 0, 5) : 1;
                        int sr = 0, sg = 0, sb = 0, n = 0;
                        for (int dy = filter == Filter.MOTION_BLUR ? 0 : -rad; dy <= (filter == Filter.MOTION_BLUR ? 0 : rad); dy++) {
                            for (int dx = -rad; dx <= rad; dx++) {
                                int q = p[clampTo(y + dy, h) * w + clampTo(x + dx, w)];
                                sr += Color.red(q); sg += Color.green(q); sb += Color.blue(q); n++;
                            }
                        }
                        sr /= n; sg /= n; sb /= n;
                        if (filter == Filter.OIL) { sr = sr / 32 * 32; sg = sg / 32 * 32; sb = sb / 32 * 32; }
                        if (filter == Filter.SHARPEN) { sr = clamp(2 * r - sr); sg = clamp(2 * g - sg); sb = clamp(2 * b - sb); }
                        if (filter == Filter.SOFT_GLOW) { float k = (float) num(args, 0, 0.6);
                            sr = clamp((int) (r + k * sr * r / 255)); sg = clamp((int) (g + k * sg * g / 255)); sb = clamp((int) (b + k * sb * b / 255)); }
                        r = sr; g = sg; b = sb; break; }
                    case LIGHT: { double d = Math.hypot(x - num(args, 0, w / 2.0), y - num(args, 1, h / 2.0)), rad = num(args, 2, Math.min(w, h) / 2.0);
                        int add = d < rad ? (int) (150 * (1 - d / rad)) : 0; r = clamp(r + add); g = clamp(g + add); b = clamp(b + add); break; }
                    case LOMO: { double d = Math.hypot(x - w / 2.0, y - h / 2.0), rad = num(args, 0, Math.min(w, h) / 2.0);
                        double k = d <= rad ? 1 : Math.max(0, 1 - (d - rad) / rad); r = (int) (contrast(r, 1.2f) * k); g = (int) (contrast(g, 1.2f) * k); b = (int) (contrast(b, 1.2f) * k); break; }
                    default: break;
                }
                o[i] = Color.argb(a, r, g, b);
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(o, 0, w, 0, 0, w, h);
        return out;
    }

    private static int lum(int c) {
        return (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100;
    }

    private static int contrast(int v, float k) {
        return clamp((int) ((v - 128) * k + 128));
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    private static int clampTo(int v, int size) {
        return Math.max(0, Math.min(size - 1, v));
    }

    private static double num(Object[] args, int index, double fallback) {
        return args != null && args.length > index && args[index] instanceof Number ? ((Number) args[index]).doubleValue() : fallback;
    }
}
