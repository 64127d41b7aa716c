package com.vivo.unionsdk.manifest;

/**
 * A meta-data entry the layer expects in the manifest, with its value.
 */
public class MetaData extends ComponentBase {
    private final String value;

    public MetaData(String name, String value) {
        super(name);
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
