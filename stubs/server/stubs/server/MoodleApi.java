// Moodle LMS stand-in at lms.example: token.php, the REST functions the app calls, file downloads and icons, from the data.
package stubs.server;

import static stubs.server.SchoolServer.str;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;

public final class MoodleApi {
    static final String SITE = "https://lms.example";
    private static final String SERVICE = "moodle_mobile_app";

    private MoodleApi() {
    }

    public static void register(SchoolServer s) {
        s.route("lms.example/login/token.php", p -> token(s, p));
        s.route("lms.example/webservice/rest/server.php", p -> rest(s, p));
        s.route("lms.example/webservice/pluginfile.php/", p -> download(s, p));
        s.route("lms.example/theme/image.php/", p -> SchoolServer.file("moodle/icon.png"));
    }

    /**
     * username, password, service -> {"token"} when a pupil has that MoodleUsername and MoodlePassword (one token per
     * user, kept in memory in moodleTokens), else Moodle's {"error", "errorcode"}.
     */
    static JsonObject token(SchoolServer s, Params p) {
        if (!p.get("service").equals(SERVICE)) {
            return error("Web service is not available (it doesn't exist or might be disabled)", "servicenotavailable");
        }
        JsonObject pupil = s.first("pupils", "MoodleUsername", p.get("username"));
        if (pupil == null || !str(pupil, "MoodlePassword").equals(p.get("password"))) {
            return error("Invalid login, please try again", "invalidlogin");
        }
        String username = str(pupil, "MoodleUsername");
        JsonObject token = s.first("moodleTokens", "username", username);
        if (token == null) {
            token = s.add("moodleTokens", SchoolServer.obj("token", UUID.randomUUID().toString().replace("-", ""),
                    "username", username));
        }
        return SchoolServer.obj("token", str(token, "token"));
    }

    private static JsonObject error(String message, String code) {
        JsonObject o = SchoolServer.obj("error", message, "errorcode", code);
        o.add("stacktrace", JsonNull.INSTANCE);
        return o;
    }

    /** wstoken, wsfunction -> the function's answer for the token's user; Moodle's exception object otherwise. */
    static Object rest(SchoolServer s, Params p) {
        JsonObject token = s.first("moodleTokens", "token", p.get("wstoken"));
        JsonObject user = token == null ? null : s.first("moodleUsers", "username", str(token, "username"));
        if (user == null) return exception("invalidtoken", "Invalid token - token not found");
        Map<String, BiFunction<JsonObject, Params, Object>> functions = Map.of(
                "core_user_get_users_by_field", (u, q) -> users(s, q),
                "core_enrol_get_users_courses", (u, q) -> courses(s, q),
                "core_course_get_contents", (u, q) -> contents(s, u, q),
                "mod_forum_get_forums_by_courses", (u, q) -> forums(s, u, q),
                "mod_forum_get_forum_discussions", (u, q) -> discussions(s, u, q),
                "mod_forum_can_add_discussion", (u, q) -> canAdd(s, u, q),
                "mod_forum_add_discussion", (u, q) -> addDiscussion(s, u, q),
                "mod_forum_get_discussion_posts", (u, q) -> posts(s, u, q),
                "mod_quiz_get_quizzes_by_courses", (u, q) -> quizzes(s, u, q));
        BiFunction<JsonObject, Params, Object> function = functions.get(p.get("wsfunction"));
        if (function == null) return exception("accessexception", "Access control exception");
        return function.apply(user, p);
    }

    private static JsonObject exception(String code, String message) {
        return SchoolServer.obj("exception", "moodle_exception", "errorcode", code, "message", message);
    }

    private static JsonPrimitive num(JsonObject row, String key) {
        return new JsonPrimitive(new BigDecimal(str(row, key).isEmpty() ? "0" : str(row, key)));
    }

    private static boolean enrolled(SchoolServer s, JsonObject user, String courseId) {
        return s.first("moodleEnrolments", "userid", str(user, "id"), "courseid", courseId) != null;
    }

    private static String picture(JsonObject user) {
        return SITE + "/theme/image.php/boost/core/1/u/f1?u=" + str(user, "id");
    }

