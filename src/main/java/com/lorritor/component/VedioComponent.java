package com.lorritor.component;

import android.os.Parcel;

import com.lorritor.api.AuthBuilder;

/** The proof-video step: the user reads a text aloud on camera. */
public class VedioComponent extends AuthComponent {
    private String videoText;

    /** Reads the text of AuthBuilder.textForVideoProof, which also sets the recording length. */
    public VedioComponent() {
        videoText = AuthBuilder.textForVideoProof;
    }

    protected VedioComponent(Parcel in) {
        super(in);
        videoText = in.readString();
    }

    /** The text the user reads aloud; shown on screen and uploaded with the video. */
    public String getVideoText() {
        return videoText;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(videoText);
    }

    public static final Creator<VedioComponent> CREATOR = new Creator<VedioComponent>() {
        @Override
        public VedioComponent createFromParcel(Parcel in) {
            return new VedioComponent(in);
        }

        @Override
        public VedioComponent[] newArray(int size) {
            return new VedioComponent[size];
        }
    };
}
