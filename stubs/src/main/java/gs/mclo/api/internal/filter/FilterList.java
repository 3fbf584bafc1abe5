// Stand-in for the mclo.gs Java library's FilterList: the service's filters, applied in order.
package gs.mclo.api.internal.filter;

public final class FilterList {
    private final Filter[] filters;

    public FilterList(Filter[] filters) {
        this.filters = filters;
    }

    public Filter[] getFilters() {
        return filters;
    }

    public String apply(String content) {
        for (Filter filter : filters) {
            content = filter.filter(content);
        }
        return content;
    }
}
