// Circulars and school website area of the stand-in: ViewCircular, and the website's WordPress api/get_page and api/get_category_posts.
package stubs.server;

import static stubs.server.SchoolServer.obj;
import static stubs.server.SchoolServer.pick;
import static stubs.server.SchoolServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CircularApi {
    private static final String[] ATTACHMENT_KEYS = {"title", "description", "url"};

    private CircularApi() {
    }

    public static void register(SchoolServer s) {
        s.method("ViewCircular", p -> viewCircular(s, p));
        for (String host : new String[] {"www.school.example", "school.example"}) {
            s.route(host + "/api/get_page/", p -> page(s, p.get("id")));
            s.route(host + "/api/get_category_posts/", p -> categoryPosts(s, p.get("id")));
        }
    }

    /**
     * SchoolCode, IsStaff, ClassId, CircularDate -> the circulars of that date for staff ("1") or for the pupils of the
     * class ("0"; a row with ClassId "" is for every class): "Status Code" "01" with DATE, CIRCULAR and FILENAME
     * (an absolute URL, or "NULL" without attachment), else {"Status Code":"02"}.
     */
    static JsonObject viewCircular(SchoolServer s, Params p) {
        JsonArray list = new JsonArray();
        for (JsonObject row : s.where("circulars", "SCHOOLCODE", p.get("SchoolCode"), "ISSTAFF", p.get("IsStaff"),
                "DATE", p.get("CircularDate"))) {
            String cls = str(row, "ClassId");
            if (cls.isEmpty() || cls.equals(p.get("ClassId"))) list.add(pick(row, "DATE", "CIRCULAR", "FILENAME"));
        }
        if (list.size() == 0) return obj("Status Code", "02");
        JsonObject out = obj("Status Code", "01");
        out.add("Circular", list);
        return out;
    }

    /** id -> {"status":"ok","page":{"id":..,"attachments":[{title, description, url}]}}, or WordPress's error for an unknown page. */
    static JsonObject page(SchoolServer s, String id) {
        JsonArray attachments = new JsonArray();
        for (JsonObject row : s.where("sitePages", "PAGEID", id)) attachments.add(pick(row, ATTACHMENT_KEYS));
        if (attachments.size() == 0) return obj("status", "error", "error", "Not found.");
        JsonObject page = obj("id", id);
        page.add("attachments", attachments);
        JsonObject out = obj("status", "ok");
        out.add("page", page);
        return out;
    }

    /** id -> {"status":"ok","count":..,"posts":[{"id":..,"attachments":[..]}]} of that category, or WordPress's error for an unknown one. */
    static JsonObject categoryPosts(SchoolServer s, String id) {
        Map<String, JsonArray> posts = new LinkedHashMap<>();
        for (JsonObject row : s.where("sitePosts", "CATEGORYID", id)) {
            posts.computeIfAbsent(str(row, "POSTID"), k -> new JsonArray()).add(pick(row, ATTACHMENT_KEYS));
        }
        if (posts.isEmpty()) return obj("status", "error", "error", "Not found.");
        JsonArray list = new JsonArray();
        posts.forEach((postId, attachments) -> {
            JsonObject post = obj("id", postId);
            post.add("attachments", attachments);
            list.add(post);
        });
        JsonObject out = obj("status", "ok", "count", String.valueOf(list.size()));
        out.add("posts", list);
        return out;
    }
}
