/*
 * Holds one extended material of a course, with title, size, download count, uploader and upload
 * time, plus a local checked flag. Unlike the other file beans it is not Serializable, so it
 * cannot travel as a Serializable value.
 */
package cn.valmetia.bean;

/**
 * An extended material of a course, from courseware/extmaterial/list (datalist).
 * size in MB; checked is local.
 */
public class ExpansionOfInformationBean {

    private int id;
    private String title;
    /**
     * A double of megabytes, as in CourseWareManagementBean; CourseWareBean keeps its size as
     * text.
     */
    private double size;
    private int download_num;
    private String username;
    /**
     * Kept as the server's string and never parsed here.
     */
    private String upload_time;
    /**
     * Starts false on every parsed item; only local selection code sets it.
     */
    private boolean checked;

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

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public int getDownload_num() {
        return download_num;
    }

    public void setDownload_num(int download_num) {
        this.download_num = download_num;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUpload_time() {
        return upload_time;
    }

    public void setUpload_time(String upload_time) {
        this.upload_time = upload_time;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
