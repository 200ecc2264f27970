/*
 * Holds one entry of the download list. It records the video's place in its course by course,
 * chapter and section, its download state and progress, its file path, and the courseware and unit
 * it belongs to. The type field marks whether the entry is a video or a caption.
 */
package cn.valmetia.bean.local;

/**
 * One downloaded or queued chapter video, a row of the local download table; status is 100 waiting,
 * 200 downloading, 300 paused, 400 finished, 500 failed. type is 1 for a video row; only the chapter
 * caption rows built in memory for the download list set it to 0.
 */
public class DownloadInfoBean {

    /**
     * The local row id; videoId is a separate String key for the video itself.
     */
    private int id;
    private String videoId;
    private int courseId;
    private String courseName;
    private int chapterId;
    private String chapterName;
    private int sectionId;
    private String sectionName;
    private String title;
    private String number;
    private int definition;
    /**
     * 0 until set, which matches none of the codes 100 to 500, so a freshly built row is in no
     * named state.
     */
    private int status;
    /**
     * Kept apart from progressText; nothing here keeps the two in step, so updating one means
     * updating the other as well.
     */
    private double progress;
    private String progressText;
    /**
     * Null until the file location is set.
     */
    private String path;
    /**
     * A String here, while CourseWareFileInfoBean keeps its courseware id as the int fileId, so
     * matching the two needs a conversion.
     */
    private String coursewareId;
    private int unitId;
    /**
     * Initialised to 1, so every row, including one made with the default constructor, is a video
     * row unless setType(0) marks it as a caption.
     */
    private int type = 1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getDefinition() {
        return definition;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public String getProgressText() {
        return progressText;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
