// Stand-in for the app's REST backend, for tests and the launcher.
package standin;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Base64;
import java.util.Map;

/**
 * Serves the images the stand-in hands out: each image the seed names (the home banner, clinic
 * tiles, insurance cards, blog posts) and the default avatar, at /assets-images/, /blog/images/ and
 * /images/, as a small plain placeholder (one solid shape) kept in stubs/server/standin/images/
 * (read as seed.json is read), and each user's avatar at /user-avatar?id= (the uploaded one, else
 * the default avatar).
 */
public final class ImageEndpoints {
    private ImageEndpoints() {}

    public static void register(Map<String, Handler> routes) {
        for (String folder : new String[] {"/assets-images/", "/blog/images/", "/images/"})
            routes.put("GET " + folder, (req, state) -> placeholder(req.path.substring(req.path.lastIndexOf('/') + 1)));
        routes.put("GET /user-avatar", ImageEndpoints::avatar);
    }

    /** Param id (a user's or a seeded doctor's user): the avatar the user uploaded, else the default avatar. */
    static Response avatar(Request req, State state) throws IOException {
        int id = req.intParam("id", -1);
        JsonObject user = state.user(id);
        if (user != null && user.has("avatarImage")) return Response.raw(Base64.getDecoder().decode(user.get("avatarImage").getAsString()));
        return user != null || ThreadEndpoints.doctorOfUser(state, id) != null ? placeholder("default-avatar.png") : Response.notFound(req.path);
    }

    /** The placeholder image file of that name, read as seed.json is (State.file). */
    static Response placeholder(String name) throws IOException {
        byte[] bytes = State.file("stubs/server/standin/images/" + name, "standin/images/" + name);
        return bytes == null ? Response.notFound("/" + name) : Response.raw(bytes);
    }
}
