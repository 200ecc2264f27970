/*
 * Mutable record with one getter and setter per field and no logic of its own. The int fields
 * start at 0 and coursewareId at null, so an unset field reads the same as a stored zero; code
 * filling it from the table must set every field it relies on.
 */
package cn.valmetia.bean.local;

/**
 * Play time of a downloaded video, kept in the local table while there is no network and
 * uploaded later.
 */
public class OfflineVideoRecordBean {

    private int id;
    private int chapterId;
    private int courseId;
    /**
     * The only reference field: unlike the int ids it can be null, and it is kept as text.
     */
    private String coursewareId;
    private int position;
    private int unitId;
    private int userid;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
