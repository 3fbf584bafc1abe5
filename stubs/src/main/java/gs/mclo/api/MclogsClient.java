// Stand-in for the mclo.gs Java library's MclogsClient: the service it talks to, and the Gson that
// reads the service's answers. Only what this project calls.
package gs.mclo.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;

import gs.mclo.api.internal.filter.Filter;
import gs.mclo.api.internal.filter.RegexFilter;

public final class MclogsClient {
    /** The system property that points the library at another service; the real one by default. */
    public static final String API_URL_PROPERTY = "mclogs.api";

    /** The project's name and versions go with each upload through RequestBuilder. */
    public MclogsClient(String projectName, String projectVersion, String minecraftVersion) {
    }

    /** The service, as the system property names it when the call is made. */
    public Instance getInstance() {
        return new Instance(System.getProperty(API_URL_PROPERTY, "https://api.mclo.gs"));
    }

    /**
     * Reads filters by their "type" ("regex": a pattern and its replacement; any other kind is kept
     * as a filter that leaves the text as it is), limits and answers.
     */
    public Gson gson() {
        return new GsonBuilder().registerTypeAdapter(Filter.class, (JsonDeserializer<Filter>) (json, type, context) -> {
            JsonObject filter = json.getAsJsonObject();
            String kind = filter.has("type") ? filter.get("type").getAsString() : "";
            if (kind.equals("regex")) {
                return new RegexFilter(filter.get("pattern").getAsString(), filter.get("replacement").getAsString());
            }
            return new Filter() {
                @Override
                public String filter(String content) {
                    return content;
                }
            };
        }).create();
    }
}
