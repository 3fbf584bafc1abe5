// Stand-in for the mclo.gs Java library's UploadLogResponse: the service's answer to an upload.
package gs.mclo.api.response;

public final class UploadLogResponse {
    private String url;

    public String getUrl() {
        return url;
    }
}
