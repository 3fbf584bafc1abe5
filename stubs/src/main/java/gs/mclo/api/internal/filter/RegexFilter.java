// Stand-in for the mclo.gs Java library's RegexFilter: replaces every match of a pattern.
package gs.mclo.api.internal.filter;

import java.util.regex.Pattern;

public final class RegexFilter extends Filter {
    private final Pattern pattern;
    private final String replacement;

    public RegexFilter(String pattern, String replacement) {
        this.pattern = Pattern.compile(pattern);
        this.replacement = replacement;
    }

    @Override
    public String filter(String content) {
        return pattern.matcher(content).replaceAll(replacement);
    }
}
