// Stand-in for Minecraft 1.21.1's class_5341 (a loot condition): the stand-in keeps a condition's
// data as it was read.
package net.minecraft;

import com.google.gson.JsonObject;

public record class_5341(JsonObject json) {
}
