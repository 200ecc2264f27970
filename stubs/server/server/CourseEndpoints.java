/*
 * Stand-in server, courses area: categories, course lists and search, tags, course detail, enrolment, teachers
 * and lecturers, notices, chapters and units, video counts, orders (they stay unpaid) and scores.
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class CourseEndpoints implements Area {
    private final Store store;
    private final Views views;

    CourseEndpoints(Store store) {
        this.store = store;
        this.views = new Views(store);
    }

    @Override
    public void register(Router router) {
        router.get("course/category/gets_group", this::categories);
        router.get("course/category/clouedu/gets_group", this::unionCategories);
        router.get("course/all_courses", this::allCourses);
        router.get("course/recommended_courses", this::recommendedCourses);
        router.get("course/union/share_courses", this::unionCourses);
        router.get("cloudedu/tagCourses", this::organisationCourses);
        router.get("courseTag/group/tag", this::tagGroups);
        router.get("course/information", this::course);
        router.get("course/detail", this::course);
        router.get("course/mycourses/learn", this::learningCourses);
        router.get("course/recently/learned", this::recentlyLearned);
        router.get("course/mycourses/teach", this::teachingCourses);
        router.get("student/course/select", this::select);
        router.get("student/course/delete", this::unselect);
        router.get("course/is_select", this::isSelected);
        router.get("teacher/info", this::teacher);
        router.get("lectuer/list", this::lecturers);
        router.get("lectuer/course/list", this::lecturerCourses);
        router.get("notice/list/notices", this::notices);
        router.get("chapter/chapter_unit/list", this::chapterUnits);
        router.get("chapter/list", this::chapterList);
        router.get("chapter/list/learn", this::chapterList);
        router.get("chapter/list/try_view", this::trialChapters);
        router.get("course/unit/list_pro", this::units);
        router.get("student/count/video/person", this::videoCount);
        router.get("pay/order_form/submit", this::order);
        router.get("student/user_score/get", this::score);
        router.get("student/score_detail/get", this::scoreDetail);
    }

    /** Published courses, and the user's own unpublished ones. */
    private List<Row> visibleCourses(Row user) {
        return store.where("courses", course -> course.i("publish_status") == 1
                || user != null && course.i("teacher_id") == user.i("id"));
    }

    /** Whether the title, subtitle or teacher's name holds the query. */
    private boolean matches(Row course, String query) {
        String q = query.toLowerCase();
        return q.isEmpty() || course.s("title").toLowerCase().contains(q) || course.s("subtitle").toLowerCase().contains(q)
                || views.realname(course.i("teacher_id")).toLowerCase().contains(q);
    }

    private Reply categories(Request request) {
        List<Row> categories = new ArrayList<>();
        for (Row category : store.table("categories")) {
            int total = store.count("courses", course -> course.i("publish_status") == 1
                    && course.is("category_id", category.get("id")));
            categories.add(category.pick("id", "name", "icon_url", "type").with("total", total));
        }
        return Reply.ok(categories);
    }

    private Reply unionCategories(Request request) {
        List<Row> categories = new ArrayList<>();
        for (Row category : store.table("categories")) {
            if (request.has("type") && !category.is("type", request.p("type"))) {
                continue;
            }
            int total = store.count("courses", course -> course.i("publish_status") == 1
                    && course.is("category_id", category.get("id")) && course.is("union_id", request.p("union_id")));
            categories.add(category.pick("id", "name", "icon_url", "type").with("total", total));
        }
        return categories.isEmpty() ? Reply.fail(Reply.EMPTY, "暂无分类") : Reply.ok(categories);
    }

    private Reply allCourses(Request request) {
        Row user = request.user();
        int categoryId = request.i(0, "category_id");
        List<Row> courses = new ArrayList<>();
        for (Row course : visibleCourses(user)) {
            if ((categoryId <= 0 || course.i("category_id") == categoryId) && matches(course, request.p("query", "title"))) {
                courses.add(course);
            }
        }
        return Reply.paged(views.courses(courses, user), request, Reply.EMPTY, "没有找到相关课程");
    }

    private Reply recommendedCourses(Request request) {
        Row user = request.user();
        List<Row> courses = new ArrayList<>();
        for (Row course : visibleCourses(user)) {
            if (course.b("recommended")) {
                courses.add(course);
            }
        }
        courses.sort(Comparator.comparing((Row course) -> course.s("recommended_time")).reversed());
        return Reply.paged(views.courses(courses, user), request);
    }

    /** The union's shared courses, of category_id, else of the categories of type. */
    private Reply unionCourses(Request request) {
        Row user = request.user();
        int categoryId = request.i(0, "category_id");
        List<Row> courses = new ArrayList<>();
        for (Row course : visibleCourses(user)) {
            if (!course.is("union_id", request.p("union_id"))) {
                continue;
            }
            Row category = store.find("categories", "id", course.i("category_id"));
            boolean wanted = categoryId > 0 ? course.i("category_id") == categoryId
                    : !request.has("type") || category != null && category.is("type", request.p("type"));
            if (wanted) {
                courses.add(course);
            }
        }
        return Reply.paged(views.courses(courses, user), request, Reply.EMPTY, "暂无课程");
    }

    /** An organisation's courses; of the tags chosen, a course has at least one from each tag group. */
    private Reply organisationCourses(Request request) {
        Row user = request.user();
        List<Integer> chosen = request.ids("tags");
        List<List<Integer>> chosenByGroup = new ArrayList<>();
        for (Row group : store.table("tag_groups")) {
            List<Integer> tags = new ArrayList<>();
            for (Row tag : group.rows("list")) {
                if (chosen.contains(tag.i("id"))) {
                    tags.add(tag.i("id"));
                }
            }
            if (!tags.isEmpty()) {
                chosenByGroup.add(tags);
            }
        }
        List<Row> courses = new ArrayList<>();
        for (Row course : visibleCourses(user)) {
            if (!course.is("org_id", request.p("org_id")) || !matches(course, request.p("title"))) {
                continue;
            }
            List<Integer> tagsOfCourse = new ArrayList<>();
            for (Object tag : course.list("tags")) {
                tagsOfCourse.add(Row.toInt(tag, -1));
            }
            if (chosenByGroup.stream().allMatch(tags -> tags.stream().anyMatch(tagsOfCourse::contains))) {
                courses.add(course);
            }
        }
        List<Row> shown = views.courses(courses, user);
        for (Row view : shown) {
            view.put("teacher_list", view.s("teacher_name"));
        }
        return Reply.paged(shown, request, Reply.EMPTY, "暂无课程");
    }

    private Reply tagGroups(Request request) {
        List<Row> groups = new ArrayList<>();
        for (Row group : store.where("tag_groups", group -> group.is("org_id", request.p("orgId", "org_id")))) {
            List<Row> tags = new ArrayList<>();
            for (Row tag : group.rows("list")) {
                tags.add(tag.pick("id", "tagName").with("selected", false));
            }
            groups.add(Row.of("id", group.i("id"), "tagName", group.s("tagName"), "list", tags));
        }
        return Reply.ok(groups);
    }

    /** A course that is published or the caller's own; each look counts a hit. */
    private Reply course(Request request) {
        Row course = store.find("courses", "id", request.p("course_id", "id"));
        Row user = request.user();
        if (course == null || course.i("publish_status") != 1 && (user == null || user.i("id") != course.i("teacher_id"))) {
            return Reply.fail(Reply.EMPTY, "课程不存在");
        }
        course.put("hit_num", course.i("hit_num") + 1);
        return Reply.ok(views.course(course, user));
    }

    private Reply learningCourses(Request request) {
        Row user = request.needUser();
        List<Row> courses = new ArrayList<>();
        for (Row enrolment : store.where("enrolments", e -> e.is("user_id", user.get("id")))) {
            Row course = store.find("courses", "id", enrolment.get("course_id"));
            if (course != null) {
                courses.add(course);
            }
        }
        return Reply.paged(views.courses(courses, user), request, Reply.EMPTY, "暂无课程");
    }

    private Reply recentlyLearned(Request request) {
        Row user = request.needUser();
        List<Row> enrolments = store.where("enrolments", e -> e.is("user_id", user.get("id"))
                && !e.s("learned_time").isEmpty());
        enrolments.sort(Comparator.comparing((Row e) -> e.s("learned_time")).reversed());
        List<Row> courses = new ArrayList<>();
        for (Row enrolment : enrolments) {
            Row course = store.find("courses", "id", enrolment.get("course_id"));
            if (course != null) {
                courses.add(course);
            }
        }
        return Reply.paged(views.courses(courses, user), request, Reply.EMPTY, "暂无学习记录");
    }

    /** The courses userid (else the caller) teaches; status= published or unpublished. */
    private Reply teachingCourses(Request request) {
        Row user = request.user();
        int teacherId = request.i(user == null ? 0 : user.i("id"), "userid");
        String status = request.p("status");
        List<Row> courses = new ArrayList<>();
        for (Row course : visibleCourses(user)) {
            boolean published = course.i("publish_status") == 1;
            if (course.i("teacher_id") == teacherId && !("published".equals(status) && !published)
                    && !("unpublished".equals(status) && published)) {
                courses.add(course);
            }
        }
        return Reply.paged(views.courses(courses, user), request, Reply.EMPTY, "暂无教学课程");
    }

    /** Joins a course: its password if it has one; a course that is not free needs a paid order. */
    private Reply select(Request request) {
        Row user = request.needUser();
        Row course = store.find("courses", "id", request.p("course_id"));
        if (course == null || course.i("publish_status") != 1) {
            return Reply.fail(Reply.EMPTY, "课程不存在");
        }
        if (views.enrolment(user.i("id"), course.i("id")) != null) {
            return Reply.envelope(Reply.SUCCESS, true, "已选过该课程");
        }
        if (!course.s("password").isEmpty() && !course.is("password", request.p("password"))) {
            return Reply.fail(Reply.PASSWORD_ERROR, "课程密码错误");
        }
        if (!course.b("is_free") && store.count("orders", order -> order.is("user_id", user.get("id"))
                && order.is("goods_id", course.get("id")) && order.b("paid")) == 0) {
            return Reply.fail(Reply.NOT_PAID, "课程未购买");
        }
        store.table("enrolments").add(Row.of("user_id", user.i("id"), "course_id", course.i("id"),
                "selected_time", Store.now(), "learned_time", "", "score", ""));
        return Reply.envelope(Reply.SUCCESS, true, "选课成功");
    }

    private Reply unselect(Request request) {
        Row user = request.needUser();
        boolean removed = store.table("enrolments").removeIf(e -> e.is("user_id", user.get("id"))
                && e.is("course_id", request.p("course_id")));
        return removed ? Reply.envelope(Reply.SUCCESS, true, "删除成功") : Reply.fail(Reply.EMPTY, "未选该课程");
    }

    private Reply isSelected(Request request) {
        Row user = request.user();
        int userId = request.i(user == null ? 0 : user.i("id"), "userid", "user_id");
        boolean selected = views.enrolment(userId, request.i(0, "course_id")) != null;
        return Reply.ok(selected ? "true" : "false");
    }

    private Reply teacher(Request request) {
        Row user = store.user(request.i(0, "id", "user_id", "userid"));
        if (user == null || !user.s("roll").contains("teacher")) {
            return Reply.fail(Reply.EMPTY, "教师不存在");
        }
        return Reply.ok(views.teacher(user));
    }

    private Reply lecturers(Request request) {
        String name = request.p("name").toLowerCase();
        List<Row> lecturers = new ArrayList<>();
        for (Row user : store.where("users", u -> u.s("roll").contains("teacher") && u.is("org_id", request.p("org_id")))) {
            if (name.isEmpty() || user.s("realname").toLowerCase().contains(name)) {
                lecturers.add(views.lecturer(user));
            }
        }
        return Reply.paged(lecturers, request, Reply.EMPTY, "暂无讲师");
    }

    private Reply lecturerCourses(Request request) {
        List<Row> courses = new ArrayList<>();
        for (Row course : visibleCourses(null)) {
            if (course.is("teacher_id", request.p("userid"))
                    && (request.p("org_id").isEmpty() || course.is("org_id", request.p("org_id")))) {
                courses.add(Row.of("courseId", course.i("id"), "title", course.s("title"), "picture_id", course.s("picture_id")));
            }
        }
        return Reply.paged(courses, request, Reply.EMPTY, "暂无课程");
    }

    private Reply notices(Request request) {
        List<Row> notices = new ArrayList<>();
        for (Row notice : store.where("notices", n -> n.is("course_id", request.p("course_id")))) {
            notices.add(notice.pick("id", "course_id", "title", "content", "created_time", "updated_time")
                    .with("created_username", views.realname(notice.i("created_userid")))
                    .with("updated_username", views.realname(notice.i("updated_userid"))));
        }
        notices.sort(Comparator.comparing((Row notice) -> notice.s("updated_time")).reversed());
        return Reply.paged(notices, request, Reply.NO_NOTICE, "公告不存在");
    }

    private List<Row> chaptersOf(int courseId) {
        List<Row> chapters = store.where("chapters", chapter -> chapter.i("course_id") == courseId);
        chapters.sort(Comparator.comparingInt(chapter -> chapter.i("number")));
        return chapters;
    }

    private static List<Row> allUnits(Row chapter) {
        List<Row> units = new ArrayList<>();
        for (Row section : chapter.rows("sections")) {
            units.addAll(section.rows("units"));
        }
        return units;
    }

    private Row coursewareOf(Row unit) {
        return store.find("coursewares", "id", unit.get("courseware_id"));
    }

    /** The chapter tree as chapter/chapter_unit/list answers it: each level a "list" of name, sort, type 0/1/2. */
    private Reply chapterUnits(Request request) {
        Row user = request.user();
        List<Row> chapters = new ArrayList<>();
        for (Row chapter : chaptersOf(request.i(0, "course_id"))) {
            List<Row> sections = new ArrayList<>();
            for (Row section : chapter.rows("sections")) {
                List<Row> units = new ArrayList<>();
                for (Row unit : section.rows("units")) {
                    Row courseware = coursewareOf(unit);
                    units.add(Row.of("id", unit.i("id"), "name", unit.s("title"), "sort", unit.i("number"), "type", 2,
                            "resource_id", unit.s("courseware_id"),
                            "resource_type", courseware == null ? 0 : courseware.i("type"),
                            "en_type", courseware == null ? "" : courseware.s("type"),
                            "video_id", courseware == null ? "" : courseware.s("video_id"),
                            "status", views.unitStatus(user, unit.i("id"), courseware),
                            "position", Integer.toString(views.unitPosition(user, unit.i("id"))), "publish_status", 1));
                }
                sections.add(Row.of("id", section.i("id"), "name", section.s("title"), "sort", section.i("number"),
                        "type", 1, "status", views.groupStatus(user, section.rows("units")), "publish_status", 1,
                        "list", units));
            }
            chapters.add(Row.of("id", chapter.i("id"), "name", chapter.s("title"), "sort", chapter.i("number"),
                    "type", 0, "status", views.groupStatus(user, allUnits(chapter)), "publish_status", 1,
                    "list", sections));
        }
        return chapters.isEmpty() ? Reply.fail(Reply.NO_CHAPTER, "章节数据为空") : Reply.ok(chapters);
    }

    /** The chapter tree as chapter/list answers it: section_list and unit_list of title, number, type 0/1/2. */
    private Reply chapterList(Request request) {
        Row user = request.user();
        int courseId = request.i(0, "course_id");
        List<Row> chapters = new ArrayList<>();
        for (Row chapter : chaptersOf(courseId)) {
            List<Row> sections = new ArrayList<>();
            for (Row section : chapter.rows("sections")) {
                List<Row> units = new ArrayList<>();
                for (Row unit : section.rows("units")) {
                    Row courseware = coursewareOf(unit);
                    units.add(Row.of("id", unit.i("id"), "title", unit.s("title"), "number", unit.i("number"),
                            "type", 2, "course_id", courseId, "courseware_id", unit.s("courseware_id"),
                            "courseware_type", courseware == null ? 0 : courseware.i("type"),
                            "video_id", courseware == null ? "" : courseware.s("video_id"),
                            "status", views.unitStatus(user, unit.i("id"), courseware), "publish_status", 1));
                }
                sections.add(Row.of("id", section.i("id"), "title", section.s("title"), "alias", section.s("title"),
                        "number", section.i("number"), "type", 1, "course_id", courseId, "courseware_id", "",
                        "courseware_type", 0, "status", views.groupStatus(user, section.rows("units")),
                        "publish_status", 1, "unit_list", units));
            }
            chapters.add(Row.of("id", chapter.i("id"), "title", chapter.s("title"), "number", chapter.i("number"),
                    "type", 0, "course_id", courseId, "courseware_id", "", "courseware_type", 0,
                    "status", views.groupStatus(user, allUnits(chapter)), "publish_status", 1, "section_list", sections));
        }
        return chapters.isEmpty() ? Reply.fail(Reply.NO_CHAPTER, "章节数据为空") : Reply.ok(chapters);
    }

    /** Chapters and sections with "attempt" for the sections the course offers for trial viewing. */
    private Reply trialChapters(Request request) {
        Row course = store.find("courses", "id", request.p("course_id"));
        if (course == null) {
            return Reply.fail(Reply.EMPTY, "课程不存在");
        }
        List<String> trialSections = Arrays.asList(course.s("try_sections").split(","));
        List<Row> chapters = new ArrayList<>();
        for (Row chapter : chaptersOf(course.i("id"))) {
            List<Row> sections = new ArrayList<>();
            for (Row section : chapter.rows("sections")) {
                Row unit = section.rows("units").isEmpty() ? null : section.rows("units").get(0);
                Row courseware = unit == null ? null : coursewareOf(unit);
                sections.add(Row.of("id", section.i("id"), "title", section.s("title"), "number", section.i("number"),
                        "attempt", course.b("provide_try") && trialSections.contains(section.s("id")),
                        "courseware_id", courseware == null ? "" : courseware.s("id"),
                        "courseware_type", courseware == null ? 0 : courseware.i("type"),
                        "video_id", courseware == null ? "" : courseware.s("video_id")));
            }
            chapters.add(Row.of("id", chapter.i("id"), "title", chapter.s("title"), "number", chapter.i("number"),
                    "sectionList", sections));
        }
        return chapters.isEmpty() ? Reply.fail(Reply.NO_CHAPTER, "章节数据为空") : Reply.ok(chapters);
    }

    private Reply units(Request request) {
        Row user = request.user();
        List<Row> units = new ArrayList<>();
        for (Row chapter : chaptersOf(request.i(0, "course_id"))) {
            for (Row section : chapter.rows("sections")) {
                for (Row unit : section.rows("units")) {
                    Row courseware = coursewareOf(unit);
                    units.add(Row.of("id", unit.i("id"), "title", unit.s("title"), "chapter_id", chapter.i("id"),
                            "section_id", section.i("id"), "courseware_id", unit.s("courseware_id"),
                            "courseware_type", courseware == null ? 0 : courseware.i("type"),
                            "status", views.unitStatus(user, unit.i("id"), courseware)));
                }
            }
        }
        return units.isEmpty() ? Reply.fail(Reply.NO_CHAPTER, "章节数据为空") : Reply.ok(units);
    }

    /** Of the course's video units (courseware type 2): how many, how many started, how many done. */
    private Reply videoCount(Request request) {
        Row user = request.needUser();
        int total = 0;
        int learning = 0;
        int learned = 0;
        for (Row chapter : chaptersOf(request.i(0, "course_id"))) {
            for (Row unit : allUnits(chapter)) {
                Row courseware = coursewareOf(unit);
                if (courseware == null || courseware.i("type") != 2) {
                    continue;
                }
                total++;
                String status = views.unitStatus(user, unit.i("id"), courseware);
                learning += status.equals("0") ? 0 : 1;
                learned += status.equals("2") ? 1 : 0;
            }
        }
        return Reply.ok(Row.of("course_id", request.i(0, "course_id"), "total", total, "learning", learning,
                "learned", learned));
    }

    /** Records an order; nothing here pays it. */
    private Reply order(Request request) {
        Row user = request.needUser();
        Row course = store.find("courses", "id", request.p("course_id", "goods_id", "goodsId"));
        if (course == null) {
            return Reply.fail(Reply.EMPTY, "课程不存在");
        }
        Row order = store.insert("orders", "order_id", Row.of("user_id", user.i("id"), "goods_id", course.i("id"),
                "goods_name", course.s("title"), "money", course.d("price"), "paid", false, "pay_status", 0,
                "time", Store.now()));
        return Reply.envelope(Reply.SUCCESS, order.pick("order_id", "goods_id", "goods_name", "money", "paid", "pay_status")
                .with("goodsId", course.i("id")).with("goodsName", course.s("title")), "订单未支付");
    }

    /** The user's score in the course: the percentage of the tests' total score, to one decimal. */
    private Reply score(Request request) {
        Row user = request.needUser();
        Row course = store.find("courses", "id", request.p("course_id"));
        if (course == null) {
            return Reply.fail(Reply.EMPTY, "课程不存在");
        }
        double scored = 0;
        double total = 0;
        for (Row test : store.where("tests", t -> t.is("course_id", course.get("id")))) {
            total += test.d("total_score");
            Row result = resultOf(user, test);
            scored += result == null ? 0 : result.d("score");
        }
        double score = total == 0 ? 0 : Math.round(scored * 1000 / total) / 10.0;
        return Reply.ok(Row.of("course_id", course.i("id"), "score", score, "pass", score >= course.d("pass_score"),
                "excellent", score >= course.d("excellent_score")));
    }

    private Reply scoreDetail(Request request) {
        Row user = request.needUser();
        List<Row> details = new ArrayList<>();
        for (Row test : store.where("tests", t -> t.is("course_id", request.p("course_id")))) {
            Row result = resultOf(user, test);
            details.add(Row.of("content", test.s("paper_name"), "score", result == null ? 0.0 : result.d("score"),
                    "description", result == null ? "未参加" : "满分" + test.s("total_score")));
        }
        return details.isEmpty() ? Reply.fail(Reply.EMPTY, "暂无成绩") : Reply.ok(details);
    }

    private Row resultOf(Row user, Row test) {
        for (Row result : store.table("results")) {
            if (result.is("test_id", test.get("test_id")) && result.is("user_id", user.get("id"))) {
                return result;
            }
        }
        return null;
    }
}
