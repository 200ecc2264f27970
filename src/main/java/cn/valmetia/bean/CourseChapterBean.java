/*
 * Holds one node of a course's chapter tree plus local selection and download state, in two sets
 * of fields. The first set, built around name and sort together with chapter and section names and
 * numbers, serves the current tree. The second set, built around title, number, parent_id and the
 * courseware fields, serves the older one. A chapter or section keeps its children in unitList or
 * sectionList, so a whole tree nests under its root. Parcelling is hand-written field by field,
 * and writeToParcel and the Parcel constructor must keep exactly the same order and types, or
 * every later field is read from the wrong place.
 */
package cn.valmetia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One node of a course's chapter tree: a chapter (type 0), a section (type 1) or a unit (type 2)
 * with its resource (resource_type 1 audio, 2 video, 3 ppt, 4 pdf). Built by CourseUtils from
 * chapter/chapter_unit/list; the older chapter/list/try_view shape (title, number, sectionList,
 * courseware_*) is parsed by fastjson. Serializable for intent extras, Parcelable for the chapter
 * list handed to the notes screen.
 */
public class CourseChapterBean implements Serializable, Parcelable {

    private int id;
    private String name;
    private int sort;
    private int type;
    private String resource_id;
    private int resource_type;
    private String en_type;
    private String video_id;
    private String status;
    private String position;
    private int publish_status;
    /**
     * courseId and course_id are separate fields; each shape fills only its own, so read the one
     * that matches how the list was built.
     */
    private int courseId;
    private int chapterId;
    private int sectionId;
    private String chapterName;
    private String sectionName;
    private int chapterNumber;
    private int sectionNumber;
    /**
     * Children of this node; null until set, and a null list survives parcelling as null.
     */
    private ArrayList<CourseChapterBean> unitList;
    /**
     * selected, downloading and downloaded are local states that start false; they travel through
     * both Serializable and the Parcel, so a copy keeps them.
     */
    private boolean selected;
    private boolean downloading;
    private boolean downloaded;

    /**
     * Fields from here down belong to the older tree shape.
     */
    private String title;
    private int number;
    private int parent_id;
    private int course_id;
    private boolean attempt;
    private int courseware_type;
    private String courseware_id;
    private ArrayList<CourseChapterBean> sectionList;

    public CourseChapterBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getResource_id() {
        return resource_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    public int getResource_type() {
        return resource_type;
    }

    public void setResource_type(int resource_type) {
        this.resource_type = resource_type;
    }

    public String getEn_type() {
        return en_type;
    }

    public void setEn_type(String en_type) {
        this.en_type = en_type;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getPublish_status() {
        return publish_status;
    }

    public void setPublish_status(int publish_status) {
        this.publish_status = publish_status;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public int getChapterNumber() {
        return chapterNumber;
    }

    public void setChapterNumber(int chapterNumber) {
        this.chapterNumber = chapterNumber;
    }

    public int getSectionNumber() {
        return sectionNumber;
    }

    public void setSectionNumber(int sectionNumber) {
        this.sectionNumber = sectionNumber;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this node's children.
     */
    public List<CourseChapterBean> getUnitList() {
        return unitList;
    }

    public void setUnitList(ArrayList<CourseChapterBean> unitList) {
        this.unitList = unitList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setIsDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setIsDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public boolean isAttempt() {
        return attempt;
    }

    public void setIsAttempt(boolean attempt) {
        this.attempt = attempt;
    }

    public int getCourseware_type() {
        return courseware_type;
    }

    public void setCourseware_type(int courseware_type) {
        this.courseware_type = courseware_type;
    }

    public String getCourseware_id() {
        return courseware_id;
    }

    public void setCourseware_id(String courseware_id) {
        this.courseware_id = courseware_id;
    }

    /**
     * Returns the stored list itself, or null for a node built without sections.
     */
    public ArrayList<CourseChapterBean> getsectionList() {
        return sectionList;
    }

    public void setSectionList(ArrayList<CourseChapterBean> sectionList) {
        this.sectionList = sectionList;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag set is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout. The Parcel constructor reads the same 30 values in the
        // same order, and adding a field means adding it at the same place in both.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(sort);
        dest.writeInt(type);
        dest.writeString(resource_id);
        dest.writeInt(resource_type);
        dest.writeString(en_type);
        dest.writeString(video_id);
        dest.writeString(status);
        dest.writeString(position);
        dest.writeInt(publish_status);
        dest.writeInt(courseId);
        dest.writeInt(chapterId);
        dest.writeInt(sectionId);
        dest.writeString(chapterName);
        dest.writeString(sectionName);
        dest.writeInt(chapterNumber);
        dest.writeInt(sectionNumber);
        // Each child is written through its own writeToParcel, so the whole subtree below this
        // node goes into the Parcel recursively.
        dest.writeTypedList(unitList);
        // Each boolean goes as int 1 or 0 and is read back as != 0.
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(downloading ? 1 : 0);
        dest.writeInt(downloaded ? 1 : 0);
        dest.writeString(title);
        dest.writeInt(number);
        dest.writeInt(parent_id);
        dest.writeInt(course_id);
        dest.writeInt(attempt ? 1 : 0);
        dest.writeInt(courseware_type);
        dest.writeString(courseware_id);
        // Written last, after the older-shape scalars, matching the constructor's final read.
        dest.writeTypedList(sectionList);
    }

    /**
     * Mirrors writeToParcel step by step; any read out of order shifts every later field.
     */
    protected CourseChapterBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        sort = in.readInt();
        type = in.readInt();
        resource_id = in.readString();
        resource_type = in.readInt();
        en_type = in.readString();
        video_id = in.readString();
        status = in.readString();
        position = in.readString();
        publish_status = in.readInt();
        courseId = in.readInt();
        chapterId = in.readInt();
        sectionId = in.readInt();
        chapterName = in.readString();
        sectionName = in.readString();
        chapterNumber = in.readInt();
        sectionNumber = in.readInt();
        // CREATOR rebuilds each child, so the subtree comes back to the same depth it was written
        // with.
        unitList = in.createTypedArrayList(CREATOR);
        selected = in.readInt() != 0;
        downloading = in.readInt() != 0;
        downloaded = in.readInt() != 0;
        title = in.readString();
        number = in.readInt();
        parent_id = in.readInt();
        course_id = in.readInt();
        attempt = in.readInt() != 0;
        courseware_type = in.readInt();
        courseware_id = in.readString();
        // A node with both unitList and sectionList set keeps both, since they are parcelled
        // independently.
        sectionList = in.createTypedArrayList(CREATOR);
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds the bean from a Parcel, so it
     * must stay public, static and final.
     */
    public static final Creator<CourseChapterBean> CREATOR = new Creator<CourseChapterBean>() {
        @Override
        public CourseChapterBean createFromParcel(Parcel in) {
            return new CourseChapterBean(in);
        }

        @Override
        public CourseChapterBean[] newArray(int size) {
            // Only allocates the array; the Parcel code fills the slots.
            return new CourseChapterBean[size];
        }
    };
}
