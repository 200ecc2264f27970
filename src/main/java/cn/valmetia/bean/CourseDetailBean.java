/*
 * Holds one course's full description as a plain data object: identity, titles, pricing, teacher
 * and college, schedule, grading thresholds, publishing and access settings, plus per-viewer
 * values such as isMine, score and recently_learned_time. Each field is private and has its own
 * getter and setter that store and return the value unchanged. Nothing checks the values or
 * derives one field from another. The byte constants name the codes held in status, publish_status
 * and need_password, but no method here checks or applies them. Instances are Serializable and
 * declare no serialVersionUID, so the JVM derives one from the class structure, and adding or
 * removing fields breaks previously serialized copies.
 */
package cn.valmetia.bean;

import java.io.Serializable;

public class CourseDetailBean implements Serializable {

    /**
     * Codes for status: 0 before the course starts, 1 while it runs, 2 once it is closed. They are
     * byte values to match the byte status field, so setStatus(STATUS_COURSE_START) needs no cast.
     */
    public static final byte STATUS_COURSE_NOT_START = 0;
    public static final byte STATUS_COURSE_START = 1;
    public static final byte STATUS_COURSE_CLOSE = 2;

    /**
     * Codes for publish_status. That field is an int, so comparing it with these byte constants
     * widens them; for example getPublish_status() == COURSE_PUPBLISHED is true when 1 is stored.
     */
    public static final byte COURSE_NOT_PUPBLISHED = 0;
    public static final byte COURSE_PUPBLISHED = 1;

    /**
     * Codes for the int field need_password, where YES_NEED_PASSWORD (1) marks a course that asks
     * for a password. The password text itself lives in the separate password field.
     */
    public static final byte NO_NEED_PASSWORD = 0;
    public static final byte YES_NEED_PASSWORD = 1;

    private int id;
    private String title;
    private String subtitle;
    private String picture_id;
    private byte type;
    /**
     * Read by both isIs_free and is_free, and written by both setIs_Free and setIs_free. The four
     * accessors share this one field, so whichever setter ran last decides what both getters
     * return.
     */
    private boolean is_free;
    /**
     * Held as a float, so a price such as 0.1 is stored as the nearest binary value rather than
     * exactly.
     */
    private float price;
    private String summarize;
    private int teacher_id;
    private String teacher_name;
    /**
     * start_time, end_time, created_time and recommended_time are plain strings with no parsing or
     * ordering check, so an end_time earlier than start_time is accepted as is.
     */
    private String start_time;
    /**
     * Holds one of the STATUS_COURSE_* codes. A new bean has 0, which equals
     * STATUS_COURSE_NOT_START.
     */
    private byte status;
    private int student_num;
    private int created_userid;
    private boolean provide_try;
    private String try_sections;
    private int hit_num;
    private int vote_num;
    private byte level;
    private float pass_score;
    private float excellent_score;
    private String goals;
    private boolean recommended;
    private boolean isMine;
    private String recommended_time;
    private boolean show_stunum;
    private boolean force_watch;
    private int specialty_id;
    private int teach_mode;// 0 异步教学 1 同步教学
    private String video;
    private int weeks;
    /**
     * Boxed, so it is null when no college has been set. A caller that unboxes getCollege_id()
     * into an int then gets a NullPointerException, unlike the primitive id fields, which default
     * to 0.
     */
    private Integer college_id;
    private String college_name;
    private int category_id;
    private String end_time;
    private String created_time;
    private String introduction;
    private String video_id;
    /**
     * Kept as a String here, while CourseTestDetailBean stores its score as a double, so values
     * from the two beans must be parsed before they can be compared.
     */
    private String score;
    private String recently_learned_time;
    private int need_authc;
    private String href;
    private int forum_id;
    private String invite_code;
    private boolean spoc_enable;
    private boolean allow_download;
    /**
     * Starts as the literal "default" rather than null, so getChange_pic returns that text on any
     * bean whose setter was never called. Passing null to setChange_pic replaces it with null.
     */
    private String change_pic = "default";

    /**
     * Stored and returned as given. Nothing in this class ties it to need_password, so a bean can
     * carry a password while need_password is 0.
     */
    private String password;

    /**
     * On a new bean both fields default to 0, which these codes read as unpublished and private,
     * until a setter changes them.
     */
    private int publish_status; // 0 未发布 1 已发布
    private int publish_scope; // 0 私有公开 1 站内公开

    private int need_password;//是否需要密码



    public boolean isMine() {
        return isMine;
    }

    public void setIsMine(boolean mine) {
        isMine = mine;
    }

    public int getNeed_password() {
        return need_password;
    }

