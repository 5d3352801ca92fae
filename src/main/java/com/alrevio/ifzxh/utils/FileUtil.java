/*
 * Re-encodes an image file as JPEG at a quality from 0 to 100, as Bitmap.compress takes it,
 * writing the result to destPath.
 */
package com.alrevio.ifzxh.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    /**
     * 把 srcPath 的图片按 quality 压缩成 JPEG 写到 destPath（可以是同一个文件），返回 destPath
     */
    public static String compressImage(String srcPath, String destPath, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        // A file that does not decode as an image is left untouched, and its own path is returned.
        if (bitmap == null) {
            return srcPath;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(destPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } catch (IOException e) {
            LogUtil.e(e);
            // On a write error the caller gets srcPath back instead of destPath.
            return srcPath;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // The bitmap is recycled after the stream closes, on the success path and the error
            // path alike.
            bitmap.recycle();
        }
        return destPath;
    }
}
