// Stand-in for Minecraft 1.21.1's class_9135 (the basic stream codecs): only the string codecs
// this project uses.
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public final class class_9135 {
    /** A string of at most 32767 characters. */
    public static final class_9139<ByteBuf, String> field_48554 = method_56364(32767);

    private class_9135() {
    }

    /** A UTF-8 string of at most maxLength characters, after its byte length. */
    public static class_9139<ByteBuf, String> method_56364(int maxLength) {
        return new class_9139<>() {
            @Override
            public String decode(ByteBuf buffer) {
                byte[] bytes = new byte[buffer.readInt()];
                buffer.readBytes(bytes);
                return check(new String(bytes, StandardCharsets.UTF_8));
            }

            @Override
            public void encode(ByteBuf buffer, String value) {
                byte[] bytes = check(value).getBytes(StandardCharsets.UTF_8);
                buffer.writeInt(bytes.length);
                buffer.writeBytes(bytes);
            }

            private String check(String value) {
                if (value.length() > maxLength) {
                    throw new IllegalArgumentException("String longer than " + maxLength + " characters");
                }
                return value;
            }
        };
    }
}
