/*
 * Base of every flow step. It holds the notify url and writes it first to the parcel, and each
 * subclass calls super on both write and read, so the url always comes before the subclass's own
 * fields.
 */
package com.lorritor.component;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A step of the verification flow, added with AuthBuilder.addFollow. Each kind is passed to
 * SuperActivity as a Parcelable.
 */
public abstract class AuthComponent implements Parcelable {
    private String notifyUrl;

    /**
     * Package-private constructors keep new kinds of step inside this package.
     */
    AuthComponent() {
    }

    AuthComponent(Parcel in) {
        notifyUrl = in.readString();
    }

    /** The url the service notifies with this step's result. */
    public AuthComponent setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(notifyUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
