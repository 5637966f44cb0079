// Stand-in for the app's backend: group orders (services.GroupOrderApi, served under base_url_test).
package com.rallerex.domo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import static com.rallerex.domo.stub.Data.obj;
import static com.rallerex.domo.stub.Data.s;
import static com.rallerex.domo.stub.DomoServer.fail;
import static com.rallerex.domo.stub.DomoServer.ok;

/**
 * Groups live beside the loaded data (a reset starts with none). A group keeps its owner, its
 * member ids and, per member, the total of their share of the group cart.
 */
public final class GroupHandlers {

    private static final Map<Data, Map<String, JsonObject>> GROUPS = new WeakHashMap<>();

    public static void register(DomoServer server) {
        server.route("/v1/groups/view", true, GroupHandlers::groups);
        server.route("/v1/groups/create", false, GroupHandlers::create);
        server.route("/v1/groups/details/view", false, GroupHandlers::details);
        server.route("/v1/groups/users/add", false, GroupHandlers::addUser);
        server.route("/v1/groups/cart/view", false, GroupHandlers::cart);
    }

    private static Map<String, JsonObject> groups(Data d) {
        return GROUPS.computeIfAbsent(d, k -> new LinkedHashMap<>());
    }

    /** The groups the caller owns or belongs to. */
    static DomoServer.Reply groups(Data d, JsonObject b) {
        JsonObject u = d.caller(b, "user_id");
        JsonArray list = new JsonArray();
        for (JsonObject g : groups(d).values()) {
            if (u != null && g.getAsJsonArray("members").contains(u.get("id"))) {
                list.add(obj("id", s(g, "id"), "name", s(g, "name"), "description", s(g, "description"),
                        "merchant_id", s(g, "merchant_id"), "store_name", s(d.stores.get(s(g, "merchant_id")), "store_name"),
                        "group_owner", s(g, "owner"), "address", s(g, "address"), "order_id", s(g, "order_id"),
                        "cut_off_time", s(g, "cut_off_time"), "cut_off_timer", s(g, "cut_off_time")));
            }
        }
        return ok(list);
    }

    static DomoServer.Reply create(Data d, JsonObject b) {
        JsonObject u = d.caller(b, "user_id");
        if (u == null) {
            return fail("Unknown user.");
        }
        if (s(b, "name").isEmpty()) {
            return fail("Please enter a group name.");
        }
        Map<String, JsonObject> all = groups(d);
        String id = Data.nextId(all);
        JsonObject g = obj("id", id, "name", s(b, "name"), "description", s(b, "description"), "owner", s(u, "id"),
                "order_id", id, "merchant_id", "", "address", s(b, "address"), "cut_off_time", s(b, "cut_off_time"));
        JsonArray members = new JsonArray();
        members.add(s(u, "id"));
        g.add("members", members);
        g.add("carts", new JsonObject());
        all.put(id, g);
        return ok(obj("message", "Group created."));
    }

    static DomoServer.Reply details(Data d, JsonObject b) {
        JsonObject g = groups(d).get(s(b, "group_id"));
        if (g == null) {
            return fail("Group not found.");
        }
        JsonObject reply = obj("id", s(g, "id"), "order_id", s(g, "order_id"), "name", s(g, "name"),
                "description", s(g, "description"), "merchant_id", s(g, "merchant_id"),
                "store_name", s(d.stores.get(s(g, "merchant_id")), "store_name"),
                "cut_off_time", s(g, "cut_off_time"), "cut_off_timer", s(g, "cut_off_time"));
        JsonArray users = new JsonArray();
        for (JsonElement m : g.getAsJsonArray("members")) {
            JsonObject u = d.users.get(m.getAsString());
            users.add(obj("id", s(u, "id"), "name", (s(u, "first_name") + " " + s(u, "last_name")).trim(),
                    "phone", s(u, "phone_num"), "avatar", s(u, "profile_pic")));
        }
        reply.add("user", users);
        return ok(reply);
    }

    /**
     * Adds the user with that phone number (the 7-digit local number; stored numbers carry the
     * +673 country code from the phone sign-up); 210 asks to invite when no user has it.
     */
    static DomoServer.Reply addUser(Data d, JsonObject b) {
        JsonObject g = groups(d).get(s(b, "group_id"));
        if (g == null) {
            return fail("Group not found.");
        }
        for (JsonObject u : d.users.values()) {
            if (s(u, "phone_num").replaceFirst("^\\+673", "").equals(s(b, "phone_num"))) {
                if (!g.getAsJsonArray("members").contains(u.get("id"))) {
                    g.getAsJsonArray("members").add(s(u, "id"));
                }
                return ok(obj("message", s(u, "first_name") + " is in the group."));
            }
        }
        return fail("No Domo user has this number. Send them an invite.");
    }

    /** The members' shares of the group's order; 210 while nobody has ordered. */
    static DomoServer.Reply cart(Data d, JsonObject b) {
        JsonObject g = groups(d).get(s(b, "group_id"));
        if (g == null || g.getAsJsonObject("carts").size() == 0) {
            return fail("No orders yet.");
        }
        JsonArray users = new JsonArray();
        double total = 0;
        for (Map.Entry<String, JsonElement> e : g.getAsJsonObject("carts").entrySet()) {
            double share = e.getValue().getAsDouble();
            total += share;
            JsonObject u = d.users.get(e.getKey());
            users.add(obj("name", (s(u, "first_name") + " " + s(u, "last_name")).trim(), "total_price", Data.money(share)));
        }
        JsonObject reply = obj("group_id", s(g, "id"), "order_id", s(g, "order_id"), "total_price", Data.money(total));
        reply.add("users", users);
        return ok(reply);
    }
}
