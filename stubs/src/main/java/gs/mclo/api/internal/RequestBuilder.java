// Stand-in for the mclo.gs Java library's RequestBuilder: builds the HTTP upload request of a
// filtered log (a JSON body with its content and source). Only what this project calls.
package gs.mclo.api.internal;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import gs.mclo.api.Log;
import gs.mclo.api.internal.filter.FilterList;

import java.net.URI;
import java.net.http.HttpRequest;

public final class RequestBuilder {
    private final Gson gson;
    private String projectName;
    private String projectVersion;
    private String minecraftVersion;

    public RequestBuilder(Gson gson) {
        this.gson = gson;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setProjectVersion(String projectVersion) {
        this.projectVersion = projectVersion;
    }

    public void setMinecraftVersion(String minecraftVersion) {
        this.minecraftVersion = minecraftVersion;
    }

    public HttpRequest uploadRequest(String url, Log log, FilterList filters) {
        JsonObject body = new JsonObject();
        body.addProperty("content", log.getContent(filters));
        body.addProperty("source", log.getSource());
        return HttpRequest.newBuilder(URI.create(url))
            .header("Content-Type", "application/json")
            .header("Accept", "application/json")
            .header("User-Agent", projectName + "/" + projectVersion + " (Minecraft " + minecraftVersion + ")")
            .POST(HttpRequest.BodyPublishers.ofString(gson.toJson(body)))
            .build();
    }
}
