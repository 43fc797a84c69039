// Stand-in for the Mixin runtime: a Java agent that weaves the mixins named in the loader's metadata into their targets.
package org.spongepowered.tools.agent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class MixinAgent implements ClassFileTransformer, Opcodes {
    private static final String PREFIX = "Lorg/spongepowered/asm/mixin/";
    private final Map<String, List<byte[]>> mixinsByTarget = new HashMap<>();

    public static void premain(String loader, Instrumentation instrumentation) throws IOException {
        MixinAgent agent = new MixinAgent();
        for (String config : configNames(loader)) {
            agent.readConfig(config);
        }
        instrumentation.addTransformer(agent);
    }

    /** The mixin config names that the loader's metadata lists. */
    private static List<String> configNames(String loader) throws IOException {
        List<String> names = new ArrayList<>();
        if ("fabric".equals(loader)) {
            for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
                JsonObject mod = JsonParser.parseString(read(url.openStream())).getAsJsonObject();
                // Only string entries are read here, while Fabric also takes objects with a config
                // and an environment.
                if (mod.has("mixins")) mod.getAsJsonArray("mixins").forEach(e -> names.add(e.getAsString()));
            }
        } else {
            Pattern pattern = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"");
            for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
                Matcher matcher = pattern.matcher(read(url.openStream()));
                while (matcher.find()) names.add(matcher.group(1));
            }
        }
        return names;
    }

    private void readConfig(String config) throws IOException {
        JsonObject json = JsonParser.parseString(read(ClassLoader.getSystemResourceAsStream(config))).getAsJsonObject();
        String pkg = json.get("package").getAsString();
        // The mixins and client arrays are woven here on any side, and server is ignored, while
        // Mixin also reads server and applies client and server entries only on their own side.
        for (String side : new String[]{"mixins", "client"}) {
            if (!json.has(side)) continue;
            for (JsonElement name : json.getAsJsonArray(side)) {
                String path = (pkg + "." + name.getAsString()).replace('.', '/') + ".class";
                byte[] bytes = ClassLoader.getSystemResourceAsStream(path).readAllBytes();
                ClassNode mixin = new ClassNode();
                new ClassReader(bytes).accept(mixin, ClassReader.SKIP_CODE);
                for (Object target : (List<?>) value(annotation(mixin.invisibleAnnotations, "Mixin"), "value")) {
                    mixinsByTarget.computeIfAbsent(((Type) target).getInternalName(), k -> new ArrayList<>()).add(bytes);
                }
            }
        }
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        List<byte[]> mixins = mixinsByTarget.get(className);
        if (mixins == null) return null;
        try {
            ClassNode target = new ClassNode();
            new ClassReader(bytes).accept(target, ClassReader.EXPAND_FRAMES);
            for (byte[] mixin : mixins) {
                ClassNode node = new ClassNode();
                String mixinName = new ClassReader(mixin).getClassName();
                new ClassReader(mixin).accept(new ClassRemapper(node, new SimpleRemapper(mixinName, className)), ClassReader.EXPAND_FRAMES);
                if ((node.access & ACC_INTERFACE) != 0) {
                    applyAccessors(target, node, mixinName);
                } else {
                    applyMixin(target, node);
                }
            }
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            target.accept(writer);
            return writer.toByteArray();
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /** The target implements the accessor interface: each @Accessor gets or sets a field, each @Invoker calls a method. */
    private static void applyAccessors(ClassNode target, ClassNode accessor, String accessorName) {
        target.interfaces.add(accessorName);
        for (MethodNode method : accessor.methods) {
            AnnotationNode field = annotation(method.invisibleAnnotations, "gen/Accessor");
            AnnotationNode invoker = annotation(method.invisibleAnnotations, "gen/Invoker");
            if (field == null && invoker == null) continue;
            // a method the target already has implements the interface as it stands
            if (target.methods.stream().anyMatch(m -> m.name.equals(method.name) && m.desc.equals(method.desc))) continue;
            // The field or method name comes only from the annotation's value here, while Mixin
            // also derives it from a get, set, is, call or invoke prefix of the method name when
            // value is left out.
            Type type = Type.getMethodType(method.desc);
            MethodNode impl = new MethodNode(ACC_PUBLIC, method.name, method.desc, null, null);
            impl.instructions.add(new VarInsnNode(ALOAD, 0));
            loadArgs(impl.instructions, type.getArgumentTypes(), 1);
            if (invoker != null) {
                MethodNode called = find(target, (String) value(invoker, "value"), method.desc);
                int op = (called.access & ACC_PRIVATE) != 0 ? INVOKESPECIAL : INVOKEVIRTUAL;
                impl.instructions.add(new MethodInsnNode(op, target.name, called.name, called.desc));
            } else {
                FieldNode node = target.fields.stream().filter(f -> f.name.equals(value(field, "value"))).findFirst()
                        .orElseThrow(() -> new IllegalStateException("No field " + value(field, "value") + " in " + target.name));
                if (annotation(method.invisibleAnnotations, "Mutable") != null) node.access &= ~ACC_FINAL;
                boolean getter = type.getArgumentTypes().length == 0;
                impl.instructions.add(new FieldInsnNode(getter ? GETFIELD : PUTFIELD, target.name, node.name, node.desc));
            }
            impl.instructions.add(new InsnNode(type.getReturnType().getOpcode(IRETURN)));
            target.methods.add(impl);
        }
    }

    /** Copies the mixin's methods into the target and calls each handler where its annotation says. */
    private static void applyMixin(ClassNode target, ClassNode mixin) {
        // Only methods are copied here, while Mixin also merges the mixin's non-shadow fields and
        // the interfaces it implements into the target.
        for (MethodNode handler : mixin.methods) {
            if (handler.name.equals("<init>") || annotation(handler.invisibleAnnotations, "Shadow") != null) continue;
            target.methods.add(handler);
            AnnotationNode inject = annotation(handler.invisibleAnnotations, "injection/Inject");
            AnnotationNode modify = annotation(handler.visibleAnnotations, "Lcom/llamalad7/mixinextras/injector/ModifyReturnValue;");
            AnnotationNode found = inject != null ? inject : modify;
            if (found == null) continue;
            String at = (String) value((AnnotationNode) ((List<?>) value(found, "at")).get(0), "value");
            // Here @ModifyReturnValue always wraps every return, any at other than HEAD and TAIL
            // is treated as RETURN, and cancellable counts only at HEAD, while Mixin resolves each
            // injection point as written and honours cancellable at any of them.
            for (Object name : (List<?>) value(found, "method")) {
                for (MethodNode method : target.methods) {
                    if (!method.name.equals(name)) continue;
                    if (modify != null) {
                        for (AbstractInsnNode ret : returns(method, "RETURN")) {
                            InsnList call = new InsnList();
                            call.add(new VarInsnNode(ALOAD, 0));
                            call.add(new InsnNode(SWAP));
                            call.add(new MethodInsnNode(INVOKESPECIAL, target.name, handler.name, handler.desc));
                            method.instructions.insertBefore(ret, call);
                        }
                    } else if (at.equals("HEAD")) {
                        method.instructions.insert(callHandler(target, method, handler, Boolean.TRUE.equals(value(inject, "cancellable"))));
                    } else {
                        for (AbstractInsnNode ret : returns(method, at)) {
                            method.instructions.insertBefore(ret, callHandler(target, method, handler, false));
                        }
                    }
                }
            }
        }
    }

    /** Builds a CallbackInfo, calls the handler with the method's arguments and, if cancellable, returns when cancelled. */
    private static InsnList callHandler(ClassNode target, MethodNode method, MethodNode handler, boolean cancellable) {
        Type[] handlerArgs = Type.getArgumentTypes(handler.desc);
        String info = handlerArgs[handlerArgs.length - 1].getInternalName();
        Type[] args = Type.getArgumentTypes(method.desc);
        int slot = method.maxLocals;
        method.maxLocals++;
        InsnList code = new InsnList();
        code.add(new TypeInsnNode(NEW, info));
        code.add(new InsnNode(DUP));
        code.add(new LdcInsnNode(method.name));
        code.add(new InsnNode(cancellable ? ICONST_1 : ICONST_0));
        code.add(new MethodInsnNode(INVOKESPECIAL, info, "<init>", "(Ljava/lang/String;Z)V"));
        code.add(new VarInsnNode(ASTORE, slot));
        code.add(new VarInsnNode(ALOAD, 0));
        if (handlerArgs.length > 1) loadArgs(code, args, 1);
        code.add(new VarInsnNode(ALOAD, slot));
        code.add(new MethodInsnNode(INVOKESPECIAL, target.name, handler.name, handler.desc));
        if (cancellable) {
            LabelNode proceed = new LabelNode();
            code.add(new VarInsnNode(ALOAD, slot));
            code.add(new MethodInsnNode(INVOKEVIRTUAL, info, "isCancelled", "()Z"));
            code.add(new JumpInsnNode(IFEQ, proceed));
            Type returnType = Type.getReturnType(method.desc);
            if (returnType.getSort() != Type.VOID) {
                code.add(new VarInsnNode(ALOAD, slot));
                code.add(new MethodInsnNode(INVOKEVIRTUAL, info, "getReturnValue", "()Ljava/lang/Object;"));
                code.add(new TypeInsnNode(CHECKCAST, returnType.getInternalName()));
            }
            code.add(new InsnNode(returnType.getOpcode(IRETURN)));
            code.add(proceed);
            List<Object> locals = new ArrayList<>();
            locals.add(target.name);
            for (Type arg : args) locals.add(frameType(arg));
            code.add(new FrameNode(F_NEW, locals.size(), locals.toArray(), 0, new Object[0]));
        }
        return code;
    }

    private static Object frameType(Type type) {
        return switch (type.getSort()) {
            case Type.BOOLEAN, Type.BYTE, Type.CHAR, Type.SHORT, Type.INT -> INTEGER;
            case Type.FLOAT -> FLOAT;
            case Type.LONG -> LONG;
            case Type.DOUBLE -> DOUBLE;
            default -> type.getInternalName();
        };
    }

    private static void loadArgs(InsnList code, Type[] args, int slot) {
        for (Type arg : args) {
            code.add(new VarInsnNode(arg.getOpcode(ILOAD), slot));
            slot += arg.getSize();
        }
    }

    /** The return instructions of a method: all of them for RETURN, the last one for TAIL. */
    private static List<AbstractInsnNode> returns(MethodNode method, String at) {
        List<AbstractInsnNode> found = new ArrayList<>();
        for (AbstractInsnNode insn : method.instructions) {
            if (insn.getOpcode() >= IRETURN && insn.getOpcode() <= RETURN) found.add(insn);
        }
        return at.equals("TAIL") ? found.subList(found.size() - 1, found.size()) : found;
    }

    private static MethodNode find(ClassNode target, String name, String desc) {
        return target.methods.stream().filter(m -> m.name.equals(name) && m.desc.equals(desc)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No method " + name + desc + " in " + target.name));
    }

    private static AnnotationNode annotation(List<AnnotationNode> annotations, String name) {
        if (annotations == null) return null;
        String desc = name.startsWith("L") ? name : PREFIX + name + ";";
        return annotations.stream().filter(a -> a.desc.equals(desc)).findFirst().orElse(null);
    }

    private static Object value(AnnotationNode annotation, String key) {
        if (annotation == null || annotation.values == null) return null;
        for (int i = 0; i < annotation.values.size(); i += 2) {
            if (annotation.values.get(i).equals(key)) return annotation.values.get(i + 1);
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        try (in) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
