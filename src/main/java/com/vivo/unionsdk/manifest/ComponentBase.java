package com.vivo.unionsdk.manifest;

/**
 * A named manifest component.
 */
public class ComponentBase {
    private final String name;

    public ComponentBase(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
