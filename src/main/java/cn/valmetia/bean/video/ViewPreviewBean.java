/*
 * Three strings behind getters and setters with no logic; all are null until set. The accessors
 * keep the field's snake-case spelling, as getFile_name and setFile_name.
 */
package cn.valmetia.bean.video;

/**
 * The preview video of a course: its video id, file name and cover image.
 */
public class ViewPreviewBean {

    private String videoId;
    private String file_name;
    private String image;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
