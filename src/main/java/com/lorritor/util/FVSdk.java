/*
 * Holds the liveness action enum; both accessors return the same field, so the detector code and
 * the logged id are always equal.
 */
package com.lorritor.util;

/** Constants of the face SDK. */
public class FVSdk {

    /**
     * The liveness actions. {@link #valueOf()} is the action code the face detector
     * (com.lianlian.face.FaceAr.setType) checks for; {@link #getFaceValue()} is the action's id in
     * the logs and in the uploaded action photos.
     */
    public enum FVLivingType {
        FVLivingBlink(1),
        FVLivingSmile(2),
        FVLivingShake(3),
        FVLivingFaceToLeft(4),
        FVLivingFaceToRight(5);

        /**
         * Fixed per constant at 1 to 5 in declaration order, so it equals ordinal() + 1.
         */
        private final int value;

        FVLivingType(int value) {
            this.value = value;
        }

        /** The detector's action code: 1 blink, 2 smile, 3 shake, 4 turn left, 5 turn right. */
        public int valueOf() {
            return value;
        }

        public int getFaceValue() {
            return value;
        }
    }
}
