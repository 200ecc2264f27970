/*
 * Stand-in server, teaching area (only the course's own teacher): course settings, price, password, publishing,
 * deletion and copies, the teacher's colleges, the intro video, notices and coursewares.
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class TeachingEndpoints implements Area {
    private final Store store;
    private final Views views;

    TeachingEndpoints(Store store) {
        this.store = store;
        this.views = new Views(store);
    }

    @Override
    public void register(Router router) {
        router.get("course/info", this::info);
        router.get("course/info/save", this::saveInfo);
        router.get("course/scene_save", this::saveScene);
        router.get("course/detail/save", this::saveCharge);
        router.post("course/detail/save_v1_1", this::saveDetail);
        router.get("course/modify_password", this::modifyPassword);
        router.get("course/publish", request -> publish(request, 1));
        router.get("course/publish_cancel", request -> publish(request, 0));
        router.get("course/delete", this::deleteCourse);
        router.get("course/copy_course", this::copyCourse);
        router.get("teacher/user/org_get", this::colleges);
        router.get("course/video/info_get", this::introVideo);
        router.any("notice/update", this::saveNotice);
        router.get("notice/delete", this::deleteNotices);
        router.get("courseware/get_all", this::coursewares);
        router.get("courseware/multi_delete", this::deleteCoursewares);
    }

    /** The course of course_id (or id) if the caller teaches it; else the request stops. */
    private Row ownCourse(Request request) {
        Row user = request.needUser();
        Row course = store.find("courses", "id", request.p("course_id", "id"));
        if (course == null) {
            throw new Reply.Stop(Reply.fail(Reply.EMPTY, "课程不存在"));
        }
        if (course.i("teacher_id") != user.i("id")) {
            throw new Reply.Stop(Reply.fail(Reply.DATABASE_ERROR, "不是该课程的教师"));
        }
        return course;
    }

    private Reply saved(Row course, Request request) {
        return Reply.envelope(Reply.SUCCESS, views.course(course, request.user()), "保存成功");
    }

    private Reply info(Request request) {
        return Reply.ok(views.course(ownCourse(request), request.user()));
    }

    private Reply saveInfo(Request request) {
        Row course = ownCourse(request);
        for (String field : new String[] {"title", "subtitle", "start_time", "end_time"}) {
            if (request.has(field)) {
                course.put(field, request.p(field));
            }
        }
        for (String field : new String[] {"category_id", "weeks"}) {
            if (request.has(field)) {
                course.put(field, request.i(0, field));
            }
        }
        return saved(course, request);
    }

    private Reply saveScene(Request request) {
        Row course = ownCourse(request);
        course.put("allow_download", request.flag("allow_download"));
        course.put("force_watch", request.flag("force_view"));
        course.put("provide_try", request.flag("provide_view"));
        course.put("spoc_enable", request.flag("spoc_enable"));
        return saved(course, request);
    }

    /** Free, or a price above 0. */
    private Reply saveCharge(Request request) {
        Row course = ownCourse(request);
        boolean free = request.flag("is_free");
        double price = free ? 0 : parsePrice(request.p("price"));
        if (!free && price <= 0) {
            return Reply.fail(Reply.NO_PARAM, "请输入课程价格");
        }
        course.put("is_free", free);
        course.put("price", price);
        return saved(course, request);
    }

    private static double parsePrice(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Reply saveDetail(Request request) {
        Row course = ownCourse(request);
        for (String field : new String[] {"introduction", "goals", "summarize", "college_name"}) {
            if (request.has(field)) {
                course.put(field, request.p(field));
            }
        }
        for (String field : new String[] {"teach_mode", "level", "college_id"}) {
            if (request.has(field)) {
                course.put(field, request.i(0, field));
            }
        }
        if (request.has("show_stunum")) {
            course.put("show_stunum", request.flag("show_stunum"));
        }
        return saved(course, request);
    }

    /** 6 to 16 characters, or empty for none. */
    private Reply modifyPassword(Request request) {
        Row course = ownCourse(request);
        String password = request.p("password");
        if (!password.isEmpty() && (password.length() < 6 || password.length() > 16)) {
            return Reply.fail(Reply.NO_PARAM, "密码长度为6-16位");
        }
        course.put("password", password);
        return saved(course, request);
    }

    private Reply publish(Request request, int status) {
        Row course = ownCourse(request);
        course.put("publish_status", status);
        return Reply.envelope(Reply.SUCCESS, views.course(course, request.user()), status == 1 ? "已发布" : "已取消发布");
    }

    private Reply deleteCourse(Request request) {
        Row course = ownCourse(request);
        Object courseId = course.get("id");
        store.table("courses").remove(course);
        store.table("chapters").removeIf(row -> row.is("course_id", courseId));
        store.table("enrolments").removeIf(row -> row.is("course_id", courseId));
        store.table("notices").removeIf(row -> row.is("course_id", courseId));
        store.table("coursewares").removeIf(row -> row.is("course_id", courseId));
        return Reply.envelope(Reply.SUCCESS, true, "删除成功");
    }

    /** An unpublished copy with its own coursewares and chapters (new ids for chapters, sections and units). */
    private Reply copyCourse(Request request) {
        Row course = ownCourse(request);
        Row copy = copyOf(course);
        copy.put("publish_status", 0);
        copy.put("start_time", request.p("start_time").isEmpty() ? course.s("start_time") : request.p("start_time"));
        copy.put("created_time", Store.now());
        copy.put("hit_num", 0);
        copy.put("vote_num", 0);
        copy.put("recommended", false);
        store.insert("courses", "id", copy);
        Map<Integer, Integer> coursewareIds = new HashMap<>();
        for (Row courseware : store.where("coursewares", c -> c.is("course_id", course.get("id")))) {
            Row coursewareCopy = copyOf(courseware);
            coursewareCopy.put("course_id", copy.i("id"));
            coursewareCopy.put("download_num", 0);
            coursewareIds.put(courseware.i("id"), store.insert("coursewares", "id", coursewareCopy).i("id"));
        }
        Map<Integer, Integer> chapterIds = new HashMap<>();
        for (Row chapter : store.where("chapters", c -> c.is("course_id", course.get("id")))) {
            Row chapterCopy = copyOf(chapter);
            chapterCopy.put("course_id", copy.i("id"));
            int chapterId = nextChapterId();
            chapterCopy.put("id", chapterId);
            chapterIds.put(chapter.i("id"), chapterId);
            int sectionNumber = 0;
            for (Row section : chapterCopy.rows("sections")) {
                section.put("id", chapterId * 100 + ++sectionNumber);
                int unitNumber = 0;
                for (Row unit : section.rows("units")) {
                    unit.put("id", section.i("id") * 100 + ++unitNumber);
                    unit.put("courseware_id", coursewareIds.getOrDefault(unit.i("courseware_id"), unit.i("courseware_id")));
                }
            }
            store.table("chapters").add(chapterCopy);
        }
        for (Row courseware : store.where("coursewares", c -> c.is("course_id", copy.get("id")))) {
            courseware.put("chapter_id", chapterIds.getOrDefault(courseware.i("chapter_id"), courseware.i("chapter_id")));
        }
        return Reply.envelope(Reply.SUCCESS, views.course(copy, request.user()), "复制成功");
    }

    private static Row copyOf(Row row) {
        return (Row) Json.parse(Json.write(row));
    }

    private int nextChapterId() {
        int last = 0;
        for (Row chapter : store.table("chapters")) {
            last = Math.max(last, chapter.i("id"));
        }
        return last + 1000;
    }

    /** The teacher's college and organisation. */
    private Reply colleges(Request request) {
        Row user = request.needUser();
        Row teacher = request.p("userid").isEmpty() ? user : store.user(request.i(0, "userid"));
        if (teacher == null) {
            return Reply.fail(Reply.EMPTY, "教师不存在");
        }
        List<Row> colleges = new ArrayList<>();
        if (!teacher.s("college_name").isEmpty()) {
            colleges.add(Row.of("id", teacher.i("college_id"), "name", teacher.s("college_name")));
        }
        Row organisation = store.find("orgs", "orgId", teacher.get("org_id"));
        if (organisation != null) {
            colleges.add(Row.of("id", organisation.i("orgId"), "name", organisation.s("name")));
        }
        return colleges.isEmpty() ? Reply.fail(Reply.EMPTY, "暂无机构信息") : Reply.ok(colleges);
    }

    private Reply introVideo(Request request) {
        Row course = ownCourse(request);
        if (course.s("video_id").isEmpty()) {
            return Reply.envelope(Reply.SUCCESS, null, "您还未上传过视频");
        }
        return Reply.ok(Row.of("videoId", course.s("video_id"), "file_name", course.s("title") + ".mp4",
                "image", store.baseUrl() + "course/picture/get?course_id=" + course.i("id") + "&width=336"));
    }

    /** Updates notice id, or with no id adds one to course_id. */
    private Reply saveNotice(Request request) {
        Row user = request.needUser();
        int id = request.i(0, "id");
        Row notice = id == 0 ? null : store.find("notices", "id", request.p("id"));
        Row course = store.find("courses", "id", notice == null ? request.p("course_id") : notice.s("course_id"));
        if (course == null || notice == null && id != 0) {
            return Reply.fail(Reply.EMPTY, "公告不存在");
        }
        if (course.i("teacher_id") != user.i("id")) {
            return Reply.fail(Reply.DATABASE_ERROR, "不是该课程的教师");
        }
        if (request.p("title").trim().isEmpty() || request.p("content").trim().isEmpty()) {
            return Reply.fail(Reply.NO_PARAM, "标题和内容不能为空");
        }
        if (notice == null) {
            notice = store.insert("notices", "id", Row.of("course_id", course.i("id"), "created_userid", user.i("id"),
                    "created_time", Store.now()));
        }
        notice.put("title", request.p("title"));
        notice.put("content", request.p("content"));
        notice.put("updated_userid", user.i("id"));
        notice.put("updated_time", Store.now());
        return Reply.envelope(Reply.SUCCESS, notice.pick("id", "course_id", "title", "content", "updated_time"), "保存成功");
    }

    private boolean teaches(Row user, Object courseId) {
        Row course = store.find("courses", "id", courseId);
        return course != null && course.i("teacher_id") == user.i("id");
    }

    /** ids = the notices; stops at the first of a course the caller does not teach. */
    private Reply deleteNotices(Request request) {
        Row user = request.needUser();
        List<Integer> ids = request.ids("ids");
        int deleted = 0;
        for (Row notice : store.where("notices", n -> ids.contains(n.i("id")))) {
            if (!teaches(user, notice.get("course_id"))) {
                return Reply.fail(Reply.DATABASE_ERROR, "不是该课程的教师");
            }
            store.table("notices").remove(notice);
            deleted++;
        }
        return deleted == 0 ? Reply.fail(Reply.EMPTY, "公告不存在") : Reply.envelope(Reply.SUCCESS, deleted, "删除成功");
    }

    private Reply coursewares(Request request) {
        List<Row> coursewares = new ArrayList<>();
        for (Row courseware : store.where("coursewares", c -> c.is("course_id", request.p("course_id")))) {
            coursewares.add(courseware.pick("id", "course_id", "chapter_id", "title", "type", "size", "status",
                    "upload_time", "download_num", "video_id").with("username", views.realname(courseware.i("uploader_id"))));
        }
        return Reply.paged(coursewares, request, Reply.EMPTY, "课件不存在");
    }

    /** ids = the coursewares, all of courses the caller teaches; their units go too. */
    private Reply deleteCoursewares(Request request) {
        Row user = request.needUser();
        List<Integer> ids = request.ids("ids");
        List<Row> coursewares = store.where("coursewares", c -> ids.contains(c.i("id")));
        if (coursewares.isEmpty()) {
            return Reply.fail(Reply.EMPTY, "课件不存在");
        }
        for (Row courseware : coursewares) {
            if (!teaches(user, courseware.get("course_id"))) {
                return Reply.fail(Reply.DATABASE_ERROR, "不是该课程的教师");
            }
        }
        store.table("coursewares").removeAll(coursewares);
        for (Row chapter : store.table("chapters")) {
            for (Row section : chapter.rows("sections")) {
                section.rows("units").removeIf(unit -> ids.contains(unit.i("courseware_id")));
            }
        }
        return Reply.envelope(Reply.SUCCESS, coursewares.size(), "删除成功");
    }
}
