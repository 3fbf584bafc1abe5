// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each play payload type, one registry
// per direction. What crosses the stand-in host's connection is the payload encoded with its
// registered codec and decoded on the other side.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry SERVER_TO_CLIENT = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry CLIENT_TO_SERVER = new PayloadTypeRegistry();
    private final Map<class_8710.class_9154<?>, class_9139<? super class_9129, ?>> codecs = new ConcurrentHashMap<>();

    private PayloadTypeRegistry() {
    }

    public static PayloadTypeRegistry playS2C() {
        return SERVER_TO_CLIENT;
    }

    public static PayloadTypeRegistry playC2S() {
        return CLIENT_TO_SERVER;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> type, class_9139<? super class_9129, T> codec) {
        if (codecs.putIfAbsent(type, codec) != null) {
            throw new IllegalArgumentException("Payload type already registered: " + type.id());
        }
    }

    /** The payload as the other side receives it: encoded with its codec, then decoded. */
    @SuppressWarnings("unchecked")
    public class_8710 transfer(class_8710 payload) {
        class_9139<class_9129, class_8710> codec = (class_9139<class_9129, class_8710>) codecs.get(payload.method_56479());
        if (codec == null) {
            throw new IllegalArgumentException("Payload type not registered: " + payload.method_56479().id());
        }
        class_9129 buffer = new class_9129();
        codec.encode(buffer, payload);
        return codec.decode(buffer);
    }
}
