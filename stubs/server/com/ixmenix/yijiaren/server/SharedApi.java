// Stand-in for the app's server (in-memory): images, client configs and the seed's files.
package com.ixmenix.yijiaren.server;

import static com.ixmenix.yijiaren.server.Answer.error;
import static com.ixmenix.yijiaren.server.Answer.ok;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URLConnection;
import java.util.Map;

/**
 * Image upload (YiClient.upload_image) and download, the client configs MainActivity.getconfig
 * reads, and the files in server-data/files/ (seed.json points at them as "/files/NAME").
 */
public final class SharedApi {

    private SharedApi() {
    }

    public static void register(YiServer server) {
        Store store = server.store();

        // Multipart field "data"; answers bean.ImageUploadResponse (id and three URLs).
        server.route("POST", "/api/v1/images", req -> {
            Request.Part data = req.file("data");
            if (data == null) {
                return error(4001, "没有图片");
            }
            int id = store.addImage(data.contentType(), data.bytes());
            String url = server.url("/api/v1/images/" + id);
            JsonObject image = new JsonObject();
            image.addProperty("id", id);
            image.addProperty("origin_url", url);
            image.addProperty("mid_url", url);
            image.addProperty("thumb_url", url);
            return ok(image);
        });

        server.publicRoute("GET", "/api/v1/images/{id}", req -> {
            Store.Image image = store.image(req.pathParam("id"));
            if (image == null) {
                return error(4004, "图片不存在").status(404);
            }
            return Answer.bytes(image.contentType(), image.bytes());
        });

        // A list of one-key entries read by position from the end: Slogan_link, Enable_withdraw,
        // Ad_1, Ad_2.
        server.publicRoute("GET", "/api/v1/client_configs", req ->
                ok(Map.of("client_configs", server.seed("client_configs"))));

        server.publicRoute("GET", "/files/{name}", req -> {
            String name = req.pathParam("name");
            try (InputStream in = SharedApi.class.getResourceAsStream("/files/" + name)) {
                if (in == null) {
                    return error(4004, "文件不存在").status(404);
                }
                String type = URLConnection.guessContentTypeFromName(name);
                return Answer.bytes(type == null ? "application/octet-stream" : type, in.readAllBytes());
            }
        });
    }
}
