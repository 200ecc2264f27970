/* Stand-in server, account area: login, registration, SMS codes, profile, activation, passwords, avatar. */
package server;

import java.security.SecureRandom;
import java.util.UUID;

final class AccountEndpoints implements Area {
    private final Store store;
    private final Views views;
    private final SecureRandom random = new SecureRandom();

    AccountEndpoints(Store store) {
        this.store = store;
        this.views = new Views(store);
    }

    @Override
    public void register(Router router) {
        router.get("login", this::login);
        router.get("logout", this::logout);
        router.get("user/register", this::register);
        router.get("user/register/mobile", this::register);
        router.get("user/register_org/email", this::registerInOrganisation);
        router.get("user/register_org/mobile", this::registerInOrganisation);
        router.get("sms/register/generate_code", this::sendSmsCode);
        router.get("sms/register/validate_code", this::checkSmsCode);
        router.get("user/forgot/password", this::forgotPassword);
        router.get("user/check_username", this::checkUsername);
        router.get("user/userinfo", this::profile);
        router.get("user/set_userinfo", this::setProfile);
        router.get("user/modify/usn_psw", this::activate);
        router.get("user/change_password", this::changePassword);
        router.get("user/org", this::organisationOfUser);
        router.post("user/photo/save", this::saveAvatar);
    }

    /** The name may also be the e-mail or the phone number. */
    private Reply login(Request request) {
        String name = request.p("username", "name");
        Row user = store.userByName(name);
        if (user == null && !name.isEmpty()) {
            for (Row other : store.table("users")) {
                if (other.is("email", name) || other.is("phone_num", name)) {
                    user = other;
                }
            }
        }
        if (user == null || !user.is("password", request.p("password"))) {
            return Reply.fail(Reply.PASSWORD_ERROR, "用户名或密码错误");
        }
        return Reply.ok(views.account(user, store.issueToken(user.i("id"))));
    }

    private Reply logout(Request request) {
        request.needUser();
        store.dropToken(request.p("token"));
        return Reply.envelope(Reply.SUCCESS, true, "退出成功");
    }

    private Reply register(Request request) {
        return createUser(request.p("username"), request.p("password"), request.p("email"),
                request.p("phone_num", "phoneNum"), 0);
    }

    private Reply registerInOrganisation(Request request) {
        if (store.find("orgs", "orgId", request.p("orgId", "org_id")) == null) {
            return Reply.fail(Reply.EMPTY, "机构不存在");
        }
        return createUser(request.p("username"), request.p("password"), request.p("email"),
                request.p("mobile", "phone_num"), request.i(0, "orgId", "org_id"));
    }

    private Reply createUser(String username, String password, String email, String phone, int orgId) {
        if (username.isEmpty() || password.isEmpty() || email.isEmpty() && phone.isEmpty()) {
            return Reply.fail(Reply.NO_PARAM, "注册信息不完整");
        }
        if (password.length() < 6) {
            return Reply.fail(Reply.NO_PARAM, "密码至少6位");
        }
        if (store.userByName(username) != null) {
            return Reply.fail(Reply.NAME_TAKEN, "用户名已存在");
        }
        if (!email.isEmpty() && store.find("users", "email", email) != null) {
            return Reply.fail(Reply.EMAIL_TAKEN, "邮箱已注册");
        }
        if (!phone.isEmpty() && store.find("users", "phone_num", phone) != null) {
            return Reply.fail(Reply.PHONE_TAKEN, "手机号已注册");
        }
        Row user = store.insert("users", "id", Row.of("username", username, "password", password, "realname", "",
                "email", email, "phone_num", phone, "roll", "student", "org_id", orgId, "sex", 2, "birthday", null,
                "introduction", "", "activated", true));
        return Reply.envelope(Reply.SUCCESS, views.account(user, store.issueToken(user.i("id"))), "注册成功");
    }

