/*
 * Exercises two mixin classes without the Mixin runtime. The waystone handlers are looked up by
 * name with reflection and invoked on a plain WaystoneBlockBaseMixin instance. Each gets a
 * CallbackInfoReturnable holding the vanilla result, so a test reads back whatever value the
 * handler left in it. For the jukebox, withHeadInjection uses ASM to read the target and mixin
 * class files and copy the mixin's methods into the target. It puts a call to each @Inject handler
 * at the start of its target method and defines the result in a new class loader, whose class the
 * test then drives by reflection. Config.waystonePolicy is a static that is set before each
 * handler call.
 */
package io.mivotro.bca.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import io.mivotro.bca.config.Config;
import io.mivotro.bca.config.ConfigData;
import io.mivotro.bca.mixin.waystones.WaystoneBlockBaseMixin;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.blay09.mods.waystones.api.WaystoneOrigin;
import net.blay09.mods.waystones.block.WaystoneBlockBase;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2619;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.MethodRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Mixin does not run here: the waystone handlers are called directly, and the jukebox mixin's
 *  handler is merged into the jukebox class the way Mixin would do it for a HEAD injection. */
class MixinRulesTest {
    @TempDir
    static Path runDirectory;

    /**
     * JUnit's default lifecycle makes a new test instance per test method, so each test gets its
     * own mixin and block.
     */
    private final WaystoneBlockBaseMixin waystoneMixin = new WaystoneBlockBaseMixin();
    /**
     * Provides default states and the ORIGIN property used to build the waystone states under
     * test.
     */
    private final WaystoneBlockBase waystone = new WaystoneBlockBase(class_4970.class_2251.method_9637());

    @BeforeAll
    static void loadConfig() throws Exception {
        // Prepares the loader over the temporary run directory with no other mods, before any
        // handler reads the config.
        FabricLoader.load(runDirectory, List.of());
    }

    /**
     * Starts from a vanilla progress of 0.1 and returns the value after the handler runs. The
     * three nulls fill the handler's remaining parameters before the callback.
     */
    private float breakSpeed(ConfigData.WaystonePolicy policy, class_2680 state) throws Exception {
        Config.waystonePolicy = policy;
        // Cancellable is true because Mixin's setReturnValue cancels the callback, which throws on
        // a non-cancellable one.
        CallbackInfoReturnable<Float> cir = new CallbackInfoReturnable<>("getDestroyProgress", true, (Float) 0.1f);
        call("slowBreakForBcaWaystone", state, null, null, null, cir);
        return cir.getReturnValue();
    }

    private List<class_1799> drops(ConfigData.WaystonePolicy policy, class_2680 state) throws Exception {
        Config.waystonePolicy = policy;
        // One stack in an immutable list: a handler can only change the result by replacing the
        // return value, not by editing this list.
        List<class_1799> drops = List.of(new class_1799(class_1802.field_8600));
        CallbackInfoReturnable<List<class_1799>> cir = new CallbackInfoReturnable<>("getDrops", true, drops);
        call("suppressDropsForBcaWaystone", state, null, cir);
        return cir.getReturnValue();
    }

