/*
 * Compare step that holds the two photos to compare and the grid flag. The setters return this so
 * they chain, and the parcel carries the notify url, item A, item B and the flag, in that order.
 */
package com.lorritor.component;

import android.os.Parcel;

/** The step that compares two photos of a face (items A and B) and gives their similarity. */
public class CompareComponent extends AuthComponent {
    private CompareItemSession compareItemA;
    private CompareItemSession compareItemB;
    private boolean grid;

    public CompareComponent() {
    }

    protected CompareComponent(Parcel in) {
        super(in);
        compareItemA = in.readParcelable(CompareItemSession.class.getClassLoader());
        compareItemB = in.readParcelable(CompareItemSession.class.getClassLoader());
        // This must match the byte that writeToParcel writes: 1 for true, 0 for false.
        grid = in.readByte() != 0;
    }

    public CompareComponent setCompareItemA(CompareItemSession item) {
        this.compareItemA = item;
        return this;
    }

    public CompareComponent setCompareItemB(CompareItemSession item) {
        this.compareItemB = item;
        return this;
    }

    /** Compares with the authority's (grid) photo of the session too. */
    public CompareComponent isGrid(boolean grid) {
        this.grid = grid;
        return this;
    }

    public boolean isGrid() {
        return grid;
    }

    public CompareItemSession getCompareItemA() {
        return compareItemA;
    }

    public CompareItemSession getCompareItemB() {
        return compareItemB;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable stores each item's class along with it, and a null item is written so
        // that readParcelable gives back null.
        dest.writeParcelable(compareItemA, flags);
        dest.writeParcelable(compareItemB, flags);
        dest.writeByte((byte) (grid ? 1 : 0));
    }

    public static final Creator<CompareComponent> CREATOR = new Creator<CompareComponent>() {
        @Override
        public CompareComponent createFromParcel(Parcel in) {
            return new CompareComponent(in);
        }

        @Override
        public CompareComponent[] newArray(int size) {
            return new CompareComponent[size];
        }
    };
}
