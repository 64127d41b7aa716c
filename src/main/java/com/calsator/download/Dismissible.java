package com.calsator.download;

public abstract interface Dismissible {
    abstract boolean canDismiss();
}
