package com.vivo.ad.model;

import java.util.List;

/** Stand-in for the vivo ad SDK's ad material (outside the program): title, description, image URLs. */
public class AdMaterial {
    private final String title;
    private final String description;
    private final List<String> imageUrls;

    public AdMaterial(String title, String description, List<String> imageUrls) {
        this.title = title;
        this.description = description;
        this.imageUrls = imageUrls;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }
}
