/*
 * Stand-in server, learning area: study progress (online and offline records), extra materials, subtitles,
 * in-video questions, tests and results, notes with likes, favourites and comments.
 */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class LearningEndpoints implements Area {
    private final Store store;
    private final Views views;

    LearningEndpoints(Store store) {
        this.store = store;
        this.views = new Views(store);
    }

    @Override
    public void register(Router router) {
        router.get("course/learned/progress_v1_1", this::recordProgress);
        router.post("course/learned/progress_v1_2", this::uploadRecords);
        router.get("courseware/extmaterial/list", this::materials);
        router.get("courseware/get_subtitles", this::subtitles);
        router.get("video_pointer/info_list/study", this::videoQuestions);
        router.get("video_pointer/reply", this::answerVideoQuestion);
        router.get("result/chapter/list_nochapter", this::tests);
        router.get("result/get", this::result);
        router.get("note/list", this::notes);
        router.get("note/mycourse/list", this::myNotes);
        router.get("note/info", this::note);
        router.get("note/create", this::createNote);
        router.get("note/delete", this::deleteNote);
        router.get("note/like", request -> toggle(request, "likes", "is_like"));
        router.get("note/favourite", request -> toggle(request, "favourites", "is_fav"));
        router.get("comment/note/list", this::noteComments);
        router.get("comment/note/create", this::commentNote);
        router.get("comment/create", this::replyToComment);
    }

    /** The user of the token, or without a token the user of the given id (progress records carry userid). */
    private Row learner(Request request, Object userId) {
        if (!request.p("token").isEmpty()) {
            return request.needUser();
        }
        Row user = store.user(Row.toInt(userId, 0));
        if (user == null) {
            throw new Reply.Stop(Reply.fail(Reply.NOT_LOGGED_IN, "用户未登录"));
        }
        return user;
    }

    private Reply recordProgress(Request request) {
        Row user = learner(request, request.p("userid"));
        Row progress = save(user, request.i(0, "course_id"), request.i(0, "chapter_id"), request.i(0, "unit_id"),
                request.p("courseware_id"), request.i(0, "postion", "position"), request.i(0, "device"));
        Row courseware = store.find("coursewares", "id", progress.get("courseware_id"));
        return Reply.ok(Row.of("unit_id", progress.i("unit_id"), "position", progress.i("position"),
                "status", views.unitStatus(user, progress.i("unit_id"), courseware)));
    }

    /** data = a JSON array of offline records {userid, courseId, chapterId, unitId, coursewareId, position}. */
    private Reply uploadRecords(Request request) {
        Object records;
        try {
            records = Json.parse(request.p("data"));
        } catch (IllegalArgumentException e) {
            records = null;
        }
        if (!(records instanceof List)) {
            return Reply.fail(Reply.NO_PARAM, "学习记录格式错误");
        }
        int saved = 0;
        for (Object element : (List<?>) records) {
            if (element instanceof Row) {
                Row record = (Row) element;
                save(learner(request, record.get("userid")), record.i("courseId"), record.i("chapterId"),
                        record.i("unitId"), record.s("coursewareId"), record.i("position"), request.i(1, "device"));
                saved++;
            }
        }
        return Reply.ok(Row.of("saved", saved));
    }

    /** Stores the position in the unit (and the furthest one watched); marks the course as just learned. */
    private Row save(Row user, int courseId, int chapterId, int unitId, String coursewareId, int position, int device) {
        Row progress = views.progress(user, unitId);
        if (progress == null) {
            progress = Row.of("user_id", user.i("id"), "unit_id", unitId, "watched", 0);
            store.table("progress").add(progress);
        }
        progress.put("course_id", courseId);
        progress.put("chapter_id", chapterId);
        progress.put("courseware_id", coursewareId);
        progress.put("position", position);
        progress.put("watched", Math.max(progress.i("watched"), position));
        progress.put("device", device);
        progress.put("time", Store.now());
        Row enrolment = views.enrolment(user.i("id"), courseId);
        if (enrolment != null) {
            enrolment.put("learned_time", Store.now());
        }
        return progress;
    }

    private Reply materials(Request request) {
        String title = request.p("title").toLowerCase();
        int chapterId = request.i(0, "chapter_id");
        List<Row> materials = new ArrayList<>();
        for (Row material : store.where("coursewares", c -> c.is("course_id", request.p("course_id")) && c.b("ext"))) {
            if ((chapterId <= 0 || material.i("chapter_id") == chapterId) && material.s("title").toLowerCase().contains(title)) {
                materials.add(material.pick("id", "course_id", "chapter_id", "title", "type", "size", "download_num",
                        "upload_time").with("username", views.realname(material.i("uploader_id"))));
            }
        }
        return Reply.paged(materials, request, Reply.EMPTY, "资料不存在");
    }

    private Reply subtitles(Request request) {
        Row courseware = store.find("coursewares", "id", request.p("courseware_id", "id"));
        if (courseware == null || courseware.rows("subtitles").isEmpty()) {
            return Reply.fail(Reply.EMPTY, "暂无字幕");
        }
        return Reply.ok(courseware.rows("subtitles"));
    }

    /** The questions inside a video, by time; "read" once the caller has answered. */
    private Reply videoQuestions(Request request) {
        Row user = request.user();
        List<Row> questions = new ArrayList<>();
        for (Row point : store.where("video_points", p -> p.is("courseware_id", request.p("courseware_id", "id")))) {
            boolean read = user != null && store.count("video_answers", answer -> answer.is("point_id", point.get("id"))
                    && answer.is("user_id", user.get("id"))) > 0;
            questions.add(point.pick("id", "question_id", "type", "pointer_time", "stem")
                    .with("metas", Json.write(point.list("metas"))).with("read", read));
        }
        questions.sort(Comparator.comparingInt(question -> question.i("pointer_time")));
        return Reply.ok(questions);
    }

    /** answer = a JSON array of the options chosen; right when it is the same set as the question's answer. */
    private Reply answerVideoQuestion(Request request) {
        Row user = request.needUser();
        Row point = store.find("video_points", "id", request.p("point_id", "pointer_id", "id"));
        if (point == null) {
            point = store.find("video_points", "question_id", request.p("question_id"));
        }
        if (point == null) {
            return Reply.fail(Reply.EMPTY, "题目不存在");
        }
        List<String> given = new ArrayList<>();
        try {
            for (Object option : (List<?>) Json.parse(request.p("answer"))) {
                given.add(String.valueOf(option).trim());
            }
        } catch (RuntimeException e) {
            return Reply.fail(Reply.NO_PARAM, "答案格式错误");
        }
        List<String> expected = new ArrayList<>();
        for (Object option : point.list("answer")) {
            expected.add(String.valueOf(option));
        }
        boolean correct = given.containsAll(expected) && expected.containsAll(given);
        Object pointId = point.get("id");
        store.table("video_answers").removeIf(answer -> answer.is("point_id", pointId) && answer.is("user_id", user.get("id")));
        store.table("video_answers").add(Row.of("point_id", point.i("id"), "user_id", user.i("id"), "answer", given,
                "correct", correct, "time", Store.now()));
        return Reply.ok(Row.of("correct", correct, "answer", expected));
    }

    private Reply tests(Request request) {
        Row user = request.needUser();
        List<Row> tests = new ArrayList<>();
        for (Row test : store.where("tests", t -> t.is("course_id", request.p("course_id")))) {
            tests.add(testView(test, user));
        }
        return Reply.paged(tests, request, Reply.EMPTY, "暂无相关测验");
    }

    private Reply result(Request request) {
        Row user = request.needUser();
        Row test = store.find("tests", "test_id", request.p("test_id"));
        return test == null ? Reply.fail(Reply.EMPTY, "测验不存在") : Reply.ok(testView(test, user));
    }

    /** A test with the user's result; status true while the user has not taken it. */
    Row testView(Row test, Row user) {
        Row result = null;
        for (Row r : store.table("results")) {
            if (r.is("test_id", test.get("test_id")) && r.is("user_id", user.get("id"))) {
                result = r;
            }
        }
        Row view = test.pick("test_id", "course_id", "paper_name", "limited_time", "total_score")
                .with("user_id", user.i("id")).with("user_name", user.s("username")).with("status", result == null);
        view.put("score", result == null ? test.d("total_score") : result.d("score"));
        view.put("objective_score", result == null ? test.d("total_score") : result.d("objective_score"));
        view.put("rightitem_count", result == null ? 0 : result.i("rightitem_count"));
        view.put("used_time", result == null ? 0 : result.i("used_time"));
        view.put("paper_status", result == null ? 0 : result.i("status"));
        return view;
    }

    private Reply notes(Request request) {
        Row user = request.user();
        int viewerId = user == null ? request.i(0, "userid") : user.i("id");
        List<Row> notes = store.where("notes", note -> note.is("course_id", request.p("course_id")));
        return Reply.paged(noteViews(notes, viewerId), request, Reply.EMPTY, "暂无笔记");
    }

    private Reply myNotes(Request request) {
        Row user = request.needUser();
        List<Row> notes = store.where("notes", note -> note.is("userid", user.get("id")));
        return Reply.paged(noteViews(notes, user.i("id")), request, Reply.EMPTY, "暂无笔记");
    }

    /** The notes, last updated first. */
    private List<Row> noteViews(List<Row> notes, int viewerId) {
        notes.sort(Comparator.comparing((Row note) -> note.s("updated_time")).reversed());
        List<Row> shown = new ArrayList<>();
        for (Row note : notes) {
            shown.add(noteView(note, viewerId));
        }
        return shown;
    }

    private Row noteView(Row note, int viewerId) {
        Row chapter = store.find("chapters", "id", note.get("chapter_id"));
        return note.pick("note_id", "course_id", "chapter_id", "title", "content", "created_time", "updated_time")
                .with("preview", note.s("content"))
                .with("userid", note.s("userid"))
                .with("username", views.name(note.i("userid")))
                .with("chapter_num", chapter == null ? 0 : chapter.i("number"))
                .with("like_num", note.list("likes").size())
                .with("favourite_num", note.list("favourites").size())
                .with("comment_num", store.count("note_comments", c -> c.is("note_id", note.get("note_id"))))
                .with("is_like", holds(note.list("likes"), viewerId))
                .with("is_fav", holds(note.list("favourites"), viewerId));
    }

    private static boolean holds(List<Object> userIds, int userId) {
        return userIds.stream().anyMatch(id -> Row.toInt(id, -1) == userId);
    }

    private Reply note(Request request) {
        Row note = store.find("notes", "note_id", request.p("note_id"));
        if (note == null) {
            return Reply.fail(Reply.EMPTY, "笔记不存在");
        }
        Row user = request.user();
        return Reply.ok(noteView(note, user == null ? 0 : user.i("id")).with("comment_list", comments(note.i("note_id"))));
    }

    private Reply createNote(Request request) {
        Row user = request.needUser();
        if (store.find("courses", "id", request.p("course_id")) == null) {
            return Reply.fail(Reply.EMPTY, "课程不存在");
        }
        if (request.p("title").isEmpty() || request.p("content").isEmpty()) {
            return Reply.fail(Reply.NO_PARAM, "标题和内容不能为空");
        }
        Row note = store.insert("notes", "note_id", Row.of("course_id", request.i(0, "course_id"),
                "chapter_id", request.i(0, "chapter_id"), "userid", user.i("id"), "title", request.p("title"),
                "content", request.p("content"), "created_time", Store.now(), "updated_time", Store.now(),
                "likes", new ArrayList<>(), "favourites", new ArrayList<>()));
        return Reply.envelope(Reply.SUCCESS, noteView(note, user.i("id")), "笔记已保存");
    }

    private Reply deleteNote(Request request) {
        Row user = request.needUser();
        Row note = store.find("notes", "note_id", request.p("note_id"));
        if (note == null) {
            return Reply.fail(Reply.EMPTY, "笔记不存在");
        }
        if (note.i("userid") != user.i("id")) {
            return Reply.fail(Reply.DATABASE_ERROR, "只能删除自己的笔记");
        }
        store.table("notes").remove(note);
        store.table("note_comments").removeIf(c -> c.is("note_id", note.get("note_id")));
        return Reply.envelope(Reply.SUCCESS, true, "删除成功");
    }

    /** Like or favourite (flag = true/1) or undo it; the list holds the users' ids. */
    private Reply toggle(Request request, String list, String flag) {
        Row user = request.needUser();
        Row note = store.find("notes", "note_id", request.p("note_id"));
        if (note == null) {
            return Reply.fail(Reply.EMPTY, "笔记不存在");
        }
        List<Object> userIds = note.list(list);
        userIds.removeIf(id -> Row.toInt(id, -1) == user.i("id"));
        if (request.flag(flag)) {
            userIds.add(user.i("id"));
        }
        return Reply.ok(Row.of(flag, request.flag(flag), list.equals("likes") ? "like_num" : "favourite_num",
                userIds.size()));
    }

    private Reply noteComments(Request request) {
        return Reply.paged(comments(request.i(0, "note_id")), request, Reply.EMPTY, "暂无评论");
    }

    /** The note's comments, each with its replies in comment_list. */
    private List<Row> comments(int noteId) {
        List<Row> comments = new ArrayList<>();
        for (Row comment : store.where("note_comments", c -> c.i("note_id") == noteId && c.i("parent_id") == 0)) {
            List<Row> replies = new ArrayList<>();
            for (Row reply : store.where("note_comments", c -> c.i("parent_id") == comment.i("id"))) {
                replies.add(commentView(reply));
            }
            comments.add(commentView(comment).with("comment_list", replies));
        }
        return comments;
    }

    private Row commentView(Row comment) {
        return comment.pick("id", "note_id", "parent_id", "userid", "content", "updated_time")
                .with("username", views.name(comment.i("userid")));
    }

    private Reply commentNote(Request request) {
        return addComment(request, 0);
    }

    /** A reply to a comment goes under the top comment of its thread. */
    private Reply replyToComment(Request request) {
        Row comment = store.find("note_comments", "id", request.p("comment_id", "parent_id"));
        if (comment == null || !comment.is("note_id", request.p("note_id"))) {
            return Reply.fail(Reply.EMPTY, "评论不存在");
        }
        return addComment(request, comment.i("parent_id") != 0 ? comment.i("parent_id") : comment.i("id"));
    }

    private Reply addComment(Request request, int parentId) {
        Row user = request.needUser();
        Row note = store.find("notes", "note_id", request.p("note_id"));
        if (note == null) {
            return Reply.fail(Reply.EMPTY, "笔记不存在");
        }
        if (request.p("content").isEmpty()) {
            return Reply.fail(Reply.NO_PARAM, "评论内容不能为空");
        }
        Row comment = store.insert("note_comments", "id", Row.of("note_id", note.i("note_id"), "parent_id", parentId,
                "userid", user.i("id"), "content", request.p("content"), "updated_time", Store.now()));
        return Reply.envelope(Reply.SUCCESS, commentView(comment), "评论成功");
    }
}
