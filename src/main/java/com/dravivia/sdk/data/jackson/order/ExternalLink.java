/*
 * Maps one external link entry from JSON: a type string, a title, a url and an image. It declares
 * no constructor, so Jackson uses the implicit no-arg one, fills the fields through the setters
 * and skips properties it does not know.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A partner's page where a store's orders can be placed, such as a delivery service.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExternalLink {
    private String externalLinkType;
    private String title;
    private String url;
    private String image;

    public String getExternalLinkType() {
        return externalLinkType;
    }

    public void setExternalLinkType(String externalLinkType) {
        this.externalLinkType = externalLinkType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
