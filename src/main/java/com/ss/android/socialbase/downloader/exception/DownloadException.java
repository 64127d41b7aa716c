/*
 * Defines an Exception that carries an integer code and a message, and can cross process
 * boundaries as a Parcelable. The two-argument constructors put a fixed prefix from
 * StringDecryptor in front of the detail text. They store the result both as the Throwable message
 * and in the public message field. The Parcel path moves only code and message, in that order. A
 * restored instance therefore calls the no-argument Exception constructor, and its getMessage()
 * returns null even though the message field is set.
 */
package com.ss.android.socialbase.downloader.exception;

import android.os.Parcel;
import android.os.Parcelable;

import com.calsator.download.StorageUtil;
import com.calsator.download.StringDecryptor;

public class DownloadException extends Exception implements Parcelable {
    /**
     * Android uses this to rebuild instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<DownloadException> CREATOR = new Parcelable.Creator<DownloadException>() {
        @Override // android.os.Parcelable.Creator
        public DownloadException createFromParcel(Parcel in) {
            return new DownloadException(in);
        }

        @Override // android.os.Parcelable.Creator
        public DownloadException[] newArray(int size) {
            return new DownloadException[size];
        }
    };
    public int code;
    public String message;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public DownloadException() {
    }

    public DownloadException(int code, String str) {
        super(StringDecryptor.decrypt("Dk4VTyt3fg==") + str);
        this.message = StringDecryptor.decrypt("Dk4VTyt3fg==") + str;
        this.code = code;
    }

    /**
     * Turns the throwable into text through StorageUtil.throwableToString, then goes through the
     * constructor that adds the prefix.
     */
    public DownloadException(int code, Throwable th) {
        this(code, StorageUtil.throwableToString(th));
    }

    /**
     * Reads code and then message, which is the order writeToParcel writes them; changing one
     * order without the other swaps or corrupts the values.
     */
    protected DownloadException(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.code);
        parcel.writeString(this.message);
    }

    @Override // java.lang.Object
    public String toString() {
        // Puts code and message between fixed strings from StringDecryptor and closes the text
        // with a quote and a brace.
        return StringDecryptor.decrypt("F0tLTxZSJ087IUNXRChPNlgkJ2lXTjYX") + this.code + StringDecryptor.decrypt("eQpdWCFFNmc4Mhcf") + this.message + "'}";
    }
}