    /** The code goes to standard output (there is no SMS here). */
    private Reply sendSmsCode(Request request) {
        String phone = request.p("phone_num");
        if (phone.isEmpty()) {
            return Reply.fail(Reply.NO_PARAM, "手机号不能为空");
        }
        if (store.find("users", "phone_num", phone) != null) {
            return Reply.fail(Reply.PHONE_TAKEN, "手机号已注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        store.table("sms_codes").removeIf(sms -> sms.is("phone_num", phone));
        store.table("sms_codes").add(Row.of("phone_num", phone, "code", code, "time", Store.now()));
        System.out.println("[stand-in] SMS to " + phone + ": verification code " + code);
        return Reply.envelope(Reply.SUCCESS, true, "验证码已发送");
    }

    private Reply checkSmsCode(Request request) {
        Row sms = store.find("sms_codes", "phone_num", request.p("phone_num"));
        boolean right = sms != null && sms.is("code", request.p("code"));
        return Reply.envelope(Reply.SUCCESS, right ? "true" : "false", right ? "验证成功" : "验证码错误");
    }

    private Reply forgotPassword(Request request) {
        Row user = request.p("email").isEmpty() ? null : store.find("users", "email", request.p("email"));
        if (user == null) {
            return Reply.fail(Reply.EMPTY, "邮箱未注册");
        }
        store.table("mails").add(Row.of("to", request.p("email"), "user_id", user.i("id"), "subject", "Password reset",
                "time", Store.now()));
        return Reply.envelope(Reply.SUCCESS, true, "重置密码邮件已发送");
    }

    private Reply checkUsername(Request request) {
        if (request.p("username").isEmpty()) {
            return Reply.fail(Reply.NO_PARAM, "用户名不能为空");
        }
        if (store.userByName(request.p("username")) != null) {
            return Reply.fail(Reply.NAME_TAKEN, "用户名已存在");
        }
        return Reply.envelope(Reply.SUCCESS, true, "用户名可用");
    }

    /** The profile of id=, else of the caller. */
    private Reply profile(Request request) {
        Row user = request.p("id").isEmpty() ? request.user() : store.user(request.i(0, "id"));
        if (user == null) {
            return Reply.envelope(Reply.SUCCESS, null, "用户不存在");
        }
        return Reply.ok(views.profile(user));
    }

    /** Sets those of sex, birthday (yyyy-MM-dd, or empty for none), introduction and realname that are sent. */
    private Reply setProfile(Request request) {
        Row user = request.needUser();
        if (!request.p("id").isEmpty() && request.i(0, "id") != user.i("id")) {
            return Reply.fail(Reply.DATABASE_ERROR, "不能修改他人的资料");
        }
        String birthday = request.p("birthday");
        if (!birthday.isEmpty() && !Views.isDate(birthday)) {
            return Reply.fail(Reply.NO_PARAM, "生日格式应为yyyy-MM-dd");
        }
        for (String field : new String[] {"sex", "birthday", "introduction", "realname"}) {
            if (request.has(field)) {
                user.put(field, field.equals("sex") ? request.i(2, field) : request.p(field));
            }
        }
        return Reply.envelope(Reply.SUCCESS, views.profile(user), "保存成功");
    }

    /** Activation of an imported account: new username and password, name, e-mail and student number. */
    private Reply activate(Request request) {
        Row user = request.needUser();
        Row sameName = store.userByName(request.p("username"));
        if (request.p("username").isEmpty() || request.p("password").length() < 6) {
            return Reply.fail(Reply.NO_PARAM, "用户名或密码不符合要求");
        }
        if (sameName != null && sameName != user) {
            return Reply.fail(Reply.NAME_TAKEN, "用户名已存在");
        }
        user.put("username", request.p("username"));
        user.put("password", request.p("password"));
        user.put("realname", request.p("name"));
        user.put("email", request.p("email"));
        user.put("studno", request.p("studno"));
        user.put("activated", true);
        return Reply.envelope(Reply.SUCCESS, views.account(user, request.p("token")), "激活成功");
    }

    /** Ends the user's other sessions; the caller's token stays valid. */
    private Reply changePassword(Request request) {
        Row user = request.needUser();
        if (!user.is("password", request.p("old_password"))) {
            return Reply.fail(Reply.PASSWORD_ERROR, "原密码错误");
        }
        if (request.p("new_password").length() < 6) {
            return Reply.fail(Reply.NO_PARAM, "新密码至少6位");
        }
        user.put("password", request.p("new_password"));
        store.dropTokensOf(user.i("id"), request.p("token"));
        return Reply.envelope(Reply.SUCCESS, views.account(user, request.p("token")), "密码修改成功");
    }

    private Reply organisationOfUser(Request request) {
        Row user = request.needUser();
        Row organisation = store.find("orgs", "orgId", user.get("org_id"));
        if (organisation == null) {
            return Reply.fail(Reply.EMPTY, "用户不属于任何机构");
        }
        return Reply.ok(organisation.pick("orgId", "name", "logo", "startLogo", "qy_login", "qy_register"));
    }

    /** The avatar in the multipart part "file"; change_pic changes so that the app reloads it. */
    private Reply saveAvatar(Request request) {
        Row user = request.needUser();
        byte[] picture = request.files.get("file");
        if (picture == null || picture.length == 0) {
            return Reply.fail(Reply.NO_PARAM, "没有上传文件");
        }
        user.put("avatar", store.putUpload(picture));
        user.put("change_pic", UUID.randomUUID().toString());
        return Reply.envelope(Reply.SUCCESS, Row.of("change_pic", user.s("change_pic")), "上传成功");
    }
}
