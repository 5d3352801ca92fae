/*
 * Stand-in for com.lianlian.face.OCR (native ID-card detector, which can't be had): a plain
 * detector on back-camera NV21 frames, turned upright. The guide is a card-shaped box (85.6 x 54)
 * centred in the region of interest. For each side of the guide, an edge is found when the line just
 * outside it is background and the line just inside it is not. With all four edges, the side is
 * told by the card's portrait area (front: a picture in the right half, back: only the emblem at the
 * top left). Once the asked side has been seen sharp and light enough in three frames running, the
 * card is cropped at the guide and handed to the listener (front with the portrait crop), once per
 * setType.
 */
package com.lianlian.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

public class OCR {

    public interface OcrDetListener {
        boolean detSuccess(int type, Bitmap cardBitmap, Bitmap faceBitmap, float card, float face, float clear);
    }

    static final float CARD_RATIO = 85.6f / 54f;
    /** The portrait area of the front and the emblem area of the back, in parts of the card. */
    static final float[] PORTRAIT = {0.64f, 0.10f, 0.90f, 0.55f};
    static final float[] EMBLEM = {0.08f, 0.10f, 0.24f, 0.35f};
    private static final int STABLE_FRAMES = 3;

    private volatile OcrDetListener listener;
    private volatile int type;
    private Rect roi;
    private int stable;
    private boolean captured;

    public void init(Context context) {
    }

    public void setOcrDetListener(OcrDetListener listener) {
        this.listener = listener;
    }

    /** 0: look for the front, 1: the back. Starts a new capture. */
    public synchronized void setType(int type) {
        this.type = type;
        stable = 0;
        captured = false;
    }

    /** The region of the upright frame the card is looked for in. */
    public synchronized void setRoi(int x, int y, int w, int h) {
        roi = new Rect(x, y, x + w, y + h);
    }

    /** The guide in view pixels, for a view of viewW showing the upright frame across its width. */
    public synchronized void getFrame(int viewH, int viewW, int previewW, int previewH, int orientation, Rect out) {
        Rect g = guide(previewW, previewH);
        float scale = viewW / (float) previewH;
        out.set(Math.round(g.left * scale), Math.round(g.top * scale), Math.round(g.right * scale), Math.round(g.bottom * scale));
    }

    private Rect guide(int w, int h) {
        Rect r = roi != null ? roi : new Rect(0, 0, h, h * 3 / 4);
        float gw = r.width() * 0.85f;
        float gh = gw / CARD_RATIO;
        if (gh > r.height() * 0.9f) {
            gh = r.height() * 0.9f;
            gw = gh * CARD_RATIO;
        }
        int left = Math.round(r.left + (r.width() - gw) / 2);
        int top = Math.round(r.top + (r.height() - gh) / 2);
        return new Rect(left, top, Math.round(left + gw), Math.round(top + gh));
    }

