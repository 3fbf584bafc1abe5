// Stand-in for the mclo.gs Java library's Log: a log's text and where it comes from, filtered on
// request. Only what this project calls.
package gs.mclo.api;

import gs.mclo.api.internal.filter.FilterList;

public final class Log {
    private final String content;
    private String source;

    public Log(String content) {
        this.content = content;
    }

    public Log setSource(String source) {
        this.source = source;
        return this;
    }

    public String getSource() {
        return source;
    }

    /** The text after each filter in turn. */
    public String getContent(FilterList filters) {
        return filters.apply(content);
    }
}
