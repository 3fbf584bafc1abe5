// Stand-in for DataFixerUpper's JsonOps: names JSON (Gson's JsonElement) as the format a Codec reads and writes.
package com.mojang.serialization;

public final class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {}
}
