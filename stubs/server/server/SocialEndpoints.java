/*
 * Stand-in server, social area: study groups (members, followers, applications, leader), the forum of a course
 * or group (topics, replies, likes) and private messages (conversations, read marks, deletion per user).
 */
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SocialEndpoints implements Area {
    /** Status of a group application: waiting, then 1 agreed or 0 refused. */
    private static final int WAITING = 2;
    private final Store store;
    private final Views views;

    SocialEndpoints(Store store) {
        this.store = store;
        this.views = new Views(store);
    }

    @Override
    public void register(Router router) {
        router.get("group/allgroupByCondition", this::allGroups);
        router.get("group/groupsByCondition", this::myGroups);
        router.get("group/mainInfo", this::group);
        router.get("group/add", this::addGroup);
        router.get("group/apply", this::apply);
        router.get("group/member/getPageApplysByCondition", this::applications);
        router.get("group/member/processApply", this::processApplication);
        router.get("group/member/delete", this::removeMember);
        router.get("group/dissolution", this::dissolve);
        router.get("group/cahngeLeader", this::changeLeader);
        router.get("bbs/getPageListByCondition", this::topics);
        router.get("bbs/getReplyPageListByCondition", this::replies);
        router.get("bbs/addTopic", this::addTopic);
        router.get("bbs/addReply", this::addReply);
        router.get("bbs/upReply", this::likeReply);
        router.get("msg/list_conversation", this::conversations);
        router.get("msg/list_msg", this::messages);
        router.get("msg/send", this::send);
        router.get("msg/del_conversation", this::deleteConversation);
        router.get("msg/del_msg", this::deleteMessage);
    }

    /** Whether the list under the name holds the user id. */
    private static boolean has(Row row, String list, int userId) {
        return row.list(list).stream().anyMatch(id -> Row.toInt(id, -1) == userId);
    }

    /** A group as the viewer (null: nobody logged in) sees it. */
    private Row groupView(Row group, Row viewer) {
        int viewerId = viewer == null ? 0 : viewer.i("id");
        Object groupId = group.get("id");
        boolean applying = store.count("group_applies", a -> a.is("groupId", groupId) && a.i("userId") == viewerId
                && a.i("status") == WAITING) > 0;
        return group.pick("id", "name", "introduction", "logo_id", "tags", "createdTime", "createdUserid", "recommended")
                .with("logo_path", "group/picture/get?group_id=" + group.i("id"))
                .with("membersNum", group.list("members").size())
                .with("fansNum", group.list("followers").size())
                .with("foucsCount", group.list("followers").size())
                .with("applyNumber", store.count("group_applies", a -> a.is("groupId", groupId) && a.i("status") == WAITING))
                .with("leaderName", views.realname(group.i("leader_id")))
                .with("topicCount", store.count("topics", t -> t.is("objectType", "group") && t.is("objectId", groupId)))
                .with("isLeader", group.i("leader_id") == viewerId)
                .with("ifFocusOn", has(group, "followers", viewerId) ? 1 : 0)
                .with("ifOperation", has(group, "members", viewerId) ? 1 : 0)
                .with("applying", applying)
                .with("delete_tag", false);
    }

    /** The groups whose name or tags hold the condition. */
    private List<Row> groupViews(List<Row> groups, Row viewer, String condition) {
        String wanted = condition.toLowerCase();
        List<Row> shown = new ArrayList<>();
        for (Row group : groups) {
            if (wanted.isEmpty() || group.s("name").toLowerCase().contains(wanted)
                    || group.s("tags").toLowerCase().contains(wanted)) {
                shown.add(groupView(group, viewer));
            }
        }
        return shown;
    }

    /** No match is a success with total 0: the group search shows its empty view on that. */
    private Reply allGroups(Request request) {
        return Reply.paged(groupViews(store.table("groups"), request.user(), request.p("condition")), request,
                Reply.SUCCESS, "暂无小组");
    }

    /** pageType 0: the groups the user created, 2: those the user follows, else those the user is a member of. */
    private Reply myGroups(Request request) {
        Row user = request.needUser();
        int userId = user.i("id");
        int pageType = request.i(1, "pageType");
        List<Row> groups = store.where("groups", group -> pageType == 0 ? group.i("createdUserid") == userId
                : has(group, pageType == 2 ? "followers" : "members", userId));
        return Reply.paged(groupViews(groups, user, request.p("condition")), request, Reply.EMPTY, "暂无小组");
    }

    private Row groupOf(Request request) {
        Row group = store.find("groups", "id", request.p("groupId", "group_id", "id"));
        if (group == null) {
            throw new Reply.Stop(Reply.fail(Reply.EMPTY, "小组不存在"));
        }
        return group;
    }

    private void needLeader(Request request, Row group) {
        if (group.i("leader_id") != request.needUser().i("id")) {
            throw new Reply.Stop(Reply.fail(Reply.DATABASE_ERROR, "只有组长可以操作"));
        }
    }

    private Reply group(Request request) {
        Row user = request.user();
        Row group = groupOf(request);
        List<Row> members = new ArrayList<>();
        for (Object id : group.list("members")) {
            Row member = store.user(Row.toInt(id, 0));
            if (member != null) {
                members.add(Row.of("userId", member.i("id"), "userName", member.s("username"),
                        "realname", member.s("realname"), "isLeader", member.i("id") == group.i("leader_id")));
            }
        }
        return Reply.ok(groupView(group, user).with("groupId", group.i("id"))
                .with("isAdmin", user != null && user.i("id") == group.i("leader_id"))
                .with("memberSize", members.size()).with("coopGroupMemberList", members));
    }

    private Reply addGroup(Request request) {
        Row user = request.needUser();
        String name = request.p("name").trim();
        if (name.isEmpty()) {
            return Reply.fail(Reply.NO_PARAM, "小组名称不能为空");
        }
        if (store.find("groups", "name", name) != null) {
            return Reply.fail(Reply.NAME_TAKEN, "小组名称已存在");
        }
        List<Object> members = new ArrayList<>(List.of(user.i("id")));
        Row group = store.insert("groups", "id", Row.of("name", name, "introduction", request.p("introduction"),
                "logo_id", request.p("logoId"), "tags", request.p("tags"), "createdUserid", user.i("id"),
                "leader_id", user.i("id"), "createdTime", Store.now(), "recommended", false, "members", members,
                "followers", new ArrayList<>()));
        return Reply.envelope(Reply.SUCCESS, groupView(group, user), "创建成功");
    }

    private Reply apply(Request request) {
        Row user = request.needUser();
        Row group = groupOf(request);
        if (has(group, "members", user.i("id"))) {
            return Reply.fail(Reply.DATABASE_ERROR, "已是小组成员");
        }
        if (store.count("group_applies", a -> a.is("groupId", group.get("id")) && a.is("userId", user.get("id"))
                && a.i("status") == WAITING) > 0) {
            return Reply.fail(Reply.DATABASE_ERROR, "已提交申请，请等待审核");
        }
        Row application = store.insert("group_applies", "id", Row.of("groupId", group.i("id"), "userId", user.i("id"),
                "reason", request.p("reason"), "applyTime", Store.now(), "status", WAITING));
        return Reply.envelope(Reply.SUCCESS, Row.of("id", application.i("id")), "申请已提交");
    }

    /** For the leader: the group's applications, waiting ones first. */
    private Reply applications(Request request) {
        Row group = groupOf(request);
        needLeader(request, group);
        List<Row> applications = new ArrayList<>();
        for (Row application : store.where("group_applies", a -> a.is("groupId", group.get("id")))) {
            applications.add(application.pick("id", "groupId", "userId", "reason", "applyTime", "status")
                    .with("userName", views.realname(application.i("userId"))));
        }
        applications.sort(Comparator.comparingInt(a -> a.i("status") == WAITING ? 0 : 1));
        return Reply.paged(applications, request, Reply.EMPTY, "暂无申请");
    }

    /** status 1 agrees (the user joins), anything else refuses. */
    private Reply processApplication(Request request) {
        Row group = groupOf(request);
        needLeader(request, group);
        Row application = store.find("group_applies", "id", request.p("id"));
        if (application == null || !application.is("groupId", group.get("id"))
                || !application.is("userId", request.p("userId"))) {
            return Reply.fail(Reply.EMPTY, "申请不存在");
        }
        boolean agreed = request.i(0, "status") == 1;
        application.put("status", agreed ? 1 : 0);
        if (agreed && !has(group, "members", application.i("userId"))) {
            group.list("members").add(application.i("userId"));
        }
        return Reply.envelope(Reply.SUCCESS, application.pick("id", "status"), agreed ? "已同意" : "已拒绝");
    }

    /** A member leaves, or the leader removes one; the leader can't leave. */
    private Reply removeMember(Request request) {
        Row user = request.needUser();
        Row group = groupOf(request);
        int memberId = request.i(user.i("id"), "userId", "user_id");
        if (memberId != user.i("id")) {
            needLeader(request, group);
        }
        if (memberId == group.i("leader_id")) {
            return Reply.fail(Reply.DATABASE_ERROR, "组长不能退出小组，请先转让组长");
        }
        boolean removed = group.list("members").removeIf(id -> Row.toInt(id, -1) == memberId);
        return removed ? Reply.envelope(Reply.SUCCESS, true, "操作成功") : Reply.fail(Reply.EMPTY, "不是小组成员");
    }

    private Reply dissolve(Request request) {
        Row group = groupOf(request);
        needLeader(request, group);
        Object groupId = group.get("id");
        store.table("groups").remove(group);
        store.table("group_applies").removeIf(a -> a.is("groupId", groupId));
        store.table("topics").removeIf(t -> t.is("objectType", "group") && t.is("objectId", groupId));
        return Reply.envelope(Reply.SUCCESS, true, "小组已解散");
    }

    private Reply changeLeader(Request request) {
        Row group = groupOf(request);
        needLeader(request, group);
        int memberId = request.i(0, "userId", "user_id");
        if (!has(group, "members", memberId)) {
            return Reply.fail(Reply.EMPTY, "不是小组成员");
        }
        group.put("leader_id", memberId);
        return Reply.envelope(Reply.SUCCESS, true, "组长已变更");
    }

    /** The topics of objectId, of objectType "course" (the default) or "group"; last updated first. */
    private Reply topics(Request request) {
        String type = request.p("objectType").isEmpty() ? "course" : request.p("objectType");
        List<Row> topics = store.where("topics", t -> t.is("objectId", request.p("objectId")) && t.is("objectType", type));
        topics.sort(Comparator.comparing((Row t) -> t.s("updateAt")).reversed());
        List<Row> shown = new ArrayList<>();
        for (Row topic : topics) {
            shown.add(topicView(topic));
        }
        // No topic is a success with total 0: the forum shows its empty view (with "发帖") on that.
        return Reply.paged(shown, request, Reply.SUCCESS, "暂无帖子");
    }

    private Row topicView(Row topic) {
        return topic.pick("id", "objectId", "objectType", "userId", "title", "content", "createAt", "updateAt")
                .with("userName", views.realname(topic.i("userId")))
                .with("replyCount", store.count("replies", r -> r.is("topicId", topic.get("id"))));
    }

    /** Each top reply as mainReply, with the replies to it in subRelpys. */
    private Reply replies(Request request) {
        String topicId = request.p("topicId", "topic_id", "id");
        List<Row> threads = new ArrayList<>();
        for (Row reply : store.where("replies", r -> r.is("topicId", topicId) && r.i("parentId") == 0)) {
            List<Row> answers = new ArrayList<>();
            for (Row answer : store.where("replies", r -> r.i("parentId") == reply.i("id"))) {
                answers.add(replyView(answer));
            }
            threads.add(Row.of("mainReply", replyView(reply), "subRelpys", answers));
        }
        return Reply.paged(threads, request, Reply.EMPTY, "暂无回复");
    }

    private Row replyView(Row reply) {
        return reply.pick("id", "topicId", "parentId", "content", "ups", "updateAt")
                .with("userId", reply.s("userId")).with("userName", views.realname(reply.i("userId")));
    }

    /** objectType empty or "0" means a course's forum, "1" a group's. */
    private Reply addTopic(Request request) {
        Row user = request.needUser();
        String type = request.p("objectType").isEmpty() || "0".equals(request.p("objectType"))
                ? "course" : "1".equals(request.p("objectType")) ? "group" : request.p("objectType");
        if (store.find(type.equals("group") ? "groups" : "courses", "id", request.p("objectId")) == null) {
            return Reply.fail(Reply.EMPTY, "讨论区不存在");
        }
        if (request.p("title").trim().isEmpty() || request.p("content").trim().isEmpty()) {
            return Reply.fail(Reply.NO_PARAM, "标题和内容不能为空");
        }
        Row topic = store.insert("topics", "id", Row.of("objectId", request.i(0, "objectId"), "objectType", type,
                "userId", user.i("id"), "title", request.p("title"), "content", request.p("content"),
                "createAt", Store.now(), "updateAt", Store.now()));
        return Reply.envelope(Reply.SUCCESS, topicView(topic), "发帖成功");
    }

    /** A reply to the topic, or (replyId) to a reply: it goes under the top reply of that thread. */
    private Reply addReply(Request request) {
        Row user = request.needUser();
        Row topic = store.find("topics", "id", request.p("topicId", "topic_id"));
        if (topic == null) {
            return Reply.fail(Reply.EMPTY, "帖子不存在");
        }
        if (request.p("content").trim().isEmpty()) {
            return Reply.fail(Reply.NO_PARAM, "回复内容不能为空");
        }
        int parentId = request.i(0, "replyId", "parentId", "parent_id");
        Row parent = parentId == 0 ? null : store.find("replies", "id", parentId);
        if (parentId != 0 && (parent == null || !parent.is("topicId", topic.get("id")))) {
            return Reply.fail(Reply.EMPTY, "回复不存在");
        }
        if (parent != null && parent.i("parentId") != 0) {
            parentId = parent.i("parentId");
        }
        Row reply = store.insert("replies", "id", Row.of("topicId", topic.i("id"), "parentId", parentId,
                "userId", user.i("id"), "content", request.p("content"), "ups", "", "updateAt", Store.now()));
        topic.put("updateAt", Store.now());
        return Reply.envelope(Reply.SUCCESS, replyView(reply), "回复成功");
    }

    /** Likes the reply, or takes the like back; ups is the comma list of the users' ids. */
    private Reply likeReply(Request request) {
        Row user = request.needUser();
        Row reply = store.find("replies", "id", request.p("id"));
        if (reply == null) {
            return Reply.fail(Reply.EMPTY, "回复不存在");
        }
        List<String> ups = new ArrayList<>();
        for (String id : reply.s("ups").split(",")) {
            if (!id.trim().isEmpty()) {
                ups.add(id.trim());
            }
        }
        boolean liked = !ups.remove(user.s("id"));
        if (liked) {
            ups.add(user.s("id"));
        }
        reply.put("ups", String.join(",", ups));
        return Reply.envelope(Reply.SUCCESS, Row.of("ups", reply.s("ups"), "liked", liked), liked ? "点赞成功" : "已取消点赞");
    }

    /** A message the user sent or got and has not deleted. */
    private static boolean visibleTo(Row message, int userId) {
        return (message.i("from_id") == userId || message.i("to_id") == userId) && !has(message, "deleted_by", userId);
    }

    private static int partner(Row message, int userId) {
        return message.i("from_id") == userId ? message.i("to_id") : message.i("from_id");
    }

    /** One conversation per partner, the latest first, with its latest message and the unread count. */
    private Reply conversations(Request request) {
        int userId = request.needUser().i("id");
        List<Row> messages = store.where("messages", m -> visibleTo(m, userId));
        messages.sort(Comparator.comparing((Row m) -> m.s("created_time")).thenComparingInt(m -> m.i("msg_id")).reversed());
        Map<Integer, List<Row>> byPartner = new LinkedHashMap<>();
        for (Row message : messages) {
            byPartner.computeIfAbsent(partner(message, userId), partner -> new ArrayList<>()).add(message);
        }
        List<Row> conversations = new ArrayList<>();
        byPartner.forEach((partnerId, withPartner) -> {
            Row latest = withPartner.get(0);
            Row first = withPartner.get(withPartner.size() - 1);
            long unread = withPartner.stream().filter(m -> m.i("to_id") == userId && !m.b("read")).count();
            conversations.add(Row.of(
                    "conversation_id", Math.min(userId, partnerId) * 100000 + Math.max(userId, partnerId),
                    "from_id", partnerId, "from_username", views.name(partnerId), "to_id", userId,
                    "latest_msg_userid", latest.i("from_id"), "latest_msg_username", views.name(latest.i("from_id")),
                    "latest_msg_content", latest.s("content"), "latest_msg_time", latest.s("created_time"),
                    "latest_msg_timestamp", Long.toString(millis(latest.s("created_time"))),
                    "created_time", first.s("created_time"), "msg_num", withPartner.size(), "unread_num", (int) unread));
        });
        return Reply.paged(conversations, request, Reply.EMPTY, "暂无消息信息");
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The other one of from_id and to_id. */
    private static int otherOf(Request request, int userId) {
        int fromId = request.i(0, "from_id");
        return fromId != userId ? fromId : request.i(0, "to_id");
    }

    /** The messages with the other user, oldest first; those to the caller become read. */
    private Reply messages(Request request) {
        int userId = request.needUser().i("id");
        int otherId = otherOf(request, userId);
        List<Row> messages = store.where("messages", m -> visibleTo(m, userId) && partner(m, userId) == otherId);
        messages.sort(Comparator.comparing((Row m) -> m.s("created_time")).thenComparingInt(m -> m.i("msg_id")));
        List<Row> shown = new ArrayList<>();
        for (Row message : messages) {
            if (message.i("to_id") == userId) {
                message.put("read", true);
            }
            shown.add(message.pick("msg_id", "from_id", "to_id", "content", "created_time")
                    .with("from_username", views.name(message.i("from_id")))
                    .with("created_timestamp", Long.toString(millis(message.s("created_time")))));
        }
        return Reply.paged(shown, request, Reply.EMPTY, "暂无消息");
    }

    /** to_name is the recipient's username or id; when that is the caller, from_id is. */
    private Reply send(Request request) {
        Row user = request.needUser();
        if (request.p("content").trim().isEmpty()) {
            return Reply.fail(Reply.NO_PARAM, "消息内容不能为空");
        }
        Row recipient = store.userByName(request.p("to_name"));
        if (recipient == null) {
            recipient = store.user(request.i(0, "to_name"));
        }
        if (recipient != null && recipient.i("id") == user.i("id")) {
            recipient = store.user(request.i(0, "from_id"));
        }
        if (recipient == null || recipient.i("id") == user.i("id")) {
            return Reply.fail(Reply.NO_PARAM, "收件人不存在");
        }
        Row message = store.insert("messages", "msg_id", Row.of("from_id", user.i("id"), "to_id", recipient.i("id"),
                "content", request.p("content"), "created_time", Store.now(), "read", false,
                "deleted_by", new ArrayList<>()));
        return Reply.envelope(Reply.SUCCESS, Row.of("msg_id", message.i("msg_id")), "发送成功");
    }

    /** Deletes the conversation for the caller only. */
    private Reply deleteConversation(Request request) {
        int userId = request.needUser().i("id");
        int otherId = otherOf(request, userId);
        List<Row> messages = store.where("messages", m -> visibleTo(m, userId) && partner(m, userId) == otherId);
        for (Row message : messages) {
            message.list("deleted_by").add(userId);
        }
        return messages.isEmpty() ? Reply.fail(Reply.EMPTY, "会话不存在") : Reply.envelope(Reply.SUCCESS, true, "删除成功");
    }

    private Reply deleteMessage(Request request) {
        Row user = request.needUser();
        Row message = store.find("messages", "msg_id", request.p("msg_id"));
        if (message == null || !visibleTo(message, user.i("id"))) {
            return Reply.fail(Reply.EMPTY, "消息不存在");
        }
        message.list("deleted_by").add(user.i("id"));
        return Reply.envelope(Reply.SUCCESS, true, "删除成功");
    }
}
