/*
 * DialogBuilder base whose final next() always returns null, so a subclass can never point to a
 * further link.
 */
package com.calsator.download;

public abstract class AbstractChainLink implements DialogBuilder {
    public final DialogBuilder next() {
        return null;
    }
}
