/*
 * Describes an offered app update: the version number and name, the download path, the description
 * text and whether the download is forced.
 */
package cn.valmetia.bean;

import java.io.Serializable;

/**
 * The latest app version the server offers; url is the APK path under the server root.
 */
public class UpdateBean implements Serializable {

    /**
     * Being an int, it orders versions numerically: 12 beats 11, while names such as 1.10 and 1.9
     * would compare the wrong way as text.
     */
    private int version_code;
    private String version_name;
    private String url;
    private String description;
    private boolean force_download;

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Named getForce_download rather than isForce_download; it returns false until set.
     */
    public boolean getForce_download() {
        return force_download;
    }

    public void setForce_download(boolean force_download) {
        this.force_download = force_download;
    }
}
