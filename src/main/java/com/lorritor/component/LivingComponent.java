/*
 * Settings of the liveness step: the voice flag, an optional list of actions, how many actions to
 * draw, and blink-only mode. In the parcel, a null list is written as -1; any other list is
 * written as its size followed by each action's ordinal. The reader rebuilds the list only when
 * the count is 0 or more.
 */
package com.lorritor.component;

import android.os.Parcel;

import com.lorritor.util.FVSdk.FVLivingType;

import java.util.ArrayList;

/**
 * The liveness step. Without a type list or single mode the screen draws three distinct actions.
 */
public class LivingComponent extends AuthComponent {
    /** Plays the spoken prompts; the screen's right button toggles it. */
    public boolean isVoiceEnable;
    private ArrayList<FVLivingType> livingTypeArray;
    private int livingCount;
    private boolean single;

    public LivingComponent() {
    }

    protected LivingComponent(Parcel in) {
        super(in);
        isVoiceEnable = in.readByte() != 0;
        int n = in.readInt();
        // A count of -1 leaves the list null, while 0 gives an empty list, so null and empty stay
        // distinct. A two-action list travels as 2 followed by two ordinals.
        if (n >= 0) {
            livingTypeArray = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                // Ordinals depend on the order of FVLivingType's constants, so both sides must use
                // the same enum.
                livingTypeArray.add(FVLivingType.values()[in.readInt()]);
            }
        }
        livingCount = in.readInt();
        single = in.readByte() != 0;
    }

    public LivingComponent setVoiceEnable(boolean voiceEnable) {
        this.isVoiceEnable = voiceEnable;
        return this;
    }

    /** The actions to draw from; null for the default draw. */
    public ArrayList<FVLivingType> getLivingTypeArray() {
        return livingTypeArray;
    }

    /** How many actions to draw from the type list. */
    public int getLivingCount() {
        return livingCount;
    }

    /** Blink only. */
    public boolean isSingle() {
        return single;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (isVoiceEnable ? 1 : 0));
        if (livingTypeArray == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(livingTypeArray.size());
            for (FVLivingType t : livingTypeArray) {
                dest.writeInt(t.ordinal());
            }
        }
        // livingCount and single follow the list, so the reader must take exactly the list's ints
        // before reading them.
        dest.writeInt(livingCount);
        dest.writeByte((byte) (single ? 1 : 0));
    }

    public static final Creator<LivingComponent> CREATOR = new Creator<LivingComponent>() {
        @Override
        public LivingComponent createFromParcel(Parcel in) {
            return new LivingComponent(in);
        }

        @Override
        public LivingComponent[] newArray(int size) {
            return new LivingComponent[size];
        }
    };
}
