/* How the stand-in server shows stored rows to the app: courses, accounts, profiles, teachers, study progress. */
package server;

import java.util.ArrayList;
import java.util.List;

final class Views {
    private final Store store;

    Views(Store store) {
        this.store = store;
    }

    /** A course as the app reads it, seen by the user (null: nobody logged in); its teacher also sees its password. */
    Row course(Row course, Row user) {
        Row teacher = store.user(course.i("teacher_id"));
        boolean teaches = user != null && user.i("id") == course.i("teacher_id");
        Row enrolment = user == null ? null : enrolment(user.i("id"), course.i("id"));
        Row view = course.pick("id", "title", "subtitle", "picture_id", "type", "is_free", "price", "summarize",
                "teacher_id", "start_time", "end_time", "created_time", "status", "provide_try", "try_sections",
                "hit_num", "vote_num", "level", "pass_score", "excellent_score", "goals", "recommended",
                "recommended_time", "show_stunum", "force_watch", "specialty_id", "teach_mode", "video", "weeks",
                "college_id", "college_name", "category_id", "introduction", "video_id", "need_authc", "href",
                "invite_code", "spoc_enable", "allow_download", "change_pic", "publish_status", "publish_scope",
                "org_id", "union_id");
        view.put("teacher_name", teacher == null ? "" : teacher.s("realname"));
        view.put("created_userid", course.i("teacher_id"));
        view.put("student_num", store.count("enrolments", e -> e.is("course_id", course.get("id"))));
        view.put("forum_id", course.i("id"));
        view.put("need_password", course.s("password").isEmpty() ? 0 : 1);
        view.put("isMine", teaches || enrolment != null);
        view.put("recently_learned_time", enrolment == null ? "" : enrolment.s("learned_time"));
        view.put("score", enrolment == null ? "" : enrolment.s("score"));
        if (teaches) {
            view.put("password", course.s("password"));
        }
        return view;
    }

    List<Row> courses(List<Row> courses, Row user) {
        List<Row> views = new ArrayList<>();
        for (Row course : courses) {
            views.add(course(course, user));
        }
        return views;
    }

    Row enrolment(int userId, int courseId) {
        for (Row enrolment : store.table("enrolments")) {
            if (enrolment.i("user_id") == userId && enrolment.i("course_id") == courseId) {
                return enrolment;
            }
        }
        return null;
    }

    /** The UserBean that login and registration answer. */
    Row account(Row user, String token) {
        return user.pick("id", "username", "realname", "email", "phone_num", "roll", "org_id", "activated")
                .with("token", token);
    }

    /** The profile of user/userinfo; birthday is null or yyyy-MM-dd. */
    Row profile(Row user) {
        Row view = user.pick("id", "username", "realname", "email", "phone_num", "roll", "org_id", "sex",
                "birthday", "introduction");
        view.put("birthday", isDate(user.s("birthday")) ? user.s("birthday") : null);
        view.put("change_pic", user.s("change_pic").isEmpty() ? "default" : user.s("change_pic"));
        return view;
    }

    static boolean isDate(String text) {
        return text.matches("\\d{4}-\\d{2}-\\d{2}");
    }

    Row teacher(Row user) {
        return user.pick("realname", "college_id", "college_name", "post", "introduction", "company", "job")
                .with("user_id", user.i("id"));
    }

    Row lecturer(Row user) {
        return user.pick("introduction", "company", "job", "realname")
                .with("userid", user.i("id"))
                .with("name", user.s("realname"))
                .with("courseNum", store.count("courses", course -> course.is("teacher_id", user.get("id"))));
    }

    String name(int userId) {
        Row user = store.user(userId);
        return user == null ? "" : user.s("username");
    }

    /** The real name, else the username. */
    String realname(int userId) {
        Row user = store.user(userId);
        if (user == null) {
            return "";
        }
        return user.s("realname").isEmpty() ? user.s("username") : user.s("realname");
    }

    Row progress(Row user, int unitId) {
        if (user == null) {
            return null;
        }
        for (Row progress : store.table("progress")) {
            if (progress.i("user_id") == user.i("id") && progress.i("unit_id") == unitId) {
                return progress;
            }
        }
        return null;
    }

    /** "0" not started, "1" started, "2" done (nine tenths of the courseware's duration watched). */
    String unitStatus(Row user, int unitId, Row courseware) {
        Row progress = progress(user, unitId);
        if (progress == null) {
            return "0";
        }
        int duration = courseware == null ? 0 : courseware.i("duration");
        int watched = Math.max(progress.i("position"), progress.i("watched"));
        return duration == 0 || watched * 10 >= duration * 9 ? "2" : "1";
    }

    int unitPosition(Row user, int unitId) {
        Row progress = progress(user, unitId);
        return progress == null ? 0 : progress.i("position");
    }

    /** The status of a chapter or section from its units. */
    String groupStatus(Row user, List<Row> units) {
        int started = 0;
        int done = 0;
        for (Row unit : units) {
            String status = unitStatus(user, unit.i("id"), store.find("coursewares", "id", unit.get("courseware_id")));
            started += status.equals("0") ? 0 : 1;
            done += status.equals("2") ? 1 : 0;
        }
        return !units.isEmpty() && done == units.size() ? "2" : started > 0 ? "1" : "0";
    }
}
