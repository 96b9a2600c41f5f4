// Stand-in for the app's backend (its hosts can't be had): one area of endpoints (common, user, forum, ...).
package stub.server;

/** One area: its endpoints plus the seed file data/seed/<seed()>.json that fills its tables. */
public interface Area {

    /** Name of the seed file under data/seed/ without ".json", or null for none. */
    String seed();

    /** Registers the area's paths, e.g. r.on("common/sendCode", this::sendCode). */
    void register(Router r);
}
