/*
 * Stand-in for the native face model of com.lianlian.face (face detection library): a plain finder
 * on a luma grid. A face is a bright region holding dark holes: two level ones side by side in its
 * upper part (the eyes) and one below them (the mouth). Where the eyes sit across the face tells
 * how the head is turned; eyes that vanish while the face stays are closed.
 */
package com.lianlian.face;

import java.util.ArrayList;
import java.util.List;

final class FaceFinder {

    static final class Blob {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = -1;
        int maxY = -1;
        int area;
        long sumX;
        long sumY;

        void add(int x, int y) {
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
            sumX += x;
            sumY += y;
            area++;
        }

        float cx() {
            return (float) sumX / area;
        }

        float cy() {
            return (float) sumY / area;
        }

        int w() {
            return maxX - minX + 1;
        }

        int h() {
            return maxY - minY + 1;
        }

        boolean inside(Blob o) {
            return minX > o.minX && maxX < o.maxX && minY > o.minY && maxY < o.maxY;
        }
    }

    static final class Face {
        /** The bright region of the face; null when only the eyes were found (in a still). */
        Blob head;
        /** Null when the eyes are closed or not seen. */
        Blob leftEye;
        Blob rightEye;
        Blob mouth;

        boolean eyesOpen() {
            return leftEye != null;
        }

        /** Where the eyes sit across the face: 0 in the middle, + to the right of the image. */
        float turn() {
            if (head == null || leftEye == null) {
                return 0;
            }
            float eyes = (leftEye.cx() + rightEye.cx()) / 2;
            return (eyes - (head.minX + head.maxX) / 2f) / head.w();
        }

        /** Mouth width over face width; 0 when no mouth is seen. */
        float mouthWidth() {
            if (mouth == null) {
                return 0;
            }
            return (float) mouth.w() / (head != null ? head.w() : Math.max(1, mouth.w()));
        }
    }

    private FaceFinder() {
    }

    /** The face in the grid, or null when there is none. */
    static Face find(int[] lum, int w, int h, boolean needHead) {
        int min = 255;
        int max = 0;
        for (int v : lum) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        if (max - min < 48) {
            return null;
        }
        int t = (min + max) / 2;
        boolean[] bright = new boolean[lum.length];
        boolean[] dark = new boolean[lum.length];
        for (int i = 0; i < lum.length; i++) {
            bright[i] = lum[i] >= t;
            dark[i] = !bright[i];
        }
        Face face = new Face();
        for (Blob b : components(bright, w, h)) {
            if (b.area >= lum.length * 3 / 100 && (face.head == null || b.area > face.head.area)) {
                face.head = b;
            }
        }
        if (needHead && face.head == null) {
            return null;
        }
        List<Blob> holes = new ArrayList<>();
        for (Blob b : components(dark, w, h)) {
            boolean enclosed = b.minX > 0 && b.minY > 0 && b.maxX < w - 1 && b.maxY < h - 1;
            if (enclosed && b.area >= 2 && b.area <= lum.length / 20
                    && (face.head == null || b.inside(face.head))) {
                holes.add(b);
            }
        }
        float best = 0;
        for (int i = 0; i < holes.size(); i++) {
            for (int j = i + 1; j < holes.size(); j++) {
                Blob a = holes.get(i);
                Blob b = holes.get(j);
                float dx = Math.abs(a.cx() - b.cx());
                float dy = Math.abs(a.cy() - b.cy());
                float ratio = (float) Math.max(a.area, b.area) / Math.min(a.area, b.area);
                boolean apart = dx >= 1.5f * Math.max(a.w(), b.w());
                boolean upper = face.head == null
                        || (Math.max(a.cy(), b.cy()) < face.head.minY + 0.6f * face.head.h()
                        && dx >= 0.2f * face.head.w() && dx <= 0.7f * face.head.w());
                if (ratio <= 2.5f && dy <= 0.25f * dx && apart && upper && a.area + b.area > best) {
                    best = a.area + b.area;
                    face.leftEye = a.cx() < b.cx() ? a : b;
                    face.rightEye = a.cx() < b.cx() ? b : a;
                }
            }
        }
        if (face.head == null && face.leftEye == null) {
            return null;
        }
        float eyeY = face.leftEye != null ? (face.leftEye.cy() + face.rightEye.cy()) / 2
                : face.head.minY + 0.4f * face.head.h();
        for (Blob b : holes) {
            if (b == face.leftEye || b == face.rightEye || b.cy() <= eyeY + 1) {
                continue;
            }
            if (face.head != null && b.cy() < face.head.minY + 0.55f * face.head.h()) {
                continue;
            }
            if (face.mouth == null || b.w() > face.mouth.w()) {
                face.mouth = b;
            }
        }
        return face;
    }

    /** The 4-connected regions of the set cells. */
    static List<Blob> components(boolean[] set, int w, int h) {
        List<Blob> blobs = new ArrayList<>();
        boolean[] seen = new boolean[set.length];
        int[] stack = new int[set.length];
        for (int start = 0; start < set.length; start++) {
            if (!set[start] || seen[start]) {
                continue;
            }
            Blob blob = new Blob();
            int top = 0;
            stack[top++] = start;
            seen[start] = true;
            while (top > 0) {
                int i = stack[--top];
                int x = i % w;
                int y = i / w;
                blob.add(x, y);
                if (x > 0 && set[i - 1] && !seen[i - 1]) {
                    seen[i - 1] = true;
                    stack[top++] = i - 1;
                }
                if (x < w - 1 && set[i + 1] && !seen[i + 1]) {
                    seen[i + 1] = true;
                    stack[top++] = i + 1;
                }
                if (y > 0 && set[i - w] && !seen[i - w]) {
                    seen[i - w] = true;
                    stack[top++] = i - w;
                }
                if (y < h - 1 && set[i + w] && !seen[i + w]) {
                    seen[i + w] = true;
                    stack[top++] = i + w;
                }
            }
            blobs.add(blob);
        }
        return blobs;
    }
}
