// Stand-in for the mclo.gs Java library's Filter: one change that the service asks to be made to a
// log before it is uploaded.
package gs.mclo.api.internal.filter;

public abstract class Filter {
    public abstract String filter(String content);
}
