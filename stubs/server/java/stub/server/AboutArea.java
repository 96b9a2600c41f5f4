// Stand-in for the app's backend (its hosts can't be had): the "about us" text.
package stub.server;

public class AboutArea implements Area {

    @Override
    public String seed() {
        return "about";
    }

    @Override
    public void register(Router r) {
        r.on("common/about_us", q -> Api.ok(Api.obj("content", Store.str(q.store().setting("about_us"), "content"))));
    }
}
