// Stand-in for the app's backend (its hosts can't be had): the points mall; goods bought with points.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;

/** Goods: mall_goods {title, img, integral (price in points), num (stock)}; exchanges: mall_order. */
public class MallArea implements Area {

    @Override
    public String seed() {
        return "mall";
    }

    @Override
    public void register(Router r) {
        r.on("integral_mall/get_goods_list", this::goods);
        r.on("integral_mall/exchange", this::exchange);
    }

    private JsonObject goods(Req q) {
        List<JsonObject> all = q.store().all("mall_goods");
        int page = q.num("page", 1);
        JsonArray list = new JsonArray();
        for (JsonObject g : WalletArea.slice(all, page)) {
            list.add(Api.obj("id", Store.str(g, "id"), "title", Store.str(g, "title"), "img", q.url(Store.str(g, "img")),
                    "integral", Store.str(g, "integral"), "num", Store.str(g, "num")));
        }
        return Api.ok(Api.obj("list", list, "current", page, "pages", WalletArea.pages(all.size())));
    }

    private JsonObject exchange(Req q) {
        JsonObject user = q.needUser();
        JsonObject goods = q.store().get("mall_goods", q.param("goods_id"));
        if (goods == null) {
            return Api.err(404, "商品不存在");
        }
        int quantity = q.num("quantity", 0);
        String consignee = q.param("consignee").trim();
        String address = q.param("address").trim();
        if (quantity < 1 || consignee.isEmpty() || address.isEmpty()) {
            return Api.err(400, "请填写完整的收货信息");
        }
        if (!q.param("mobile").trim().matches("1\\d{10}")) {
            return Api.err(400, "收件人电话格式不正确");
        }
        int stock = Integer.parseInt(Store.str(goods, "num"));
        if (quantity > stock) {
            return Api.err(400, "库存不足");
        }
        int cost = Integer.parseInt(Store.str(goods, "integral")) * quantity;
        if (cost > Integer.parseInt(Store.str(user, "integral"))) {
            return Api.err(400, "积分不足，兑换失败");
        }
        goods.addProperty("num", String.valueOf(stock - quantity));
        q.store().insert("mall_order", Api.obj("user_id", Store.str(user, "id"), "goods_id", Store.str(goods, "id"),
                "title", Store.str(goods, "title"), "quantity", quantity, "integral", cost, "consignee", consignee,
                "mobile", q.param("mobile").trim(), "address", address, "status", "0", "created_at", Api.now()));
        WalletArea.move(q.store(), user, "integral", "3", BigDecimal.valueOf(-cost), "兑换商品：" + Store.str(goods, "title"));
        return Api.ok();
    }
}
