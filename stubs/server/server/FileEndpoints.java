/*
 * Stand-in server, files: pictures (solid-colour PNGs drawn per id unless an upload replaced them, also for any
 * picture-like path), uploads, courseware downloads (one file, or a zip of several), the test page and its form,
 * the banners' web pages and the APK of the latest version.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class FileEndpoints implements Area {
    private static final String[] PICTURE_WORDS = {"picture", "photo", "logo", "cover", "icon", "image"};
    private static final String HTML = "text/html;charset=UTF-8";
    private final Store store;
    private final LearningEndpoints learning;

    FileEndpoints(Store store) {
        this.store = store;
        this.learning = new LearningEndpoints(store);
    }

    @Override
    public void register(Router router) {
        router.get("picture/get_by_id", this::picture);
        router.get("user/photo/get", this::avatar);
        router.get("course/picture/get", this::courseCover);
        router.get("group/picture/get", this::groupLogo);
        router.get("course/category/icon", request -> png("category-" + request.p("id"), request, 96, 96));
        router.post("picture/upload", this::uploadPicture);
        router.get("courseware/download", this::download);
        router.get("courseware/multi_download", this::download);
        router.get("exam/mobile", this::examPage);
        router.post("exam/submit", this::submitExam);
        router.get("advert/page", this::bannerPage);
        router.fallback(this::apk);
        router.fallback(this::anyPicture);
    }

    /** A PNG of width x height (the defaults); a width alone keeps the default proportions. */
    private static Reply png(String key, Request request, int width, int height) {
        int w = request.i(width, "width");
        int h = request.i(request.has("width") && !request.has("height") ? w * height / Math.max(1, width) : height, "height");
        return Reply.bytes(200, "image/png", Media.png(key, w, h));
    }

    private Reply uploaded(String id) {
        byte[] picture = store.upload(id);
        return picture == null ? null : Reply.bytes(200, "image/png", picture);
    }

    private Reply picture(Request request) {
        Reply uploaded = uploaded(request.p("picture_id", "id"));
        return uploaded != null ? uploaded : png("picture-" + request.p("picture_id", "id"), request, 200, 200);
    }

    private Reply avatar(Request request) {
        Row user = store.user(request.i(0, "user_id"));
        Reply uploaded = user == null ? null : uploaded(user.s("avatar"));
        return uploaded != null ? uploaded : png("avatar-" + (user == null ? "default" : user.s("id")), request, 132, 132);
    }

    private Reply courseCover(Request request) {
        Row course = store.find("courses", "id", request.p("course_id"));
        return png("course-" + (course == null ? request.p("course_id") : course.s("picture_id")), request, 336, 189);
    }

    private Reply groupLogo(Request request) {
        Row group = store.find("groups", "id", request.p("group_id"));
        Reply uploaded = group == null ? null : uploaded(group.s("logo_id"));
        return uploaded != null ? uploaded
                : png("group-" + (group == null ? request.p("group_id") : group.s("logo_id")), request, 120, 120);
    }

    /** The picture in the multipart part "file"; answers its id. */
    private Reply uploadPicture(Request request) {
        request.needUser();
        byte[] picture = request.files.get("file");
        if (picture == null || picture.length == 0) {
            return Reply.fail(Reply.NO_PARAM, "没有上传文件");
        }
        String id = store.putUpload(picture);
        return Reply.envelope(Reply.SUCCESS, Row.of("id", Integer.parseInt(id), "name", request.p("name", "file_name")),
                "上传成功");
    }

    /** An envelope with an HTTP error status, for answers that the app reads as files. */
    private static Reply refused(int status, Reply reply) {
        return Reply.bytes(status, reply.contentType, reply.body);
    }

    /** courseware_ids (or courseware_id) of course_id; each download counts. */
    private Reply download(Request request) {
        if (request.p("token").isEmpty() || request.user() == null) {
            int code = request.p("token").isEmpty() ? Reply.NOT_LOGGED_IN : Reply.SESSION_OUT_OF_DATE;
            return refused(401, Reply.fail(code, "用户未登录"));
        }
        List<Integer> ids = request.ids("courseware_ids", "courseware_id");
        List<Row> files = store.where("coursewares", c -> ids.contains(c.i("id")) && c.is("course_id", request.p("course_id")));
        if (files.isEmpty()) {
            return refused(404, Reply.fail(Reply.EMPTY, "资源不存在"));
        }
        for (Row file : files) {
            file.put("download_num", file.i("download_num") + 1);
        }
        if (files.size() == 1) {
            return Reply.bytes(200, contentType(files.get(0)), fileOf(files.get(0)));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Row file : files) {
                zip.putNextEntry(new ZipEntry(file.s("id") + "-" + file.s("title") + extension(file)));
                zip.write(fileOf(file));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Reply.bytes(200, "application/zip", bytes.toByteArray());
    }

    /** Courseware type 2 is a video, 4 a PDF, others text. */
    private static byte[] fileOf(Row courseware) {
        switch (courseware.i("type")) {
            case 2:
                return Media.mp4(courseware.s("video_id") + " " + courseware.s("title"), 32768);
            case 4:
                return Media.pdf(courseware.s("title"));
            default:
                return (courseware.s("title") + "\n").getBytes(StandardCharsets.UTF_8);
        }
    }

    private static String contentType(Row courseware) {
        switch (courseware.i("type")) {
            case 2:
                return "video/mp4";
            case 4:
                return "application/pdf";
            default:
                return "text/plain;charset=UTF-8";
        }
    }

    private static String extension(Row courseware) {
        switch (courseware.i("type")) {
            case 2:
                return ".mp4";
            case 4:
                return ".pdf";
            default:
                return ".txt";
        }
    }

    /** The test as an HTML form of radio buttons that posts to exam/submit. */
    private Reply examPage(Request request) {
        Row user = request.user();
        Row test = store.find("tests", "test_id", request.p("test_id"));
        if (user == null || test == null) {
            return Reply.text(user == null ? 401 : 404, HTML,
                    page("测验", user == null ? "<p>请先登录</p>" : "<p>测验不存在</p>"));
        }
        StringBuilder html = new StringBuilder("<h2>" + escape(test.s("paper_name")) + "</h2>");
        html.append("<p>").append(escape(user.s("username"))).append("</p>");
        html.append("<form method=\"post\" action=\"submit?token=").append(escape(request.p("token")))
                .append("&amp;test_id=").append(test.s("test_id")).append("\">");
        List<Row> questions = test.rows("questions");
        for (int q = 0; q < questions.size(); q++) {
            html.append("<p>").append(q + 1).append(". ").append(escape(questions.get(q).s("stem"))).append("</p>");
            List<Object> options = questions.get(q).list("options");
            for (int k = 0; k < options.size(); k++) {
                char letter = (char) ('A' + k);
                html.append("<label><input type=\"radio\" name=\"q").append(q).append("\" value=\"").append(letter)
                        .append("\"> ").append(letter).append(". ").append(escape(String.valueOf(options.get(k))))
                        .append("</label><br>");
            }
        }
        html.append("<input type=\"hidden\" name=\"started\" value=\"").append(System.currentTimeMillis())
                .append("\"><button type=\"submit\">提交</button></form>");
        return Reply.text(200, HTML, page(test.s("paper_name"), html.toString()));
    }

    /** Scores the answers q0, q1... and stores the result (one per user and test). */
    private Reply submitExam(Request request) {
        Row user = request.needUser();
        Row test = store.find("tests", "test_id", request.p("test_id"));
        if (test == null) {
            return Reply.text(404, HTML, page("测验", "<p>测验不存在</p>"));
        }
        List<Row> questions = test.rows("questions");
        double score = 0;
        int right = 0;
        for (int q = 0; q < questions.size(); q++) {
            if (questions.get(q).is("answer", request.p("q" + q))) {
                score += questions.get(q).d("score");
                right++;
            }
        }
        long started = request.p("started").isEmpty() ? System.currentTimeMillis() : Long.parseLong(request.p("started"));
        store.table("results").removeIf(r -> r.is("test_id", test.get("test_id")) && r.is("user_id", user.get("id")));
        store.table("results").add(Row.of("test_id", test.i("test_id"), "user_id", user.i("id"), "score", score,
                "objective_score", score, "rightitem_count", right,
                "used_time", (int) Math.max(1, (System.currentTimeMillis() - started) / 60000), "status", 1,
                "time", Store.now()));
        Row result = learning.testView(test, user);
        return Reply.text(200, HTML, page(test.s("paper_name"), "<h2>" + escape(test.s("paper_name")) + "</h2><p>得分："
                + result.s("score") + "分</p><p>答对：" + right + "题</p>"));
    }

    /** The web page of a banner (advert/page?code=&title=): its title and text, from the adverts of that code. */
    private Reply bannerPage(Request request) {
        Row advert = store.find("adverts", "code", request.p("code"));
        for (Row banner : advert == null ? List.<Row>of() : advert.rows("advertisements")) {
            if (banner.is("title", request.p("title"))) {
                return Reply.text(200, HTML, page(banner.s("title"), "<h2>" + escape(banner.s("title")) + "</h2><p>"
                        + escape(banner.s("content")) + "</p>"));
            }
        }
        return Reply.text(404, HTML, page("404", "<p>页面不存在</p>"));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body>"
                + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** GET of the latest version's url (UpdateBean.url) under any base. */
    private Reply apk(String path, Request request) {
        Row version = store.version();
        if (!request.method.equals("GET") || version.s("url").isEmpty()
                || !path.endsWith(Router.strip("/" + version.s("url")))) {
            return null;
        }
        return Reply.bytes(200, "application/vnd.android.package-archive",
                Media.apk(version.s("version_name"), version.i("version_code")));
    }

    /** Any other GET whose path names a picture. */
    private Reply anyPicture(String path, Request request) {
        if (!request.method.equals("GET")) {
            return null;
        }
        for (String word : PICTURE_WORDS) {
            if (path.toLowerCase().contains(word)) {
                return png(path + "?" + request.params, request, 200, 200);
            }
        }
        return null;
    }
}
