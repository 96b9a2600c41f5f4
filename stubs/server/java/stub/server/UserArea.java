// Stand-in for the app's backend (its hosts can't be had): phone and WeChat login; users, tokens and invitation
// codes. A WeChat account is bound to one user (fields openid, unionid) through user/bind_mobile.
package stub.server;

import com.google.gson.JsonObject;

import java.util.Random;
import java.util.UUID;

public class UserArea implements Area {

    /** Seeded file given to new users as headimg. */
    public static final String DEFAULT_HEADIMG = "avatar/default.png";
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final Random RANDOM = new Random();

    @Override
    public String seed() {
        return "user";
    }

    @Override
    public void register(Router r) {
        r.on("user/login", this::login);
        r.on("user/wx_login", this::wxLogin);
        r.on("user/bind_mobile", this::bindMobile);
    }

    /** The user bound to the WeChat account, or code 1 when it is bound to none yet. */
    private JsonObject wxLogin(Req q) {
        JsonObject user = q.param("openid").isEmpty() ? null : q.store().findBy("user", "openid", q.param("openid"));
        if (user == null) {
            return Api.err(1, "请先绑定手机号");
        }
        return Api.ok(session(q, user));
    }

    /** Binds the WeChat account to the phone's user (a new user takes the WeChat nickname and picture) and logs in. */
    private JsonObject bindMobile(Req q) {
        String mobile = q.param("mobile").trim();
        if (q.param("openid").isEmpty()) {
            return Api.err(400, "微信授权失败");
        }
        if (!q.store().useSmsCode(mobile, q.param("verify").trim())) {
            return Api.err(400, "验证码错误");
        }
        JsonObject user = q.store().findBy("user", "mobile", mobile);
        if (user == null) {
            user = createUser(q.store(), mobile, "");
            if (!q.param("nickname").isEmpty()) {
                user.addProperty("nickname", q.param("nickname"));
            }
            if (!q.param("avatar").isEmpty()) {
                user.addProperty("headimg", q.param("avatar"));
            }
        } else if (!Store.str(user, "openid").isEmpty()) {
            return Api.err(400, "该手机号已绑定其他微信");
        }
        user.addProperty("openid", q.param("openid"));
        user.addProperty("unionid", q.param("unionid"));
        return Api.ok(session(q, user));
    }

    private JsonObject login(Req q) {
        String mobile = q.param("mobile").trim();
        if (!q.store().useSmsCode(mobile, q.param("verify").trim())) {
            return Api.err(400, "验证码错误");
        }
        JsonObject user = q.store().findBy("user", "mobile", mobile);
        if (user == null) {
            user = createUser(q.store(), mobile, q.param("code").trim());
        }
        return Api.ok(session(q, user));
    }

    /** Adds a user with default nickname/headimg, a unique my_code, and the owner of inviteCode as inviter. */
    public static JsonObject createUser(Store store, String mobile, String inviteCode) {
        JsonObject inviter = inviteCode.isEmpty() ? null : store.findBy("user", "my_code", inviteCode);
        String myCode;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                b.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
            }
            myCode = b.toString();
        } while (store.findBy("user", "my_code", myCode) != null);
        return store.insert("user", Api.obj("mobile", mobile,
                "nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)),
                "headimg", DEFAULT_HEADIMG, "token", "", "my_code", myCode,
                "inviter_id", inviter == null ? "" : Store.str(inviter, "id"),
                "balance", "0.00", "integral", "0", "profit", "0.00", "created_at", Api.now()));
    }

    /** Gives user a new token and returns the six fields a login answers (login, wx_login, bind_mobile). */
    public static JsonObject session(Req q, JsonObject user) {
        user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return Api.obj("id", Store.str(user, "id"), "nickname", Store.str(user, "nickname"),
                "headimg", q.url(Store.str(user, "headimg")), "token", Store.str(user, "token"),
                "mobile", Store.str(user, "mobile"), "my_code", Store.str(user, "my_code"));
    }
}
