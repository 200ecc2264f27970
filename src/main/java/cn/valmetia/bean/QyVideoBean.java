/*
 * Holds one video's listing data: its id, title, cover picture link, video link, profile text and
 * author. It is Serializable, so it can be handed on whole.
 */
package cn.valmetia.bean;

import java.io.Serializable;

/**
 * A video of the organisation, from the video list; profiles is HTML, name is the author.
 */
public class QyVideoBean implements Serializable {

    private int id;
    private String title;
    /**
     * pictureUrl and videoUrl are stored exactly as given; nothing here checks or completes them,
     * so a relative path stays relative.
     */
    private String pictureUrl;
    private String videoUrl;
    /**
     * HTML, so it needs rendering before it is displayed.
     */
    private String profiles;
    private String name;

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

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getProfiles() {
        return profiles;
    }

    public void setProfiles(String profiles) {
        this.profiles = profiles;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
