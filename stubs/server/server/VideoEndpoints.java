/* Stand-in server, video area: an organisation's videos and their comments, video info, and the video files. */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class VideoEndpoints implements Area {
    private final Store store;
    private final Views views;

    VideoEndpoints(Store store) {
        this.store = store;
        this.views = new Views(store);
    }

    @Override
    public void register(Router router) {
        router.get("company_video/view/list", this::videos);
        router.get("company_video/comment/list", this::comments);
        router.get("company_video/comment/create", this::comment);
        router.get("video/info", this::videoInfo);
        router.get("video/file", this::videoFile);
    }

    private Reply videos(Request request) {
        String search = request.p("search").toLowerCase();
        List<Row> videos = new ArrayList<>();
        for (Row video : store.where("company_videos", v -> v.is("org_id", request.p("orgId", "org_id")))) {
            if (video.s("title").toLowerCase().contains(search)) {
                videos.add(video.pick("id", "title", "profiles", "video_id", "duration")
                        .with("pictureUrl", store.baseUrl() + "picture/get_by_id?group=9&picture_id=" + video.s("picture_id"))
                        .with("videoUrl", store.baseUrl() + "video/file?video_id=" + video.s("video_id"))
                        .with("name", views.realname(video.i("author_id"))));
            }
        }
        return Reply.paged(videos, request, Reply.EMPTY, "暂时没有相关视频");
    }

    /** Newest first; createdTime as "yyyy-MM-dd HH:mm:ss". */
    private Reply comments(Request request) {
        List<Row> comments = store.where("video_comments", c -> c.is("videoId", request.p("videoId")));
        comments.sort(Comparator.comparing((Row c) -> c.s("createdTime")).reversed());
        List<Row> shown = new ArrayList<>();
        for (Row comment : comments) {
            shown.add(comment.pick("id", "videoId", "userId", "content")
                    .with("realname", views.realname(comment.i("userId")))
                    .with("createdTime", comment.s("createdTime")));
        }
        return Reply.paged(shown, request, Reply.EMPTY, "暂无评论");
    }

    /** Only members of the video's organisation may comment. */
    private Reply comment(Request request) {
        Row user = request.needUser();
        Row video = store.find("company_videos", "id", request.p("videoId"));
        if (video == null) {
            return Reply.fail(Reply.EMPTY, "视频不存在");
        }
        if (request.p("content").trim().isEmpty()) {
            return Reply.fail(Reply.NO_PARAM, "评论内容不能为空");
        }
        if (!user.is("org_id", video.get("org_id"))) {
            return Reply.fail(Reply.DATABASE_ERROR, "你不属于此机构，不能发表评论");
        }
        Row comment = store.insert("video_comments", "id", Row.of("videoId", video.i("id"), "userId", user.i("id"),
                "content", request.p("content"), "createdTime", Store.now()));
        return Reply.envelope(Reply.SUCCESS, Row.of("id", comment.i("id")), "评论成功");
    }

    /** The courseware, organisation video or course that has the video id. */
    private Row video(String videoId) {
        if (videoId.isEmpty()) {
            return null;
        }
        for (String table : new String[] {"coursewares", "company_videos", "courses"}) {
            Row row = store.find(table, "video_id", videoId);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    private Reply videoInfo(Request request) {
        String videoId = request.p("video_id", "videoid", "vid");
        Row video = video(videoId);
        if (video == null) {
            return Reply.fail(Reply.EMPTY, "视频不存在");
        }
        return Reply.ok(Row.of("video_id", videoId, "title", video.s("title"), "duration", video.i("duration"),
                "definitions", Row.of("清晰", 10, "高清", 20), "url", store.baseUrl() + "video/file?video_id=" + videoId));
    }

    /** definition 10 or 20 (a bigger file); a Range from byte n resumes with 206. */
    private Reply videoFile(Request request) {
        String videoId = request.p("video_id", "videoid", "vid");
        Row video = video(videoId);
        if (video == null) {
            Reply missing = Reply.fail(Reply.EMPTY, "视频不存在");
            return Reply.bytes(404, missing.contentType, missing.body);
        }
        int definition = request.i(10, "definition");
        byte[] file = Media.mp4(videoId + " " + video.s("title") + " definition " + definition,
                definition >= 20 ? 65536 : 32768);
        long from = request.rangeStart;
        if (from <= 0) {
            return Reply.bytes(200, "video/mp4", file);
        }
        if (from >= file.length) {
            return Reply.bytes(416, "video/mp4", new byte[0]).withHeader("Content-Range", "bytes */" + file.length);
        }
        return Reply.bytes(206, "video/mp4", Arrays.copyOfRange(file, (int) from, file.length))
                .withHeader("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
    }
}
