// Stand-in for the app's backend (its hosts can't be had): my invitation code and the team of users I invited.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/** A user's team: the users whose inviter_id (set at login with an invitation code) is theirs, and their invitees. */
public class TeamArea implements Area {

    @Override
    public String seed() {
        return null;
    }

    @Override
    public void register(Router r) {
        r.on("center/my_extension", q -> Api.ok(Api.obj("my_code", Store.str(q.needUser(), "my_code"))));
        r.on("center/my_team", this::team);
    }

    private static List<JsonObject> invitees(Store store, String uid) {
        return store.filter("user", u -> Store.str(u, "inviter_id").equals(uid));
    }

    private static JsonObject member(Req q, JsonObject u) {
        return Api.obj("nickname", Store.str(u, "nickname"), "mobile", Store.str(u, "mobile"), "headimg", q.url(Store.str(u, "headimg")));
    }

    /** A page of my invitees, each with its own invitees as teem_two. */
    private JsonObject team(Req q) {
        JsonArray list = new JsonArray();
        for (JsonObject u : WalletArea.slice(invitees(q.store(), Store.str(q.needUser(), "id")), q.num("page", 1))) {
            JsonArray two = new JsonArray();
            for (JsonObject t : invitees(q.store(), Store.str(u, "id"))) {
                two.add(member(q, t));
            }
            JsonObject m = member(q, u);
            m.addProperty("id", Store.str(u, "id"));
            m.add("teem_two", two);
            list.add(m);
        }
        return Api.ok(list);
    }
}
