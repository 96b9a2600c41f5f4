// Stand-in for the app's backend (its hosts can't be had): the partner agencies (the organ rows of
// data/seed/center.json) near a place, the districts to pick from, and an agency's details.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Comparator;
import java.util.List;

/**
 * An organ has img, title, content (a short introduction), intro (HTML), address, city, area (its district),
 * lat and lng. Table area {city, title}: the districts offered in the picker. Distances are in km from the lng and
 * lat the app sends ("" when it sends none).
 */
public class OrganArea implements Area {

    @Override
    public String seed() {
        return null;
    }

    @Override
    public void register(Router r) {
        r.on("postbar/organ_list", this::list);
        r.on("postbar/get_area", this::areas);
        r.on("postbar/organ_detail", this::detail);
    }

    /** Great-circle distance from the request's lng/lat to the organ, in km with one decimal; "" without them. */
    private static String distance(Req q, JsonObject o) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(q.param("lat")));
            double lng1 = Math.toRadians(Double.parseDouble(q.param("lng")));
            double lat2 = Math.toRadians(Double.parseDouble(Store.str(o, "lat")));
            double lng2 = Math.toRadians(Double.parseDouble(Store.str(o, "lng")));
            double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
            double km = 2 * 6371.0 * Math.asin(Math.sqrt(a));
            return BigDecimal.valueOf(km).setScale(1, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** The organs of the district area_name, nearest first. */
    private JsonObject list(Req q) {
        List<JsonObject> organs = q.store().filter("organ", o -> Store.str(o, "area").equals(q.param("area_name")));
        organs.sort(Comparator.comparing(o -> {
            String d = distance(q, o);
            return d.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(d);
        }));
        JsonArray list = new JsonArray();
        for (JsonObject o : WalletArea.slice(organs, q.num("page", 1))) {
            list.add(Api.obj("id", Store.str(o, "id"), "img", q.url(Store.str(o, "img")), "title", Store.str(o, "title"),
                    "content", Store.str(o, "content"), "distance", distance(q, o)));
        }
        return Api.ok(Api.obj("list", list));
    }

    /** The districts of area_name's city (all of them when the district is unknown). */
    private JsonObject areas(Req q) {
        JsonObject here = q.store().findBy("area", "title", q.param("area_name"));
        JsonArray list = new JsonArray();
        for (JsonObject a : q.store().filter("area", a -> here == null || Store.str(a, "city").equals(Store.str(here, "city")))) {
            list.add(Api.obj("id", Store.str(a, "id"), "title", Store.str(a, "title")));
        }
        return Api.ok(list);
    }

    private JsonObject detail(Req q) {
        JsonObject o = q.store().get("organ", q.param("id"));
        if (o == null) {
            return Api.err(404, "机构不存在");
        }
        return Api.ok(Api.obj("id", Store.str(o, "id"), "img", q.url(Store.str(o, "img")), "title", Store.str(o, "title"),
                "address", Store.str(o, "address"), "distance", distance(q, o), "lat", Store.str(o, "lat"),
                "lng", Store.str(o, "lng"), "content", Store.str(o, "intro")));
    }
}