    /**
     * Invokes every declared method with that name. If none matches, nothing runs and the caller
     * sees its unchanged starting value. Exceptions thrown by the handler come out wrapped in
     * InvocationTargetException.
     */
    private void call(String name, Object... arguments) throws Exception {
        for (Method method : WaystoneBlockBaseMixin.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                // Needed because the handlers need not be public.
                method.setAccessible(true);
                method.invoke(waystoneMixin, arguments);
            }
        }
    }

    @Test
    void noDropSlowsDungeonWaystonesAndDropsNothing() throws Exception {
        class_2680 dungeon = waystone.defaultState().method_11657(WaystoneBlockBase.ORIGIN, WaystoneOrigin.DUNGEON);
        // Under NO_DROP a dungeon waystone's 0.1 becomes 0.005, checked to within 1e-6, and its
        // single drop is replaced by an empty list.
        assertEquals(0.005f, breakSpeed(ConfigData.WaystonePolicy.NO_DROP, dungeon), 1e-6);
        assertEquals(List.of(), drops(ConfigData.WaystonePolicy.NO_DROP, dungeon));

        for (ConfigData.WaystonePolicy policy : List.of(ConfigData.WaystonePolicy.NORMAL, ConfigData.WaystonePolicy.NO_SPAWN)) {
            // NORMAL and NO_SPAWN keep both the vanilla speed and the drop.
            assertEquals(0.1f, breakSpeed(policy, dungeon));
            assertEquals(1, drops(policy, dungeon).size());
        }
        // Another origin, and a block without the property, are left alone.
        for (class_2680 other : List.of(waystone.defaultState(), class_2246.CHEST.defaultState())) {
            assertEquals(0.1f, breakSpeed(ConfigData.WaystonePolicy.NO_DROP, other));
            assertEquals(1, drops(ConfigData.WaystonePolicy.NO_DROP, other).size());
        }
    }

    @Test
    void jukeboxStoresItsItemWithoutLevel() throws Exception {
        // The target class with JukeboxBlockEntityMixin's handler called first in its methods.
        Class<?> jukebox = withHeadInjection(class_2619.class, JukeboxBlockEntityMixin.class);
        // Built directly, never placed, so the block entity has no level.
        Object blockEntity = jukebox.getConstructor(class_2338.class, class_2680.class)
                .newInstance(new class_2338(0, 64, 0), class_2246.JUKEBOX.defaultState());
        class_1799 disc = new class_1799(class_1802.field_8600);
        // Looked up on the merged class, so the injected handler runs before the original body.
        jukebox.getMethod("setTheItem", class_1799.class).invoke(blockEntity, disc);
        Field item = jukebox.getDeclaredField("field_46507");
        item.setAccessible(true);
        // Identity, not equality: the stored stack must be the very instance passed in.
        assertSame(disc, item.get(blockEntity));
    }

    /** The target class with the mixin's methods, each @Inject(at = @At("HEAD")) handler called
     *  first in its target method, which returns when the handler cancels. */
    private static Class<?> withHeadInjection(Class<?> target, Class<?> mixin) throws Exception {
        ClassNode targetNode = read(target);
        ClassNode mixinNode = read(mixin);
        // Rewrites every reference to the mixin's internal name into the target's, so copied
        // bodies address the target class.
        SimpleRemapper remapper = new SimpleRemapper(mixinNode.name, targetNode.name);
        for (MethodNode handler : mixinNode.methods) {
            // The target keeps its own constructors; copying the mixin's would add a duplicate.
            if (handler.name.equals("<init>")) continue;
            // The exceptions list is null; the remapper then streams the handler's code into this
            // copy.
            MethodNode copy = new MethodNode(handler.access, handler.name, handler.desc, handler.signature, null);
            handler.accept(new MethodRemapper(copy, remapper));
            targetNode.methods.add(copy);
            List<AnnotationNode> annotations = new ArrayList<>();
            if (handler.visibleAnnotations != null) annotations.addAll(handler.visibleAnnotations);
            // Both retention kinds are gathered, so the @Inject annotation is found in whichever
            // list holds it.
            if (handler.invisibleAnnotations != null) annotations.addAll(handler.invisibleAnnotations);
            for (AnnotationNode annotation : annotations) {
                // Matched by descriptor suffix, so any annotation type whose name ends in Inject
                // counts.
                if (annotation.desc.endsWith("/Inject;")) {
                    // ASM keeps annotation values as a flat name, value, name, value list. The
                    // entry after "method" is a list of target names, and only its first is used.
                    String targetMethod = ((List<?>) annotation.values.get(annotation.values.indexOf("method") + 1)).get(0).toString();
                    // Goes into the first method with exactly that name. If no method matches,
                    // nothing is inserted. insert places the call before every existing
                    // instruction.
                    targetNode.methods.stream().filter(m -> m.name.equals(targetMethod)).findFirst()
                            .ifPresent(m -> m.instructions.insert(callAtHead(targetNode.name, m, copy)));
                }
            }
        }
        // COMPUTE_FRAMES rebuilds the stack map frames after the insertion. Returning Object keeps
        // frame computation from loading classes to find a shared superclass.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES) {
            @Override
            protected String getCommonSuperClass(String first, String second) {
                return "java/lang/Object";
            }
        };
        targetNode.accept(writer);
        byte[] bytes = writer.toByteArray();
        // The parent is the test's loader, so everything except the redefined class resolves as
        // usual. This class has the target's name but is a separate class from the one already
        // loaded.
        return new ClassLoader(MixinRulesTest.class.getClassLoader()) {
            Class<?> define() {
                return defineClass(target.getName(), bytes, 0, bytes.length);
            }
        }.define();
    }

    /**
     * Emits: a new CallbackInfo(method name, true) stored in a fresh local; this and every
     * argument loaded; the handler called with the callback last; then a return if it was
     * cancelled. A plain RETURN suits only target methods that return void.
     */
    private static InsnList callAtHead(String owner, MethodNode method, MethodNode handler) {
        String info = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";
        // The first local slot the method does not yet use.
        int slot = method.maxLocals;
        InsnList call = new InsnList();
        call.add(new TypeInsnNode(Opcodes.NEW, info));
        call.add(new InsnNode(Opcodes.DUP));
        call.add(new LdcInsnNode(method.name));
        call.add(new InsnNode(Opcodes.ICONST_1));
        call.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, info, "<init>", "(Ljava/lang/String;Z)V"));
        call.add(new VarInsnNode(Opcodes.ASTORE, slot));
        call.add(new VarInsnNode(Opcodes.ALOAD, 0));
        // Slot 0 is this. Long and double take two slots, so for (long, Object) the arguments load
        // from slots 1 and 3.
        int local = 1;
        for (Type argument : Type.getArgumentTypes(method.desc)) {
            // getOpcode maps ILOAD to the load that matches the type, such as ALOAD for objects
            // and DLOAD for doubles.
            call.add(new VarInsnNode(argument.getOpcode(Opcodes.ILOAD), local));
            local += argument.getSize();
        }
        call.add(new VarInsnNode(Opcodes.ALOAD, slot));
        // INVOKESPECIAL calls the copied handler on this, which also works when the handler is
        // private.
        call.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, owner, handler.name, handler.desc));
        LabelNode goOn = new LabelNode();
        call.add(new VarInsnNode(Opcodes.ALOAD, slot));
        call.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, info, "isCancelled", "()Z"));
        // IFEQ jumps past the return when isCancelled is false, so the original body runs.
        call.add(new JumpInsnNode(Opcodes.IFEQ, goOn));
        call.add(new InsnNode(Opcodes.RETURN));
        call.add(goOn);
        // Makes room for the callback local so the method's frame holds it.
        method.maxLocals = slot + 1;
        return call;
    }

    private static ClassNode read(Class<?> type) throws Exception {
        // Resolved next to the class's package by simple name.
        try (InputStream in = type.getResourceAsStream(type.getSimpleName() + ".class")) {
            ClassNode node = new ClassNode();
            // Flags 0 reads everything, including code and debug information.
            new ClassReader(in.readAllBytes()).accept(node, 0);
            return node;
        }
    }
}
