/*
 * An immutable record of the seven strings that one server channel object carries. The id has no
 * getter and is only stored.
 */
package com.telrevo.tv.models;

/** One live TV channel as the server lists it. */
public class CategoryLiveTv {

    /**
     * Filled in constructor order from category_id, category_name_livetv, post_image,
     * channel_type, channel_url, channel_description and ads_show_type.
     */
    private final String id, name, image, type, url, description, ads_show_type;

    public CategoryLiveTv(String id, String name, String image, String type, String url, String description, String ads_show_type) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.type = type;
        this.url = url;
        this.description = description;
        this.ads_show_type = ads_show_type;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getAds_show_type() {
        return ads_show_type;
    }
}
