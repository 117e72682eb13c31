// Gallery and events of the school website stand-in: MobileApp.php GetAlbumDetails / GetAlbumImageDetails, the wppa image files, Events.php.
package stubs.server;

import static stubs.server.SchoolServer.obj;
import static stubs.server.SchoolServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GalleryApi {
    static final DateTimeFormatter EVENT_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final String WPPA = "/wp-content/uploads/wppa/";

    private GalleryApi() {
    }

    public static void register(SchoolServer s) {
        s.route("www.school.example/Mobileapp/MobileApp.php", p -> mobileApp(s, p));
        // The app strips "www." from the website URL before adding the image path
        s.route("school.example" + WPPA, p -> SchoolServer.file("wppa/" + p.path().substring(WPPA.length())));
        s.route("www.school-portal.example/Mobileapp/Events.php", p -> events(s, p.get("SchoolCode")));
    }

    /** MethodName (query) GetAlbumDetails or GetAlbumImageDetails; any other method: not found. */
    static Object mobileApp(SchoolServer s, Params p) {
        switch (p.get("MethodName")) {
            case "GetAlbumDetails":
                return albums(s, p.get("SchoolCode"));
            case "GetAlbumImageDetails":
                return images(s, p.get("SchoolCode"), p.get("AlbumId"));
            default:
                return null;
        }
    }

    /**
     * SchoolCode -> {"status":"1","Album":[{"Year", "Gallery":[{"Child Id","Album Name"}]}]}, newest year first, the
     * albums of a year in AlbumId order; an unknown school: {"status":"0"}.
     */
    static JsonObject albums(SchoolServer s, String code) {
        if (s.school(code) == null) return obj("status", "0");
        List<JsonObject> rows = new ArrayList<>(s.where("galleryAlbums", "SCHOOLCODE", code));
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, "YEAR")).reversed()
                .thenComparing(r -> Long.parseLong(str(r, "AlbumId"))));
        Map<String, JsonArray> years = new LinkedHashMap<>();
        for (JsonObject row : rows) {
            years.computeIfAbsent(str(row, "YEAR"), y -> new JsonArray())
                    .add(obj("Child Id", str(row, "AlbumId"), "Album Name", str(row, "AlbumName")));
        }
        JsonArray album = new JsonArray();
        years.forEach((year, gallery) -> {
            JsonObject o = obj("Year", year);
            o.add("Gallery", gallery);
            album.add(o);
        });
        JsonObject out = obj("status", "1");
        out.add("Album", album);
        return out;
    }

    /** SchoolCode, AlbumId -> {"info":[{"Image Name"}]}: every image of the album (the app asks no page), in data order. */
    static JsonObject images(SchoolServer s, String code, String albumId) {
        JsonArray info = new JsonArray();
        for (JsonObject row : s.where("galleryImages", "SCHOOLCODE", code, "AlbumId", albumId)) {
            info.add(obj("Image Name", str(row, "ImageName")));
        }
        JsonObject out = new JsonObject();
        out.add("info", info);
        return out;
    }

    /** SchoolCode -> {"Events":[{"DATEFROM","DATETO","DESCRIPTION"}]} ("dd-MM-yyyy"), by start date; none: an empty array. */
    static JsonObject events(SchoolServer s, String code) {
        List<JsonObject> rows = new ArrayList<>(s.where("schoolEvents", "SCHOOLCODE", code));
        rows.sort(Comparator.comparing(r -> LocalDate.parse(str(r, "DATEFROM"), EVENT_DATE)));
        JsonArray events = new JsonArray();
        for (JsonObject row : rows) events.add(SchoolServer.pick(row, "DATEFROM", "DATETO", "DESCRIPTION"));
        JsonObject out = new JsonObject();
        out.add("Events", events);
        return out;
    }
}
