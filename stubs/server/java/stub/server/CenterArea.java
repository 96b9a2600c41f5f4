// Stand-in for the app's backend (its hosts can't be had): the user centre's overview, sign-in, membership,
// profile and agent applications.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/**
 * Sign-ins: table sign {user_id, date, integral}, one a day, worth the day's points of setting "sign" (Monday
 * first). Growth value = the points ever gained; levels from member_level {name, grow_up}. Agent applications:
 * supplier_apply {user_id, organ_id, ..., status}: "0" waiting, "1" approved, "2" refused (by an admin, in the
 * store; a refused user may apply again).
 */
public class CenterArea implements Area {

    @Override
    public String seed() {
        return "center";
    }

    @Override
    public void register(Router r) {
        r.on("center/sign_page", this::signPage);
        r.on("center/sign", this::sign);
        r.on("center/my_member", this::myMember);
        r.on("center/index", this::index);
        r.on("center/profile", this::profile);
        r.on("center/modify_profile", this::modifyProfile);
        r.on("center/upload_avatar", this::uploadAvatar);
        r.on("center/get_organ", this::organs);
        r.on("center/apply_supplier", this::applySupplier);
    }

    /**
     * Matches the user's sign row for the day by comparing the date's ISO text, e.g. "2024-05-06"
     * style yyyy-MM-dd from LocalDate.toString, with the stored "date"; sign writes that same text
     * because Api.obj stores String.valueOf(today).
     */
    private static JsonObject signOf(Store store, String uid, LocalDate date) {
        return store.find("sign", s -> uid.equals(Store.str(s, "user_id")) && date.toString().equals(Store.str(s, "date")));
    }

    /**
     * getDayOfWeek().getValue() runs from Monday 1 to Sunday 7, so subtracting one indexes the
     * seven entries of setting "sign".integral; e.g. a Wednesday (3) reads entry 2. The array
     * needs all seven entries, or Gson's get throws.
     */
    private static String points(Store store, LocalDate date) {
        return store.setting("sign").getAsJsonArray("integral").get(date.getDayOfWeek().getValue() - 1).getAsString();
    }

    private JsonObject signPage(Req q) {
        String uid = Store.str(q.needUser(), "id");
        // with(DayOfWeek.MONDAY) moves to the Monday of the current Monday-to-Sunday week, so on a
        // Sunday it goes back six days and the loop covers that whole week.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        JsonArray week = new JsonArray();
        for (int i = 0; i < 7; i++) {
            LocalDate day = monday.plusDays(i);
            week.add(Api.obj("sign_status", signOf(q.store(), uid, day) == null ? "0" : "1",
                    "integral", points(q.store(), day)));
        }
        // days counts every sign row the user has ever made, not a run of consecutive days.
        int days = q.store().filter("sign", s -> uid.equals(Store.str(s, "user_id"))).size();
        return Api.ok(Api.obj("days", days, "week", week));
    }

    private JsonObject sign(Req q) {
        JsonObject user = q.needUser();
        String uid = Store.str(user, "id");
        LocalDate today = LocalDate.now();
        // One sign-in a day: the check for today's row comes before any insert or points move, so
        // a second call changes nothing.
        if (signOf(q.store(), uid, today) != null) {
            return Api.err(400, "今日已签到");
        }
        String points = points(q.store(), today);
        q.store().insert("sign", Api.obj("user_id", uid, "date", today, "integral", points, "created_at", Api.now()));
        // The points credited are the same string stored in the sign row. They pass with type "1",
        // one of the types myMember counts as growth.
        WalletArea.move(q.store(), user, "integral", "1", new BigDecimal(points), "每日签到");
        return Api.ok();
    }

    private JsonObject myMember(Req q) {
        JsonObject user = q.needUser();
        String uid = Store.str(user, "id");
        // Growth sums num over the user's integral_log rows of types 1, 2, 4 and 5. Rows of any
        // other type add nothing, and num must parse as an int.
        List<String> gains = Arrays.asList("1", "2", "4", "5");
        int grow = 0;
        for (JsonObject r : q.store().filter("integral_log", r -> uid.equals(Store.str(r, "user_id")))) {
            grow += gains.contains(Store.str(r, "type")) ? Integer.parseInt(Store.str(r, "num")) : 0;
        }
        JsonObject level = null;
        JsonObject next = null;
        // Relies on member_level rows in rising grow_up order. level becomes the last row at or
        // below grow, and next becomes the first row above it. E.g. levels 0, 100 and 500 with
        // grow 120 give level 100, next 500 and need_grow_up 380. At the top level next stays
        // null, so grow_up falls back to the current level's value and need_grow_up is -1.
        for (JsonObject l : q.store().all("member_level")) {
            if (Integer.parseInt(Store.str(l, "grow_up")) <= grow) {
                level = l;
            } else if (next == null) {
                next = l;
            }
        }
        int growUp = Integer.parseInt(Store.str(next != null ? next : level, "grow_up"));
        JsonArray rules = new JsonArray();
        for (JsonObject r : q.store().all("member_rule")) {
            rules.add(Api.obj("title", Store.str(r, "title"), "rule", Store.str(r, "rule")));
        }
        return Api.ok(Api.obj("nickname", Store.str(user, "nickname"), "avatar", q.url(Store.str(user, "headimg")),
                "level_name", Store.str(level, "name"), "my_grow_up", grow, "grow_up", growUp,
                "need_grow_up", next == null ? -1 : growUp - grow, "member_rule", rules));
    }

