// Stand-in for the app's backend (its hosts can't be had): SMS codes, static texts, customer service, feedback.
package stub.server;

import com.google.gson.JsonObject;

import java.util.Random;

public class CommonArea implements Area {

    private static final long CODE_LIFE = 10 * 60 * 1000L;
    private final Random random = new Random();

    @Override
    public String seed() {
        return "common";
    }

    @Override
    public void register(Router r) {
        r.on("common/sendCode", this::sendCode);
        r.on("common/user_agreement", q -> text(q, "user_agreement"));
        r.on("common/private_policy", q -> text(q, "private_policy"));
        r.on("common/introduce", q -> text(q, "introduce"));
        r.on("common/recharge_agree", q -> text(q, "recharge_agree"));
        r.on("common/customer_service", this::customerService);
        r.on("feedback/submit", this::feedback);
    }

    /** No SMS gateway: the code goes to the server log and stays readable through Store.smsCode(phone). */
    private JsonObject sendCode(Req q) {
        String phone = q.param("phone").trim();
        if (!phone.matches("1\\d{10}")) {
            return Api.err(400, "手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        q.store().putSmsCode(phone, code, System.currentTimeMillis() + CODE_LIFE);
        System.out.println("SMS code for " + phone + ": " + code);
        return Api.ok();
    }

    private JsonObject text(Req q, String key) {
        return Api.ok(Api.obj("content", Store.str(q.store().setting(key), "content")));
    }

    private JsonObject customerService(Req q) {
        JsonObject s = q.store().setting("customer_service");
        return Api.ok(Api.obj("tel", Store.str(s, "tel"), "title", Store.str(s, "title"),
                "logo", q.url(Store.str(s, "logo"))));
    }

    private JsonObject feedback(Req q) {
        JsonObject user = q.needUser();
        String content = q.param("content").trim();
        if (content.isEmpty()) {
            return Api.err(400, "请输入内容");
        }
        q.store().insert("feedback", Api.obj("user_id", Store.str(user, "id"), "content", content,
                "created_at", Api.now()));
        return Api.ok();
    }
}
