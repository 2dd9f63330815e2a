// Part of the stand-in host (not NeoForge's code): a small launch service for the real Mixin library. It boots
// Mixin with the mod's configs and gives a class loader that hands each class of the game, the loader API, the mod
// and the start to the mixin transformer before defining it, as NeoForge's loader does.
package net.neoforged.fml.host;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

public final class MixinLaunch {
	/** Packages whose classes the launch loader defines itself (and so hands to the transformer). */
	private static final String[] OWN = {"net.minecraft.", "com.mojang.", "net.neoforged.neoforge.", "net.neoforged.fml.", "net.neoforged.api.", "software.bernie.", "dev.kosmx.", "qouteall.", "net.mcreator.", "example."};
	private static TransformingLoader loader;
	static IMixinTransformer transformer;

	private MixinLaunch() {
	}

	public static boolean isLaunched(Class<?> c) {
		return c.getClassLoader() instanceof TransformingLoader;
	}

	/** Boots Mixin once, with the mixin configs the mods' neoforge.mods.toml files name, and returns the loader. */
	public static synchronized ClassLoader loader() throws IOException {
		if (loader == null) {
			ClassLoader parent = MixinLaunch.class.getClassLoader();
			loader = new TransformingLoader(parent);
			MixinBootstrap.init();
			// Each mods.toml is scanned line by line, and only a line starting with config= and no
			// space before the = names a mixin config. NeoForge instead parses the file as TOML
			// and reads each [[mixins]] entry's config value.
			for (java.util.Enumeration<URL> tomls = parent.getResources("META-INF/neoforge.mods.toml"); tomls.hasMoreElements();)
				try (InputStream in = tomls.nextElement().openStream()) {
					for (String line : new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).split("\n"))
						if (line.trim().startsWith("config="))
							Mixins.addConfiguration(line.trim().substring(7).replace("\"", ""));
				}
			// The side is fixed to CLIENT, so Mixin applies each config's client mixin lists and
			// never its server lists, unlike NeoForge's launch, which sets the side from the
			// distribution it runs.
			MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
			try {
				Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
				gotoPhase.setAccessible(true);
				gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
				gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Mixin did not start", e);
			}
		}
		return loader;
	}

	static final class TransformingLoader extends ClassLoader {
		static {
			registerAsParallelCapable();
		}

		TransformingLoader(ClassLoader parent) {
			super("mixin-launch", parent);
		}

		private static boolean own(String name) {
			if (name.startsWith(MixinLaunch.class.getName()))
				return false;
			for (String p : OWN)
				if (name.startsWith(p))
					return true;
			return false;
		}

		byte[] original(String name) throws IOException {
			try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
				return in == null ? null : in.readAllBytes();
			}
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			if (!own(name))
				return super.loadClass(name, resolve);
			synchronized (getClassLoadingLock(name)) {
				Class<?> c = findLoadedClass(name);
				if (c == null) {
					byte[] bytes;
					try {
						bytes = original(name);
					} catch (IOException e) {
						throw new ClassNotFoundException(name, e);
					}
					if (bytes == null)
						throw new ClassNotFoundException(name);
					// After the mixin transformer, each owned class also goes through withoutGl, a
					// step NeoForge's loader does not take, so the defined class can differ from
					// what Mixin produced.
					bytes = withoutGl(transformer.transformClassBytes(name, name, bytes));
					c = defineClass(name, bytes, 0, bytes.length);
				}
				if (resolve)
					resolveClass(c);
				return c;
			}
		}
	}

	/** There is no GPU here: a call into OpenGL (org.lwjgl.opengl) that returns nothing does nothing, its arguments
	 * dropped, as the stand-ins' drawing does nothing. */
	static byte[] withoutGl(byte[] bytes) {
		if (!new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1).contains("org/lwjgl/opengl/"))
			return bytes;
		ClassNode node = new ClassNode();
		new ClassReader(bytes).accept(node, 0);
		for (org.objectweb.asm.tree.MethodNode method : node.methods)
			for (org.objectweb.asm.tree.AbstractInsnNode insn : method.instructions.toArray())
				if (insn instanceof org.objectweb.asm.tree.MethodInsnNode call && call.getOpcode() == org.objectweb.asm.Opcodes.INVOKESTATIC
						&& call.owner.startsWith("org/lwjgl/opengl/") && org.objectweb.asm.Type.getReturnType(call.desc) == org.objectweb.asm.Type.VOID_TYPE) {
					org.objectweb.asm.Type[] args = org.objectweb.asm.Type.getArgumentTypes(call.desc);
					for (int i = args.length - 1; i >= 0; i--)
						method.instructions.insertBefore(call, new org.objectweb.asm.tree.InsnNode(args[i].getSize() == 2 ? org.objectweb.asm.Opcodes.POP2 : org.objectweb.asm.Opcodes.POP));
					method.instructions.remove(call);
				}
		org.objectweb.asm.ClassWriter writer = new org.objectweb.asm.ClassWriter(0);
		node.accept(writer);
		return writer.toByteArray();
	}

	/** The Mixin service of the host, found through META-INF/services. */
	public static final class Service extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
		@Override
		public String getName() {
			return "StandInHost";
		}

		@Override
		public boolean isValid() {
			return true;
		}

		@Override
		public void offer(IMixinInternal internal) {
			if (internal instanceof IMixinTransformerFactory factory)
				transformer = factory.createTransformer();
			super.offer(internal);
		}

		@Override
		public IClassProvider getClassProvider() {
			return this;
		}

		@Override
		public IClassBytecodeProvider getBytecodeProvider() {
			return this;
		}

		@Override
		public ITransformerProvider getTransformerProvider() {
			return null;
		}

		@Override
		public IClassTracker getClassTracker() {
			return null;
		}

		@Override
		public IMixinAuditTrail getAuditTrail() {
			return null;
		}

		@Override
		public Collection<String> getPlatformAgents() {
			return List.of("org.spongepowered.asm.launch.platform.MixinPlatformAgentDefault");
		}

		@Override
		public IContainerHandle getPrimaryContainer() {
			return new ContainerHandleVirtual(getName());
		}

		@Override
		public InputStream getResourceAsStream(String name) {
			return MixinLaunch.class.getClassLoader().getResourceAsStream(name);
		}

		@Override
		public URL[] getClassPath() {
			return new URL[0];
		}

		@Override
		public Class<?> findClass(String name) throws ClassNotFoundException {
			return Class.forName(name, true, loader);
		}

		@Override
		public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
			return Class.forName(name, initialize, loader);
		}

		@Override
		public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
			return Class.forName(name, initialize, MixinLaunch.class.getClassLoader());
		}

		@Override
		public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
			return getClassNode(name, true);
		}

		@Override
		public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
			return getClassNode(name, runTransformers, 0);
		}

		@Override
		public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
			byte[] bytes = loader.original(name.replace('/', '.'));
			if (bytes == null)
				throw new ClassNotFoundException(name);
			ClassNode node = new ClassNode();
			new ClassReader(bytes).accept(node, readerFlags);
			return node;
		}
	}

	/** Mixin's global properties, kept in a map. */
	public static final class Properties implements IGlobalPropertyService {
		private record Key(String name) implements IPropertyKey {
		}

		private final Map<IPropertyKey, Object> values = new HashMap<>();

		@Override
		public IPropertyKey resolveKey(String name) {
			return new Key(name);
		}

		@Override
		@SuppressWarnings("unchecked")
		public <T> T getProperty(IPropertyKey key) {
			return (T) values.get(key);
		}

		@Override
		public void setProperty(IPropertyKey key, Object value) {
			values.put(key, value);
		}

		@Override
		@SuppressWarnings("unchecked")
		public <T> T getProperty(IPropertyKey key, T fallback) {
			return (T) values.getOrDefault(key, fallback);
		}

		@Override
		public String getPropertyString(IPropertyKey key, String fallback) {
			Object v = values.get(key);
			return v == null ? fallback : v.toString();
		}
	}
}
