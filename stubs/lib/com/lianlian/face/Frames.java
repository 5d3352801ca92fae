/*
 * Stand-in for the native image code of com.lianlian.face (ID-card and face detection library):
 * reads NV21 camera frames turned upright (portrait), crops them to Bitmaps and scores sharpness.
 */
package com.lianlian.face;

import android.graphics.Bitmap;
import android.graphics.Rect;

final class Frames {

    /** Back camera: the frame is turned a quarter clockwise to stand upright. */
    static final int BACK = 90;
    /** Front camera: a quarter counter-clockwise. */
    static final int FRONT = 270;

    private Frames() {
    }

    /** An NV21 frame of w x h seen upright: width h, height w. */
    static final class Portrait {
        final byte[] nv21;
        final int w;
        final int h;
        final int rotation;
        final int width;
        final int height;

        Portrait(byte[] nv21, int w, int h, int rotation) {
            this.nv21 = nv21;
            this.w = w;
            this.h = h;
            this.rotation = rotation;
            this.width = h;
            this.height = w;
        }

        private int index(int px, int py) {
            int sx;
            int sy;
            if (rotation == BACK) {
                sx = py;
                sy = h - 1 - px;
            } else {
                sx = w - 1 - py;
                sy = px;
            }
            return sy * w + sx;
        }

        int luma(int px, int py) {
            px = clamp(px, 0, width - 1);
            py = clamp(py, 0, height - 1);
            return nv21[index(px, py)] & 0xff;
        }

        int argb(int px, int py) {
            int i = index(px, py);
            int sx = i % w;
            int sy = i / w;
            int y = nv21[i] & 0xff;
            int c = w * h + (sy / 2) * w + (sx & ~1);
            int v = c < nv21.length ? (nv21[c] & 0xff) - 128 : 0;
            int u = c + 1 < nv21.length ? (nv21[c + 1] & 0xff) - 128 : 0;
            int r = clamp(Math.round(y + 1.402f * v), 0, 255);
            int g = clamp(Math.round(y - 0.344f * u - 0.714f * v), 0, 255);
            int b = clamp(Math.round(y + 1.772f * u), 0, 255);
            return 0xff000000 | (r << 16) | (g << 8) | b;
        }

        /** Luma of the upright frame sampled every step pixels. */
        int[] lumaGrid(int step, int[] size) {
            int gw = width / step;
            int gh = height / step;
            int[] grid = new int[gw * gh];
            for (int y = 0; y < gh; y++) {
                for (int x = 0; x < gw; x++) {
                    grid[y * gw + x] = luma(x * step, y * step);
                }
            }
            size[0] = gw;
            size[1] = gh;
            return grid;
        }

        /** The part r of the upright frame (clipped to it), or null when nothing is left. */
        Bitmap crop(Rect r, Bitmap.Config config) {
            Rect c = clip(r, width, height);
            if (c == null) {
                return null;
            }
            int[] pixels = new int[c.width() * c.height()];
            for (int y = 0; y < c.height(); y++) {
                for (int x = 0; x < c.width(); x++) {
                    pixels[y * c.width() + x] = argb(c.left + x, c.top + y);
                }
            }
            return Bitmap.createBitmap(pixels, c.width(), c.height(), config == null ? Bitmap.Config.ARGB_8888 : config);
        }

        /** Sharpness of the part r: see {@link Frames#sharpness}. */
        float sharpness(Rect r) {
            Rect c = clip(r, width, height);
            if (c == null) {
                return 0;
            }
            int[] lum = new int[c.width() * c.height()];
            for (int y = 0; y < c.height(); y++) {
                for (int x = 0; x < c.width(); x++) {
                    lum[y * c.width() + x] = luma(c.left + x, c.top + y);
                }
            }
            return Frames.sharpness(lum, c.width(), c.height());
        }
    }

    static Rect clip(Rect r, int width, int height) {
        Rect c = new Rect(Math.max(0, r.left), Math.max(0, r.top), Math.min(width, r.right), Math.min(height, r.bottom));
        return c.width() > 0 && c.height() > 0 ? c : null;
    }

    /**
     * Mean step between neighbouring pixels where there is an edge (a step over 8): a sharp edge
     * is one big step, a blurred one many small steps. 0 when there is no edge at all.
     */
    static float sharpness(int[] lum, int w, int h) {
        long sum = 0;
        int n = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = lum[y * w + x];
                if (x + 1 < w) {
                    int d = Math.abs(lum[y * w + x + 1] - p);
                    if (d > 8) {
                        sum += d;
                        n++;
                    }
                }
                if (y + 1 < h) {
                    int d = Math.abs(lum[(y + 1) * w + x] - p);
                    if (d > 8) {
                        sum += d;
                        n++;
                    }
                }
            }
        }
        return n == 0 ? 0 : (float) sum / n;
    }

    /** Luma of the pixels of a Bitmap sampled every step pixels. */
    static int[] lumaGrid(Bitmap bitmap, int step, int[] size) {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int[] pixels = new int[bw * bh];
        bitmap.getPixels(pixels, 0, bw, 0, 0, bw, bh);
        int gw = bw / step;
        int gh = bh / step;
        int[] grid = new int[gw * gh];
        for (int y = 0; y < gh; y++) {
            for (int x = 0; x < gw; x++) {
                int c = pixels[y * step * bw + x * step];
                grid[y * gw + x] = (299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff)) / 1000;
            }
        }
        size[0] = gw;
        size[1] = gh;
        return grid;
    }

    static int clamp(int v, int min, int max) {
        return v < min ? min : (v > max ? max : v);
    }
}
