// Stand-in for Minecraft 1.21.1's save properties (what MinecraftServer.method_27728 returns): only
// the world's generate structures setting.
package net.minecraft;

public class WorldProperties {
    private boolean generateStructures = true;

    public Generation method_28057() {
        return new Generation(generateStructures);
    }

    public void setGenerateStructures(boolean generateStructures) {
        this.generateStructures = generateStructures;
    }

    /** The world's generation options. */
    public record Generation(boolean method_28029) {
    }
}
