package com.lorritor.component;

import android.os.Parcel;

/** The step that checks the confirmed name and ID number with the authority. */
public class VerifyComponent extends AuthComponent {
    private boolean needGridPhoto;

    public VerifyComponent() {
    }

    protected VerifyComponent(Parcel in) {
        super(in);
        needGridPhoto = in.readByte() != 0;
    }

    /** Also fetches the authority's (grid) photo of the ID holder, for a later compare. */
    public VerifyComponent needGridPhoto(boolean needGridPhoto) {
        this.needGridPhoto = needGridPhoto;
        return this;
    }

    public boolean isNeedGridPhoto() {
        return needGridPhoto;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (needGridPhoto ? 1 : 0));
    }

    public static final Creator<VerifyComponent> CREATOR = new Creator<VerifyComponent>() {
        @Override
        public VerifyComponent createFromParcel(Parcel in) {
            return new VerifyComponent(in);
        }

        @Override
        public VerifyComponent[] newArray(int size) {
            return new VerifyComponent[size];
        }
    };
}
