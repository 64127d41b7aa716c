/*
 * Defines a string name/value pair that can be sent in a Parcel, ordered by name, and used as a
 * hash key. compareTo looks only at the name. Two pairs with the same name but different values
 * therefore compare as 0, while equals, which checks both fields, returns false. hashCode combines
 * both fields, which matches equals.
 */
package com.ss.android.socialbase.downloader.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class NameValuePair implements Parcelable, Comparable {
    public static final Creator<NameValuePair> CREATOR = new Creator<NameValuePair>() {
        @Override // android.os.Parcelable.Creator
        public NameValuePair createFromParcel(Parcel in) {
            return new NameValuePair(in);
        }

        @Override // android.os.Parcelable.Creator
        public NameValuePair[] newArray(int size) {
            return new NameValuePair[size];
        }
    };
    public final String name;
    public final String value;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Reads name then value, the order writeToParcel writes them.
     */
    protected NameValuePair(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.value);
    }

    @Override // java.lang.Comparable
    public int compareTo(Object o) {
        // Any argument that is not a NameValuePair, null included, yields 1. Equal names,
        // including two nulls, give 0, and a null name sorts first. The String comparison is
        // reduced to -1, 0 or 1; for example, "a" against "c" gives -1.
        if (o instanceof NameValuePair) {
            if (TextUtils.equals(this.name, ((NameValuePair) o).name)) {
                return 0;
            }
            if (this.name == null) {
                return -1;
            }
            if (((NameValuePair) o).name == null) {
                return 1;
            }
            int comparison = this.name.compareTo(((NameValuePair) o).name);
            return comparison > 0 ? 1 : comparison < 0 ? -1 : 0;
        }
        return 1;
    }

    @Override // java.lang.Object
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class, so an instance of a subclass is never equal to a plain
        // pair.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NameValuePair that = (NameValuePair) o;
        if (!TextUtils.equals(this.name, that.name) || !TextUtils.equals(this.value, that.value)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        int hashCode;
        int valueHash = 0;
        if (this.name != null) {
            hashCode = this.name.hashCode();
        } else {
            hashCode = 0;
        }
        // Computes the name hash times 31 plus the value hash, with a null field counting as 0, so
        // pairs that are equal under equals hash the same.
        int result = hashCode * 31;
        if (this.value != null) {
            valueHash = this.value.hashCode();
        }
        return result + valueHash;
    }
}
