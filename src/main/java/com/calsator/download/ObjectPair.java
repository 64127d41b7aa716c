package com.calsator.download;

public final class ObjectPair<A, B> {
    public final A first;
    public final B second;

    private ObjectPair(A obj, B obj2) {
        this.first = obj;
        this.second = obj2;
    }

    public int hashCode() {
        int hashCode;
        Object obj = this.first;
        int i = 0;
        if (obj == null) {
            hashCode = 0;
        } else {
            hashCode = obj.hashCode();
        }
        hashCode = (hashCode + 31) * 31;
        if (this.second != null) {
            i = this.second.hashCode();
        }
        return hashCode + i;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ObjectPair<?, ?> objectPair = (ObjectPair<?, ?>) obj;
        if (this.first == null) {
            if (objectPair.first != null) {
                return false;
            }
        } else if (!this.first.equals(objectPair.first)) {
            return false;
        }
        if (this.second == null) {
            if (objectPair.second != null) {
                return false;
            }
        } else if (!this.second.equals(objectPair.second)) {
            return false;
        }
        return true;
    }

    public String toString() {
        return StringDecryptor.decrypt("") + this.first + StringDecryptor.decrypt("") + this.second;
    }

    public static <A, B> ObjectPair<A, B> of(A obj, B obj2) {
        return new ObjectPair<>(obj, obj2);
    }
}
