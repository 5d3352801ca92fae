/*
 * Immutable reference to one photo: a session id and which photo of that session. It goes into a
 * parcel as the id string followed by the type's ordinal.
 */
package com.lorritor.component;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One side of a compare: a photo kept by the service for a session. A null session id means the
 * session of the flow that runs the compare (AuthBuilder.PACKAGE_SESSION_ID).
 */
public class CompareItemSession implements Parcelable {

    public enum SessionType {
        /** The best face photo of the liveness step. */
        PHOTO_LIVING,
        /** The portrait on the ID card of the OCR step. */
        PHOTO_IDENTIFICATION
    }

    /**
     * Both fields are final, so an item cannot change after the factory builds it.
     */
    private final String sessionId;
    private final SessionType sessionType;

    CompareItemSession(String sessionId, SessionType sessionType) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
    }

    protected CompareItemSession(Parcel in) {
        sessionId = in.readString();
        // The type comes back from its ordinal: PHOTO_LIVING is 0 and PHOTO_IDENTIFICATION is 1,
        // so reordering or inserting constants changes what an existing parcel decodes to.
        sessionType = SessionType.values()[in.readInt()];
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        // sessionType must not be null, since its ordinal is what gets written.
        dest.writeInt(sessionType.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CompareItemSession> CREATOR = new Creator<CompareItemSession>() {
        @Override
        public CompareItemSession createFromParcel(Parcel in) {
            return new CompareItemSession(in);
        }

        @Override
        public CompareItemSession[] newArray(int size) {
            return new CompareItemSession[size];
        }
    };
}