    public synchronized boolean cardDet(byte[] frame, int w, int h, DetectionInfo io, float minFocusScore) {
        Frames.Portrait p = new Frames.Portrait(frame, w, h, Frames.BACK);
        Rect g = guide(w, h);
        int tol = Math.max(4, g.height() / 16);
        int min = 255;
        int max = 0;
        long sum = 0;
        int n = 0;
        for (int y = Math.max(0, g.top - 2 * tol); y < Math.min(p.height, g.bottom + 2 * tol); y += 4) {
            for (int x = Math.max(0, g.left - 2 * tol); x < Math.min(p.width, g.right + 2 * tol); x += 4) {
                int l = p.luma(x, y);
                min = Math.min(min, l);
                max = Math.max(max, l);
            }
        }
        io.topEdge = io.bottomEdge = io.leftEdge = io.rightEdge = false;
        io.isNeedFocus = false;
        io.cardType = -1;
        if (max - min < 48) {
            io.lightType = max < 60 ? -1 : 0;
            stable = 0;
            return false;
        }
        int t = (min + max) / 2;
        int x0 = g.left + g.width() / 5;
        int x1 = g.right - g.width() / 5;
        int y0 = g.top + g.height() / 5;
        int y1 = g.bottom - g.height() / 5;
        io.topEdge = edge(p, t, x0, x1, g.top - tol, g.top + tol, true);
        io.bottomEdge = edge(p, t, x0, x1, g.bottom + tol, g.bottom - tol, true);
        io.leftEdge = edge(p, t, y0, y1, g.left - tol, g.left + tol, false);
        io.rightEdge = edge(p, t, y0, y1, g.right + tol, g.right - tol, false);
        if (!io.detected()) {
            stable = 0;
            return false;
        }
        for (int y = g.top + tol; y < g.bottom - tol; y += 4) {
            for (int x = g.left + tol; x < g.right - tol; x += 4) {
                sum += p.luma(x, y);
                n++;
            }
        }
        io.lightType = n > 0 && sum / n < 70 ? -1 : 0;
        float focus = (step(p, x0, x1, g.top, tol, true) + step(p, y0, y1, g.left, tol, false)
                + step(p, y0, y1, g.right, tol, false)) / 3;
        io.isNeedFocus = focus < minFocusScore;
        float portrait = darkPart(p, t, g, PORTRAIT);
        float emblem = darkPart(p, t, g, EMBLEM);
        boolean front = portrait > 0.3f;
        boolean back = !front && portrait < 0.1f && emblem > 0.3f;
        io.cardType = front ? 0 : (back ? 1 : -1);
        boolean asked = io.cardType == type;
        if (!asked || io.isNeedFocus || io.lightType != 0) {
            stable = 0;
            return asked;
        }
        stable++;
        OcrDetListener l = listener;
        if (stable >= STABLE_FRAMES && !captured && l != null) {
            captured = true;
            Bitmap card = p.crop(g, Bitmap.Config.ARGB_8888);
            Bitmap face = null;
            if (type == 0) {
                face = p.crop(part(g, PORTRAIT), Bitmap.Config.ARGB_8888);
            }
            l.detSuccess(type, card, face, 1f, portrait, focus);
        }
        return true;
    }

    /**
     * An edge lies on the guide line when the line at `outside` (across the span a..b) is almost all
     * background (below t) and the line at `inside` is not: at least a third of it is card.
     */
    private static boolean edge(Frames.Portrait p, int t, int a, int b, int outside, int inside, boolean horizontal) {
        int limit = horizontal ? p.height : p.width;
        if (outside < 0 || outside >= limit || inside < 0 || inside >= limit) {
            return false;
        }
        return brightPart(p, t, a, b, outside, horizontal) < 0.15f && brightPart(p, t, a, b, inside, horizontal) > 0.33f;
    }

    private static float brightPart(Frames.Portrait p, int t, int a, int b, int line, boolean horizontal) {
        int bright = 0;
        int n = 0;
        for (int i = a; i < b; i += 2) {
            int l = horizontal ? p.luma(i, line) : p.luma(line, i);
            if (l >= t) {
                bright++;
            }
            n++;
        }
        return n == 0 ? 0 : (float) bright / n;
    }

    /** The sharpness of an edge: the biggest step between neighbours across it, averaged. */
    private static float step(Frames.Portrait p, int a, int b, int line, int tol, boolean horizontal) {
        long sum = 0;
        int n = 0;
        for (int i = a; i < b; i += 4) {
            int best = 0;
            for (int d = line - tol; d < line + tol; d++) {
                int l0 = horizontal ? p.luma(i, d) : p.luma(d, i);
                int l1 = horizontal ? p.luma(i, d + 1) : p.luma(d + 1, i);
                best = Math.max(best, Math.abs(l1 - l0));
            }
            sum += best;
            n++;
        }
        return n == 0 ? 0 : (float) sum / n;
    }

    private static Rect part(Rect g, float[] f) {
        return new Rect(Math.round(g.left + f[0] * g.width()), Math.round(g.top + f[1] * g.height()),
                Math.round(g.left + f[2] * g.width()), Math.round(g.top + f[3] * g.height()));
    }

    private static float darkPart(Frames.Portrait p, int t, Rect g, float[] f) {
        Rect r = part(g, f);
        int dark = 0;
        int n = 0;
        for (int y = r.top; y < r.bottom; y += 2) {
            for (int x = r.left; x < r.right; x += 2) {
                if (p.luma(x, y) < t) {
                    dark++;
                }
                n++;
            }
        }
        return n == 0 ? 0 : (float) dark / n;
    }

    public void release() {
        listener = null;
    }
}
