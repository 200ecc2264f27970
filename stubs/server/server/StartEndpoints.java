/* Stand-in server, start area: the version check, organisations, banners and feedback. */
package server;

import java.util.ArrayList;
import java.util.List;

final class StartEndpoints implements Area {
    private final Store store;

    StartEndpoints(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.get("mobile_version/get_latest", this::latestVersion);
        router.get("cloudedu/entry", this::organisations);
        router.get("info_org", this::organisationInfo);
        router.get("advert/info", this::banners);
        router.get("propaganda/info", this::banners);
        router.post("feedback/android", this::feedback);
    }

    private Reply latestVersion(Request request) {
        Row version = store.version();
        if (!request.p("type").isEmpty() && !version.is("type", request.p("type"))) {
            return Reply.fail(Reply.EMPTY, "没有该类型的版本");
        }
        return Reply.ok(version.pick("version_code", "version_name", "url", "description", "force_download"));
    }

    static void setVersion(Row version, int code, String name) {
        version.put("version_code", code);
        version.put("version_name", name);
        version.put("url", "download/valmetia-" + name + ".apk");
        version.put("description", "<p>Version " + name + "</p>");
    }

    private Reply organisations(Request request) {
        List<Row> organisations = new ArrayList<>();
        for (Row organisation : store.table("orgs")) {
            organisations.add(organisation.pick("orgId", "name", "logo", "startLogo"));
        }
        return Reply.ok(Row.of("datalist", organisations, "total", organisations.size(), "current", 1,
                "pages", organisations.isEmpty() ? 0 : 1));
    }

    private Reply organisationInfo(Request request) {
        Row organisation = store.find("orgs", "orgId", request.p("org_id"));
        if (organisation == null) {
            return Reply.fail(Reply.EMPTY, "机构不存在");
        }
        return Reply.ok(organisation.pick("name", "qy_login", "qy_register", "edu_id", "cedu_id", "edu_type", "one_stop")
                .with("org_id", organisation.s("orgId")));
    }

    private Reply banners(Request request) {
        Row advert = store.find("adverts", "code", request.p("code"));
        List<Row> banners = advert == null ? new ArrayList<>() : advert.rows("advertisements");
        return Reply.ok(Row.of("code", request.p("code"), "advertisements", banners));
    }

    private Reply feedback(Request request) {
        if (request.p("content").isEmpty()) {
            return Reply.fail(Reply.NO_PARAM, "反馈内容不能为空");
        }
        Row user = request.user();
        Row feedback = store.insert("feedback", "id", Row.of("content", request.p("content"),
                "contact_info", request.p("contact_info"), "user_id", user == null ? 0 : user.i("id"), "time", Store.now()));
        return Reply.ok(Row.of("id", feedback.i("id")));
    }
}