    private JsonObject profile(Req q) {
        JsonObject user = q.needUser();
        JsonObject adviser = q.store().get("adviser", Store.str(user, "adviser_id"));
        // With no adviser set, or an unknown adviser_id, the first adviser row is used; the table
        // must not be empty, since get(0) would throw.
        if (adviser == null) {
            adviser = q.store().all("adviser").get(0);
        }
        JsonObject u = Api.obj("headimg", q.url(Store.str(user, "headimg")), "adviser",
                Api.obj("username", Store.str(adviser, "username"), "phone", Store.str(adviser, "phone")));
        // Each field goes out as the user row's string; Store.str is called the same way for a
        // missing field.
        for (String f : new String[]{"nickname", "realname", "mobile", "address", "balance", "integral", "profit"}) {
            u.addProperty(f, Store.str(user, f));
        }
        return Api.ok(Api.obj("user", u, "tips", Api.obj("content", Store.str(q.store().setting("profile_tips"), "content"))));
    }

    /** is_supplier: an approved agent; notice_status "1": unread messages; data_status "0": profile not complete. */
    private JsonObject index(Req q) {
        JsonObject user = q.needUser();
        String uid = Store.str(user, "id");
        // Only an approved application (status "1") makes an agent. One unread message (is_read
        // "0") is enough for notice_status "1".
        boolean agent = q.store().find("supplier_apply", a -> uid.equals(Store.str(a, "user_id"))
                && Store.str(a, "status").equals("1")) != null;
        boolean unread = q.store().find("message", m -> uid.equals(Store.str(m, "user_id"))
                && Store.str(m, "is_read").equals("0")) != null;
        // The profile counts as complete only when both realname and address are non-empty.
        boolean complete = !Store.str(user, "realname").isEmpty() && !Store.str(user, "address").isEmpty();
        return Api.ok(Api.obj("is_supplier", agent ? "1" : "0", "notice_status", unread ? "1" : "0",
                "data_status", complete ? "1" : "0"));
    }

    private JsonObject modifyProfile(Req q) {
        JsonObject user = q.needUser();
        String nickname = q.param("nickname").trim();
        String mobile = q.param("mobile").trim();
        if (nickname.isEmpty()) {
            return Api.err(400, "请输入昵称");
        }
        // Needs exactly eleven digits starting with 1, e.g. "13800138000"; a leading +86 or spaces
        // inside fail.
        if (!mobile.matches("1\\d{10}")) {
            return Api.err(400, "手机号格式不正确");
        }
        JsonObject other = q.store().findBy("user", "mobile", mobile);
        // The compare is by object identity, so keeping one's own number passes when findBy
        // returns the same row object as needUser.
        if (other != null && other != user) {
            return Api.err(400, "该手机号已被使用");
        }
        // The changes are written straight onto the user row object; no separate save follows.
        user.addProperty("nickname", nickname);
        user.addProperty("mobile", mobile);
        user.addProperty("realname", q.param("realname").trim());
        user.addProperty("address", q.param("address").trim());
        // An empty avatar leaves headimg as it was. A given one goes through ForumArea.path before
        // it is stored.
        if (!q.param("avatar").isEmpty()) {
            user.addProperty("headimg", ForumArea.path(q, q.param("avatar")));
        }
        return Api.ok();
    }

    /** Keeps the picture; it becomes the avatar when the profile is saved with its URL. */
    private JsonObject uploadAvatar(Req q) {
        q.needUser();
        // No uploaded "avatar" file gives a null URL and a 400. The profile only picks up the URL
        // when modify_profile is later called with it.
        String url = q.fileUrl("avatar");
        return url == null ? Api.err(400, "请选择图片") : Api.ok(Api.obj("url", url));
    }

    private JsonObject organs(Req q) {
        q.needUser();
        JsonArray list = new JsonArray();
        for (JsonObject o : q.store().all("organ")) {
            list.add(Api.obj("id", Store.str(o, "id"), "title", Store.str(o, "title")));
        }
        return Api.ok(list);
    }

    private JsonObject applySupplier(Req q) {
        JsonObject user = q.needUser();
        String uid = Store.str(user, "id");
        // Checks run in a fixed order: an unknown organ first (404), then each contact field in
        // turn (400 at the first empty one), then duplicates. Nothing is inserted until all of
        // them pass.
        JsonObject organ = q.store().get("organ", q.param("organ_id"));
        if (organ == null) {
            return Api.err(404, "请选择机构");
        }
        // organ_name is copied from the organ's title at apply time, so it does not follow later
        // renames.
        JsonObject row = Api.obj("user_id", uid, "organ_id", Store.str(organ, "id"), "organ_name", Store.str(organ, "title"));
        for (String f : new String[]{"contact_username", "contact_phone", "contact_address"}) {
            if (q.param(f).trim().isEmpty()) {
                return Api.err(400, "请填写完整的申请信息");
            }
            row.addProperty(f, q.param(f).trim());
        }
        // Any earlier application still waiting ("0") or approved ("1") blocks a new one. Refused
        // ("2") ones don't, so a refused user may apply again.
        if (q.store().find("supplier_apply", a -> uid.equals(Store.str(a, "user_id"))
                && !Store.str(a, "status").equals("2")) != null) {
            return Api.err(400, "您已提交过申请，请勿重复提交");
        }
        row.addProperty("status", "0");
        row.addProperty("created_at", Api.now());
        q.store().insert("supplier_apply", row);
        // Only after the row is stored is the user sent a system message naming the organ.
        MessageArea.send(q.store(), uid, "1", "系统通知", MessageArea.SYSTEM_HEAD, "您申请成为「" + Store.str(organ, "title")
                + "」代理商的资料已提交，我们将在3个工作日内完成审核。");
        return Api.ok();
    }
}
