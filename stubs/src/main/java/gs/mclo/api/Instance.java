// Stand-in for the mclo.gs Java library's service instance: the URLs of the service's endpoints.
package gs.mclo.api;

public final class Instance {
    private final String apiBaseUrl;

    public Instance(String apiBaseUrl) {
        this.apiBaseUrl = apiBaseUrl;
    }

    public String getFiltersUrl() {
        return apiBaseUrl + "/1/filters";
    }

    public String getStorageLimitUrl() {
        return apiBaseUrl + "/1/limits";
    }

    public String getLogUploadUrl() {
        return apiBaseUrl + "/1/log";
    }
}