    /** field=username, values[0] -> [{id, username, fullname, email, profileimageurlsmall}] ([] when unknown). */
    static JsonArray users(SchoolServer s, Params p) {
        JsonArray out = new JsonArray();
        // Only field "username" and the first entry of values[] are looked up in this stub,
        // whereas Moodle's core_user_get_users_by_field also accepts id, idnumber and email and
        // answers every value it is given.
        JsonObject u = p.get("field").equals("username") ? s.first("moodleUsers", "username", p.get("values[0]")) : null;
        if (u != null) {
            JsonObject o = new JsonObject();
            o.add("id", num(u, "id"));
            for (String k : new String[] {"username", "fullname", "email"}) o.addProperty(k, str(u, k));
            o.addProperty("profileimageurlsmall", picture(u));
            o.addProperty("profileimageurl", picture(u));
            out.add(o);
        }
        return out;
    }

    /** userid -> [{id, shortname, fullname}] of the courses the user is enrolled in. */
    static JsonArray courses(SchoolServer s, Params p) {
        JsonArray out = new JsonArray();
        for (JsonObject e : s.where("moodleEnrolments", "userid", p.get("userid"))) {
            JsonObject c = s.first("moodleCourses", "id", str(e, "courseid"));
            JsonObject o = new JsonObject();
            o.add("id", num(c, "id"));
            o.addProperty("shortname", str(c, "shortname"));
            o.addProperty("fullname", str(c, "fullname"));
            // Visibility is fixed at 1 in this stub, whereas Moodle reports each course's actual
            // visible flag.
            o.addProperty("visible", 1);
            out.add(o);
        }
        return out;
    }

    /** courseid -> the course's sections, each with its modules (files and links as "contents", assignment dates). */
    static Object contents(SchoolServer s, JsonObject user, Params p) {
        String courseId = p.get("courseid");
        if (!enrolled(s, user, courseId)) return exception("requireloginerror", "Course or activity not accessible.");
        JsonArray out = new JsonArray();
        for (JsonObject sec : s.where("moodleSections", "courseid", courseId)) {
            JsonObject o = new JsonObject();
            o.add("id", num(sec, "id"));
            o.addProperty("name", str(sec, "name"));
            o.addProperty("visible", 1);
            o.add("section", num(sec, "section"));
            JsonArray modules = new JsonArray();
            for (JsonObject m : s.where("moodleModules", "section", str(sec, "id"))) modules.add(module(s, m));
            o.add("modules", modules);
            out.add(o);
        }
        return out;
    }

    private static JsonObject module(SchoolServer s, JsonObject m) {
        String modName = str(m, "modname");
        JsonObject o = new JsonObject();
        o.add("id", num(m, "id"));
        o.addProperty("url", SITE + "/mod/" + modName + "/view.php?id=" + str(m, "id"));
        o.addProperty("name", str(m, "name"));
        o.add("instance", num(m, "instance"));
        if (!str(m, "description").isEmpty()) o.addProperty("description", str(m, "description"));
        // Sections and modules are always sent as visible here, whereas Moodle reports whether
        // each one is hidden.
        o.addProperty("visible", 1);
        o.addProperty("modicon", SITE + "/theme/image.php/boost/" + modName + "/1788000000/icon");
        o.addProperty("modname", modName);
        JsonArray contents = new JsonArray();
        for (JsonObject f : s.where("moodleFiles", "moduleid", str(m, "id"))) {
            JsonObject c = new JsonObject();
            c.addProperty("type", "file");
            c.addProperty("filename", str(f, "filename"));
            c.addProperty("fileurl", SITE + "/webservice/pluginfile.php/" + str(m, "id") + "/mod_" + modName
                    + "/content/0/" + str(f, "filename") + "?forcedownload=1");
            SchoolServer.Reply stored = SchoolServer.file("moodle/" + str(f, "filename"));
            c.addProperty("filesize", stored == null ? 0 : stored.body.length);
            c.add("timecreated", num(f, "timecreated"));
            contents.add(c);
        }
        if (modName.equals("url")) {
            JsonObject c = new JsonObject();
            c.addProperty("type", "url");
            c.addProperty("filename", str(m, "name"));
            c.addProperty("fileurl", str(m, "externalurl"));
            c.add("timecreated", num(m, "timecreated"));
            contents.add(c);
        }
        o.add("contents", contents);
        JsonArray dates = new JsonArray();
        for (String[] d : new String[][] {{"Opened:", "opened"}, {"Due:", "due"}}) {
            if (str(m, d[1]).isEmpty()) continue;
            JsonObject date = new JsonObject();
            date.addProperty("label", d[0]);
            date.add("timestamp", num(m, d[1]));
            dates.add(date);
        }
        o.add("dates", dates);
        return o;
    }

