// Stand-in for the mclo.gs Java library's Limits: the most bytes and lines the service stores of
// one log, as its limits endpoint answers them.
package gs.mclo.api.response;

public final class Limits {
    private int maxLength;
    private int maxLines;

    public int getMaxLength() {
        return maxLength;
    }

    public int getMaxLines() {
        return maxLines;
    }
}
