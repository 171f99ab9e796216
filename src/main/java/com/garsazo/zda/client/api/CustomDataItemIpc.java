/*
 * Carries a CustomDataItem's key and value between processes as a Parcelable, and CREATOR rebuilds
 * it through the Parcel constructor. The reader takes the two strings in the same order
 * writeToParcel writes them, key then value.
 */
package com.garsazo.zda.client.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * This class is only used for inter-process communication and should only be used
 * internally.
 */
public class CustomDataItemIpc implements Parcelable {

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public CustomDataItemIpc createFromParcel(Parcel in) {
            return new CustomDataItemIpc(in);
        }

        public CustomDataItemIpc[] newArray(int size) {
            return new CustomDataItemIpc[size];
        }
    };

    private CustomDataItem customData = null;

    /**
     * 
     * @hide
     */
    public CustomDataItemIpc() {
        // Nothing to do
    }

    /**
     * 
     * @hide
     */
    public CustomDataItemIpc(Parcel in) {
        customData = new CustomDataItem();
        customData.key = in.readString();
        customData.value = in.readString();
    }

    /**
     * customData must be set first, because the no-argument constructor leaves it null and writing
     * would then throw a NullPointerException.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(customData.key);
        out.writeString(customData.value);
    }

    /**
     * 
     * @hide
     */
    public CustomDataItem getCustomDataItem() {
        return customData;
    }
}
