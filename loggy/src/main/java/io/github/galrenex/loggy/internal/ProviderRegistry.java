/*
 * Holds the diagnostic providers contributed to Loggy, keyed by validated ID, until freeze closes
 * registration. register checks the ID, rejects duplicates and blank display text, and stores a
 * Registration; snapshot returns an immutable, ID-ordered copy for readers. Every method
 * synchronizes on the registry, so registering, freezing and snapshots do not interleave.
 */
package io.github.galrenex.loggy.internal;

import io.github.galrenex.loggy.api.DiagnosticProvider;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

public final class ProviderRegistry {
    /**
     * Lowercase letter first, then lowercase letters, digits, underscores or hyphens: my-mod_2
     * passes, while 2mod and MyMod fail.
     */
    private static final Pattern ID = Pattern.compile("[a-z][a-z0-9_-]*");
    private static final Set<String> RESERVED = Set.of("minecraft", "all", "list", "report");
    /**
     * TreeMap keeps IDs sorted, which is what orders snapshot by ID.
     */
    private final Map<String, Registration> providers = new TreeMap<>();
    private boolean frozen;

    public synchronized void register(DiagnosticProvider provider) {
        if (frozen) throw new IllegalStateException("Loggy registration closed when the first server started");
        Objects.requireNonNull(provider, "provider");
        String id = provider.id();
        if (id == null || !ID.matcher(id).matches() || RESERVED.contains(id)) throw new IllegalArgumentException("Invalid or reserved Loggy provider ID: " + id);
        if (providers.containsKey(id)) throw new IllegalArgumentException("Loggy provider already registered: " + id);
        String name = requireText(provider.displayName(), "displayName");
        String description = requireText(provider.description(), "description");
        providers.put(id, new Registration(id, name, description, provider));
    }
    public synchronized void freeze() { frozen = true; }
    public synchronized List<Registration> snapshot() { return List.copyOf(providers.values()); }

    private static String requireText(String value, String field) {
        if (value == null || value.isBlank()) throw new IllegalArgumentException("Provider " + field + " must not be blank");
        return value;
    }

    public record Registration(String id, String displayName, String description, DiagnosticProvider provider) {}
}