    public void setNeed_password(int need_password) {
        this.need_password = need_password;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public boolean isAllow_download() {
        return allow_download;
    }
    public void setAllow_download(boolean allow_download) {
        this.allow_download = allow_download;
    }

    public int getCategory_id() { return category_id; }
    public void setCategory_id(int category_id) { this.category_id = category_id; }
    public Integer getCollege_id() {
        return college_id;
    }
    public void setCollege_id(Integer college_id) {
        this.college_id = college_id;
    }
    public String getCollege_name() {
        return college_name;
    }
    public void setCollege_name(String college_name) {
        this.college_name = college_name;
    }
    public String getCreated_time() {
        return created_time;
    }
    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }
    public String getEnd_time() {
        return end_time;
    }
    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
    public float getExcellent_score() {
        return excellent_score;
    }
    public void setExcellent_score(float excellent_score) {
        this.excellent_score = excellent_score;
    }
    public boolean isForce_watch() {
        return force_watch;
    }
    public void setForce_watch(boolean force_watch) {
        this.force_watch = force_watch;
    }
    public int getForum_id() {
        return forum_id;
    }
    public void setForum_id(int forum_id) {
        this.forum_id = forum_id;
    }
    public String getGoals() {
        return goals;
    }
    public void setGoals(String goals) {
        this.goals = goals;
    }
    public int getHit_num() {
        return hit_num;
    }
    public void setHit_num(int hit_num) {
        this.hit_num = hit_num;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getIntroduction() {
        return introduction;
    }
    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
    public boolean isIs_free() {
        return is_free;
    }
    /**
     * Writes the same is_free field as setIs_free; the two names differ only in letter case.
     */
    public void setIs_Free(boolean is_free) {
        this.is_free = is_free;
    }
    public byte getLevel() {
        return level;
    }
    public void setLevel(byte level) {
        this.level = level;
    }
    public float getPass_score() {
        return pass_score;
    }
    public void setPass_score(float pass_score) {
        this.pass_score = pass_score;
    }
    public String getPicture_id() {
        return picture_id;
    }
    public void setPicture_id(String picture_id) {
        this.picture_id = picture_id;
    }
    public float getPrice() {
        return price;
    }
    public void setPrice(float price) {
        this.price = price;
    }
    public boolean isProvide_try() {
        return provide_try;
    }
    public void setProvide_try(boolean provide_try) {
        this.provide_try = provide_try;
    }
    public boolean isRecommended() {
        return recommended;
    }
    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }
    public String getRecommended_time() {
        return recommended_time;
    }
    public void setRecommended_time(String recommended_time) {
        this.recommended_time = recommended_time;
    }
    public boolean isShow_stunum() {
        return show_stunum;
    }
    public void setShow_stunum(boolean show_stunum) {
        this.show_stunum = show_stunum;
    }
    public int getSpecialty_id() {
        return specialty_id;
    }
    public void setSpecialty_id(int specialty_id) {
        this.specialty_id = specialty_id;
    }
    public String getStart_time() {
        return start_time;
    }
    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }
    public byte getStatus() {
        return status;
    }
    public void setStatus(byte status) {
        this.status = status;
    }
    public int getStudent_num() {
        return student_num;
    }
    public void setStudent_num(int student_num) {
        this.student_num = student_num;
    }
    public String getSubtitle() {
        return subtitle;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public String getSummarize() {
        return summarize;
    }
    public void setSummarize(String summarize) {
        this.summarize = summarize;
    }
    public int getTeacher_id() {
        return teacher_id;
    }
    public void setTeacher_id(int teacher_id) {
        this.teacher_id = teacher_id;
    }

    /**
     * Despite the is prefix, this returns the int mode code, 0 by default, so callers compare it
     * numerically, for example isTeach_mode() == 1 for synchronous teaching.
     */
    public int isTeach_mode() {
        return teach_mode;
    }

    public void setTeach_mode(int teach_mode) {
        this.teach_mode = teach_mode;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getTry_sections() {
        return try_sections;
    }
    public void setTry_sections(String try_sections) {
        this.try_sections = try_sections;
    }
    public byte getType() {
        return type;
    }
    public void setType(byte type) {
        this.type = type;
    }
    public String getVideo() {
        return video;
    }
    public void setVideo(String video) {
        this.video = video;
    }
    public String getVideo_id() {
        return video_id;
    }
    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }
    public int getVote_num() {
        return vote_num;
    }
    public void setVote_num(int vote_num) {
        this.vote_num = vote_num;
    }
    public int getWeeks() {
        return weeks;
    }
    public void setWeeks(int weeks) {
        this.weeks = weeks;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public int getCreated_userid() {
        return created_userid;
    }

    public void setCreated_userid(int created_userid) {
        this.created_userid = created_userid;
    }

    /**
     * A second getter for is_free that returns the same value as isIs_free.
     */
    public boolean is_free() {
        return is_free;
    }

    public void setIs_free(boolean is_free) {
        this.is_free = is_free;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getRecently_learned_time() {
        return recently_learned_time;
    }

    public void setRecently_learned_time(String recently_learned_time) {
        this.recently_learned_time = recently_learned_time;
    }

    public int getNeed_authc() {
        return need_authc;
    }

    public void setNeed_authc(int need_authc) {
        this.need_authc = need_authc;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public boolean isSpoc_enable() {
        return spoc_enable;
    }

    public void setSpoc_enable(boolean spoc_enable) {
        this.spoc_enable = spoc_enable;
    }

    public int getPublish_scope() {
        return publish_scope;
    }

    public void setPublish_scope(int publish_scope) {
        this.publish_scope = publish_scope;
    }

    public int getPublish_status() {
        return publish_status;
    }

    public void setPublish_status(int publish_status) {
        this.publish_status = publish_status;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getChange_pic() {
        return change_pic;
    }

    public void setChange_pic(String change_pic) {
        this.change_pic = change_pic;
    }

}
