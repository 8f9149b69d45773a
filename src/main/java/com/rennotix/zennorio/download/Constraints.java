/*
 * Parcelable settings for reading a download stream: a buffer size and an interval between reads,
 * defaulting to MAX_BUFFER and zero. writeToParcel writes the int then the long, and both the
 * Parcel constructor and readFromParcel read them back in that order. The setters store values as
 * given, without checking them against MIN_BUFFER or MAX_BUFFER.
 */
package com.rennotix.zennorio.download;

import android.os.Parcel;
import android.os.Parcelable;

public class Constraints implements Parcelable {

    // app 最小缓冲区域
    public static final int MIN_BUFFER = 256;
    // app 最大缓存区域
    public static final int MAX_BUFFER = 8192;

    public int readBuffer;
    public long readInterval;

    public Constraints() {
        this.readBuffer = MAX_BUFFER;
        this.readInterval = 0L;
    }

    public int getReadBuffer() {
        return this.readBuffer;
    }

    public long getReadInterval() {
        return this.readInterval;
    }

    public void setReadBuffer(int readBuffer) {
        this.readBuffer = readBuffer;
    }

    public void setReadInterval(long readInterval) {
        this.readInterval = readInterval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay int then long to match both readers below.
        dest.writeInt(this.readBuffer);
        dest.writeLong(this.readInterval);
    }

    public static final Parcelable.Creator<Constraints> CREATOR = new Parcelable.Creator<Constraints>() {
        @Override
        public Constraints createFromParcel(Parcel source) {
            return new Constraints(source);
        }

        @Override
        public Constraints[] newArray(int size) {
            return new Constraints[size];
        }
    };

    public Constraints(Parcel source) {
        this.readBuffer = source.readInt();
        this.readInterval = source.readLong();
    }

    /**
     * Refills an existing instance in place, in the same order the Parcel constructor uses.
     */
    public void readFromParcel(Parcel source) {
        this.readBuffer = source.readInt();
        this.readInterval = source.readLong();
    }
}
