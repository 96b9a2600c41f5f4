// Stand-in for the app's backend (its hosts can't be had): the news articles.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/** Articles: news {title, author, cover, content (HTML), create_at, read_num}. */
public class NewsArea implements Area {

    @Override
    public String seed() {
        return "news";
    }

    @Override
    public void register(Router r) {
        r.on("news/getlist", this::list);
        r.on("news/details", this::details);
    }

    /** One page of the articles, newest first, as {"data": [...], "current_page", "last_page"}. */
    private JsonObject list(Req q) {
        List<JsonObject> rows = q.store().all("news");
        rows.sort(Comparator.comparing((JsonObject n) -> Store.str(n, "create_at")).reversed());
        int page = q.num("page", 1);
        JsonArray list = new JsonArray();
        for (JsonObject n : WalletArea.slice(rows, page)) {
            list.add(Api.obj("id", Store.str(n, "id"), "title", Store.str(n, "title"), "author", Store.str(n, "author"),
                    "cover", q.url(Store.str(n, "cover")), "create_at", Store.str(n, "create_at")));
        }
        return Api.ok(Api.obj("data", list, "current_page", page, "last_page", WalletArea.pages(rows.size())));
    }

    /** An article; reading it counts a read. */
    private JsonObject details(Req q) {
        JsonObject n = q.store().get("news", q.param("id"));
        if (n == null) {
            return Api.err(404, "文章不存在");
        }
        n.addProperty("read_num", String.valueOf(Integer.parseInt(Store.str(n, "read_num")) + 1));
        return Api.ok(Api.obj("title", Store.str(n, "title"), "author", Store.str(n, "author"),
                "create_at", Store.str(n, "create_at"), "content", Store.str(n, "content")));
    }
}
