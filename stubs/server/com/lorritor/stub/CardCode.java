/*
 * Stand-in for the verification service's ID-card recognition (OCR), which can't be had: instead of
 * reading the printed text, the stand-in reads the card's fields from a machine-readable strip on
 * the card image, in this plain format (tests and the start command draw such cards with encode):
 *
 * - a grid of 64 x 32 cells filling the bottom 40 % of the image, full width; a dark cell
 *   (mean luma < 128 in its middle) is a 1 bit; bits row by row, most significant bit first;
 * - bytes: 'I' 'D', payload length (one byte), the payload in UTF-8, CRC32 of the payload
 *   (4 bytes, big-endian);
 * - payload: "key=value" lines. Front: side=front, name, number, nation, address.
 *   Back: side=back, authority, valid ("yyyy.MM.dd-yyyy.MM.dd" or "yyyy.MM.dd-长期").
 *
 * An image without a valid strip is not an ID card. The rest of the image (the portrait, any
 * picture) is left to the caller.
 */
package com.lorritor.stub;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;

public final class CardCode {

    static final int COLS = 64;
    static final int ROWS = 32;
    private static final int CAPACITY = COLS * ROWS / 8;

    private CardCode() {
    }

    /** Draws the fields' strip over the bottom 40 % of the image (the image is changed). */
    public static BufferedImage encode(BufferedImage image, Map<String, String> fields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            text.append(field.getKey()).append('=').append(field.getValue()).append('\n');
        }
        byte[] payload = text.toString().getBytes(StandardCharsets.UTF_8);
        if (payload.length + 7 > CAPACITY || payload.length > 255) {
            throw new IllegalArgumentException("fields too long for the card strip");
        }
        byte[] data = new byte[CAPACITY];
        data[0] = 'I';
        data[1] = 'D';
        data[2] = (byte) payload.length;
        System.arraycopy(payload, 0, data, 3, payload.length);
        long crc = crc(payload);
        for (int i = 0; i < 4; i++) {
            data[3 + payload.length + i] = (byte) (crc >>> (24 - 8 * i));
        }
        int w = image.getWidth();
        int h = image.getHeight();
        int top = h * 6 / 10;
        for (int bit = 0; bit < CAPACITY * 8; bit++) {
            boolean one = ((data[bit / 8] >> (7 - bit % 8)) & 1) != 0;
            int col = bit % COLS;
            int row = bit / COLS;
            int x0 = col * w / COLS;
            int x1 = (col + 1) * w / COLS;
            int y0 = top + row * (h - top) / ROWS;
            int y1 = top + (row + 1) * (h - top) / ROWS;
            int rgb = one ? 0x000000 : 0xFFFFFF;
            for (int y = y0; y < y1; y++) {
                for (int x = x0; x < x1; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
        }
        return image;
    }

    /** The fields of the strip, or null when the image carries no valid strip. */
    public static Map<String, String> decode(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int top = h * 6 / 10;
        if (w < COLS || h - top < ROWS) {
            return null;
        }
        byte[] data = new byte[CAPACITY];
        for (int bit = 0; bit < CAPACITY * 8; bit++) {
            int col = bit % COLS;
            int row = bit / COLS;
            int x0 = col * w / COLS;
            int x1 = (col + 1) * w / COLS;
            int y0 = top + row * (h - top) / ROWS;
            int y1 = top + (row + 1) * (h - top) / ROWS;
            if (luma(image, x0 + (x1 - x0) / 4, y0 + (y1 - y0) / 4,
                    x1 - (x1 - x0) / 4, y1 - (y1 - y0) / 4) < 128) {
                data[bit / 8] |= (byte) (1 << (7 - bit % 8));
            }
        }
        int length = data[2] & 0xFF;
        if (data[0] != 'I' || data[1] != 'D' || length + 7 > CAPACITY) {
            return null;
        }
        byte[] payload = new byte[length];
        System.arraycopy(data, 3, payload, 0, length);
        long crc = 0;
        for (int i = 0; i < 4; i++) {
            crc = (crc << 8) | (data[3 + length + i] & 0xFF);
        }
        if (crc != crc(payload)) {
            return null;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (String line : new String(payload, StandardCharsets.UTF_8).split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                fields.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        return fields;
    }

    private static long crc(byte[] payload) {
        CRC32 crc = new CRC32();
        crc.update(payload);
        return crc.getValue();
    }

    /** mean luma of the box [x0, x1) x [y0, y1) (at least one pixel) */
    private static int luma(BufferedImage image, int x0, int y0, int x1, int y1) {
        long sum = 0;
        int n = 0;
        for (int y = y0; y < Math.max(y1, y0 + 1); y++) {
            for (int x = x0; x < Math.max(x1, x0 + 1); x++) {
                int rgb = image.getRGB(x, y);
                sum += (299 * ((rgb >> 16) & 0xFF) + 587 * ((rgb >> 8) & 0xFF) + 114 * (rgb & 0xFF)) / 1000;
                n++;
            }
        }
        return (int) (sum / n);
    }
}