    /** courseids[0] -> [{id, course, type, name, intro, timemodified}] of the course's forums. */
    static Object forums(SchoolServer s, JsonObject user, Params p) {
        JsonArray out = new JsonArray();
        if (!enrolled(s, user, p.get("courseids[0]"))) return out;
        for (JsonObject f : s.where("moodleForums", "course", p.get("courseids[0]"))) {
            JsonObject o = new JsonObject();
            o.add("id", num(f, "id"));
            o.add("course", num(f, "course"));
            o.addProperty("type", str(f, "type"));
            o.addProperty("name", str(f, "name"));
            o.addProperty("intro", "<p>" + str(f, "intro") + "</p>");
            o.add("timemodified", num(f, "timemodified"));
            out.add(o);
        }
        return out;
    }

    private static JsonObject forum(SchoolServer s, JsonObject user, String forumId) {
        JsonObject f = s.first("moodleForums", "id", forumId);
        return f != null && enrolled(s, user, str(f, "course")) ? f : null;
    }

    /** forumid -> {"discussions":[...]}, newest first; "id" is the first post's id, "discussion" the discussion's. */
    static Object discussions(SchoolServer s, JsonObject user, Params p) {
        if (forum(s, user, p.get("forumid")) == null) return exception("invalidrecord", "Can't find data record in database table forum.");
        List<JsonObject> list = new ArrayList<>();
        // Moodle's sortorder, page and perpage arguments are ignored. Every discussion of the
        // forum comes back, in reverse order of the stored rows.
        for (JsonObject d : s.where("moodleDiscussions", "forum", p.get("forumid"))) {
            JsonObject first = s.first("moodlePosts", "id", str(d, "firstpost"));
            JsonObject author = s.first("moodleUsers", "id", str(first, "userid"));
            JsonObject o = new JsonObject();
            o.add("id", num(first, "id"));
            o.add("discussion", num(d, "id"));
            o.addProperty("name", str(d, "name"));
            o.addProperty("subject", str(first, "subject"));
            o.addProperty("message", "<p>" + str(first, "message") + "</p>");
            o.add("created", num(first, "created"));
            o.addProperty("numreplies", s.where("moodlePosts", "discussion", str(d, "id")).size() - 1);
            o.addProperty("userfullname", str(author, "fullname"));
            o.addProperty("userpictureurl", picture(author));
            list.add(0, o);
        }
        JsonObject out = new JsonObject();
        out.add("discussions", SchoolServer.arr(list));
        out.add("warnings", new JsonArray());
        return out;
    }

    /** forumid -> {"status"}: pupils may start discussions in an enrolled course's forums, except news forums. */
    static Object canAdd(SchoolServer s, JsonObject user, Params p) {
        JsonObject f = forum(s, user, p.get("forumid"));
        JsonObject out = new JsonObject();
        // Only enrolment and the news forum type decide the answer here, whereas Moodle works it
        // out from the user's forum capabilities and group.
        out.addProperty("status", f != null && !str(f, "type").equals("news"));
        out.add("warnings", new JsonArray());
        return out;
    }

    /** forumid, subject, message -> {"discussionid"}; the discussion and its first post are kept. */
    static Object addDiscussion(SchoolServer s, JsonObject user, Params p) {
        JsonObject f = forum(s, user, p.get("forumid"));
        if (f == null || str(f, "type").equals("news")) return exception("cannotcreatediscussion", "Could not create new discussion");
        if (p.get("subject").trim().isEmpty() || p.get("message").trim().isEmpty()) {
            return exception("invalidparameter", "Invalid parameter value detected");
        }
        String discussionId = s.nextId("moodleDiscussions", "id");
        String postId = s.nextId("moodlePosts", "id");
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        s.add("moodleDiscussions", SchoolServer.obj("id", discussionId, "forum", str(f, "id"), "name", p.get("subject"),
                "firstpost", postId));
        s.add("moodlePosts", SchoolServer.obj("id", postId, "discussion", discussionId, "parent", "0",
                "userid", str(user, "id"), "subject", p.get("subject"), "message", p.get("message"), "created", now));
        JsonObject out = new JsonObject();
        out.addProperty("discussionid", Long.parseLong(discussionId));
        out.add("warnings", new JsonArray());
        return out;
    }

