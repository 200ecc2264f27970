/*
 * Holds one downloadable course file with its size and download count. The two local flags,
 * checked and isDownloading, are not filled from the server and start false.
 */
package cn.valmetia.bean;

/**
 * 课程资料
 */
public class CourseWareBean {

    private int id;
    private String title;
    /**
     * Size is text, not a number: it must be parsed before it can be summed, whereas
     * CourseWareManagementBean and ExpansionOfInformationBean keep size as a double.
     */
    private String size; // 文件大小（MB）
    private int download_num; // 下载次数
    private int course_id;
    private boolean checked; // 本地：是否选中
    /**
     * The field is named isDownloading, so its getter is isDownloading and its setter
     * setIsDownloading.
     */
    private boolean isDownloading; // 本地：是否已加入下载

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

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getDownload_num() {
        return download_num;
    }

    public void setDownload_num(int download_num) {
        this.download_num = download_num;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setIsDownloading(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }
}
