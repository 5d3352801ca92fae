/*
 * Options of the OCR step: the confirm screen, masking of the name and the number, and the
 * manual-entry flag. The setters return this so they chain, and all four flags travel as single
 * bytes after the notify url.
 */
package com.lorritor.component;

import android.os.Parcel;

/** The ID-card OCR step (front, then back), followed by the confirm screen when showConfirm. */
public class OCRComponent extends AuthComponent {
    private boolean showConfirm;
    private boolean mosaicIdName;
    private boolean mosaicIdNumber;
    private boolean handable;

    public OCRComponent() {
    }

    protected OCRComponent(Parcel in) {
        super(in);
        // Read in the order they were written: showConfirm, mosaicIdName, mosaicIdNumber,
        // handable. Swapping two lines here or in writeToParcel would swap those flags on the
        // other side.
        showConfirm = in.readByte() != 0;
        mosaicIdName = in.readByte() != 0;
        mosaicIdNumber = in.readByte() != 0;
        handable = in.readByte() != 0;
    }

    public OCRComponent showConfirm(boolean showConfirm) {
        this.showConfirm = showConfirm;
        return this;
    }

    /** Masks the name in the OCR result. */
    public OCRComponent mosaicIdName(boolean mosaicIdName) {
        this.mosaicIdName = mosaicIdName;
        return this;
    }

    /** Masks the ID number in the OCR result and on the confirm screen. */
    public OCRComponent mosaicIdNumber(boolean mosaicIdNumber) {
        this.mosaicIdNumber = mosaicIdNumber;
        return this;
    }

    public boolean isShowConfirm() {
        return showConfirm;
    }

    public boolean isMosaicIdNumber() {
        return mosaicIdNumber;
    }

    /** When true, the OCR screen offers the manual way in its title bar. */
    public boolean isHandable() {
        return handable;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each flag is written as 1 for true and 0 for false, and the reader treats any nonzero
        // byte as true.
        dest.writeByte((byte) (showConfirm ? 1 : 0));
        dest.writeByte((byte) (mosaicIdName ? 1 : 0));
        dest.writeByte((byte) (mosaicIdNumber ? 1 : 0));
        dest.writeByte((byte) (handable ? 1 : 0));
    }

    public static final Creator<OCRComponent> CREATOR = new Creator<OCRComponent>() {
        @Override
        public OCRComponent createFromParcel(Parcel in) {
            return new OCRComponent(in);
        }

        @Override
        public OCRComponent[] newArray(int size) {
            return new OCRComponent[size];
        }
    };
}