    /** discussionid -> {"posts":[...]} with author, parent and reply capability; unknown discussion: an exception. */
    static Object posts(SchoolServer s, JsonObject user, Params p) {
        JsonObject d = s.first("moodleDiscussions", "id", p.get("discussionid"));
        if (d == null || forum(s, user, str(d, "forum")) == null) {
            return exception("invalidrecord", "Can't find data record in database table forum_discussions.");
        }
        JsonArray list = new JsonArray();
        for (JsonObject post : s.where("moodlePosts", "discussion", str(d, "id"))) {
            JsonObject author = s.first("moodleUsers", "id", str(post, "userid"));
            boolean root = str(post, "parent").equals("0");
            JsonObject o = new JsonObject();
            o.add("id", num(post, "id"));
            o.addProperty("subject", str(post, "subject"));
            o.addProperty("replysubject", (str(post, "subject").startsWith("Re: ") ? "" : "Re: ") + str(post, "subject"));
            o.addProperty("message", "<div class=\"text_to_html\">" + str(post, "message") + "</div>");
            o.add("discussionid", num(d, "id"));
            o.addProperty("hasparent", !root);
            o.add("parentid", root ? JsonNull.INSTANCE : num(post, "parent"));
            o.add("timecreated", num(post, "created"));
            JsonObject capabilities = new JsonObject();
            // Reply is always allowed in this stub, whereas Moodle derives this capability from
            // the user's permissions in the forum.
            capabilities.addProperty("reply", true);
            o.add("capabilities", capabilities);
            JsonObject a = new JsonObject();
            a.add("id", num(author, "id"));
            a.addProperty("fullname", str(author, "fullname"));
            JsonObject urls = new JsonObject();
            urls.addProperty("profileimage", picture(author));
            a.add("urls", urls);
            o.add("author", a);
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("posts", list);
        out.add("warnings", new JsonArray());
        return new GsonBuilder().serializeNulls().create().toJson(out); // keeps the root post's "parentid": null
    }

    /** courseids[0] -> {"quizzes":[{id, course, coursemodule, name, intro, sumgrades, grade}]}. */
    static Object quizzes(SchoolServer s, JsonObject user, Params p) {
        JsonArray list = new JsonArray();
        if (enrolled(s, user, p.get("courseids[0]"))) {
            for (JsonObject q : s.where("moodleQuizzes", "course", p.get("courseids[0]"))) {
                JsonObject o = new JsonObject();
                // Only a few quiz fields are sent here, whereas Moodle's
                // mod_quiz_get_quizzes_by_courses returns many more, such as the opening and
                // closing times.
                for (String k : new String[] {"id", "course", "coursemodule"}) o.add(k, num(q, k));
                o.addProperty("name", str(q, "name"));
                o.addProperty("intro", str(q, "intro"));
                o.add("sumgrades", num(q, "sumgrades"));
                o.add("grade", num(q, "grade"));
                list.add(o);
            }
        }
        JsonObject out = new JsonObject();
        out.add("quizzes", list);
        out.add("warnings", new JsonArray());
        return out;
    }

    /** /webservice/pluginfile.php/<module id>/mod_<name>/content/0/<file>?token= -> the file's bytes (403 on a bad token). */
    static Object download(SchoolServer s, Params p) {
        JsonObject token = s.first("moodleTokens", "token", p.get("token"));
        if (token == null) {
            return SchoolServer.Reply.text(403, "application/json", exception("invalidtoken", "Invalid token").toString());
        }
        String[] parts = p.path().substring("/webservice/pluginfile.php/".length()).split("/");
        String moduleId = parts[0];
        String fileName = parts[parts.length - 1];
        JsonObject m = s.first("moodleModules", "id", moduleId);
        JsonObject user = s.first("moodleUsers", "username", str(token, "username"));
        if (m == null || s.first("moodleFiles", "moduleid", moduleId, "filename", fileName) == null
                || !enrolled(s, user, str(m, "courseid"))) {
            return null;
        }
        return SchoolServer.file("moodle/" + fileName);
    }
}
