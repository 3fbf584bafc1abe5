// Stand-in for Minecraft 1.21.1's class_2960 (a namespaced identifier, "namespace:path"): only what
// this project calls.
package net.minecraft;

import java.util.Objects;
import java.util.function.UnaryOperator;
import java.util.regex.Pattern;

public final class class_2960 {
    private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9_.-]+");
    private static final Pattern PATH = Pattern.compile("[a-z0-9_./-]+");
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        if (!NAMESPACE.matcher(namespace).matches() || !PATH.matcher(path).matches()) {
            throw new IllegalArgumentException("Invalid identifier: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    /** From a namespace and a path. */
    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    /** From "namespace:path"; without a colon the namespace is "minecraft". Invalid text throws. */
    public static class_2960 method_60654(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? method_60656(id) : new class_2960(id.substring(0, colon), id.substring(colon + 1));
    }

    /** A path in the "minecraft" namespace. */
    public static class_2960 method_60656(String path) {
        return new class_2960("minecraft", path);
    }

    /** Like method_60654, but null for text that is no identifier. */
    public static class_2960 method_12829(String id) {
        try {
            return method_60654(id);
        } catch (IllegalArgumentException invalid) {
            return null;
        }
    }

    public String method_12836() {
        return namespace;
    }

    public String method_12832() {
        return path;
    }

    /** The same namespace with the path changed by the function. */
    public class_2960 method_45134(UnaryOperator<String> function) {
        return new class_2960(namespace, function.apply(path));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
