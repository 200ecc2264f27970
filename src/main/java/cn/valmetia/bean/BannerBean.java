/*
 * Holds one advertising banner. BannerPagerAdapter builds the picture address from image_url
 * through UrlFactory and sends a tap to onCourseClick when object_id is above 0, otherwise to
 * onBannerClick.
 */
package cn.valmetia.bean;

import java.io.Serializable;

/**
 * A banner from advert/info or propaganda/info (data.advertisements); object_id is the course it opens.
 */
public class BannerBean implements Serializable {

    private int id;
    private String title;
    private String url;
    private String image_url;
    /**
     * 0, the default when the field is missing, means the banner opens no course.
     */
    private int object_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getObject_id() {
        return object_id;
    }

    public void setObject_id(int object_id) {
        this.object_id = object_id;
    }
}
