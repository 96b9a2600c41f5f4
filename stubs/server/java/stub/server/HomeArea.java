// Stand-in for the app's backend (its hosts can't be had): the launch image, the home page and the VR campus tours.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/** Banners: banner {img, url} (url "" = not clickable); VR tours: vr_school {title, img, url}; setting "launcher". */
public class HomeArea implements Area {

    /** Posts a home page shows. */
    static final int PAGE = 5;

    @Override
    public String seed() {
        return "home";
    }

    @Override
    public void register(Router r) {
        r.on("driver.index/leader", q -> Api.ok(Api.obj("img", q.url(Store.str(q.store().setting("launcher"), "img")))));
        r.on("postbar/index", this::index);
        r.on("postbar/school", this::schools);
    }

    /** The banners, the post categories and one page of all posts, newest first. */
    private JsonObject index(Req q) {
        JsonArray rotation = new JsonArray();
        for (JsonObject b : q.store().all("banner")) {
            rotation.add(Api.obj("id", Store.str(b, "id"), "img", q.url(Store.str(b, "img")), "url", q.url(Store.str(b, "url"))));
        }
        JsonArray category = new JsonArray();
        for (JsonObject c : q.store().all("post_category")) {
            category.add(Api.obj("id", Store.str(c, "id"), "title", Store.str(c, "title"), "img", q.url(Store.str(c, "img"))));
        }
        List<JsonObject> posts = ForumArea.posts(q, p -> true);
        int from = (Math.max(1, q.num("page", 1)) - 1) * PAGE;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(posts.size(), from + PAGE); i++) {
            list.add(ForumArea.postRow(q, posts.get(i)));
        }
        JsonObject postbar = new JsonObject();
        postbar.add("list", list);
        return Api.ok(Api.obj("rotation", rotation, "category", category, "postbar", postbar));
    }

    private JsonObject schools(Req q) {
        JsonArray list = new JsonArray();
        for (JsonObject s : WalletArea.slice(q.store().all("vr_school"), q.num("page", 1))) {
            list.add(Api.obj("img", q.url(Store.str(s, "img")), "title", Store.str(s, "title"), "url", q.url(Store.str(s, "url"))));
        }
        return Api.ok(list);
    }
}
