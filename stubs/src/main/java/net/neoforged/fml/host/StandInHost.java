// Stand-in for the NeoForge loader and the game host: not their code. It does in one process, as single-player,
// what NeoForge does when it loads a mod: builds the buses, constructs the @Mod class, registers the
// @EventBusSubscriber classes, fires the registration and setup events, starts a server with one player, plays
// the client side beside it and ticks both. The example and the tests drive it with typed actions.
package net.neoforged.fml.host;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.util.thread.SidedThreadGroups;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.INBTSerializable;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class StandInHost {
	private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
	private static volatile StandInHost instance;
	private final IEventBus modBus = BusBuilder.builder().build();
	private final ExecutorService serverThread = Executors.newSingleThreadExecutor(r -> daemon(new Thread(SidedThreadGroups.SERVER, r, "Server thread")));
	private final ExecutorService clientThread = Executors.newSingleThreadExecutor(r -> daemon(new Thread(SidedThreadGroups.CLIENT, r, "Render thread")));
	private final Queue<Runnable> clientTasks = new ConcurrentLinkedQueue<>();
	private final Connection serverConnection = new Connection();
	private final Connection clientConnection = new Connection();
	private final List<Class<?>> modClasses = new ArrayList<>();
	/** The typed actions of the example, by their first word. */
	private final Map<String, Function<String[], String>> actions = new LinkedHashMap<>();
	private String modId;
	private Object mod;
	private MinecraftServer server;
	private ServerPlayer player;
	private ClientLevel clientLevel;
	private LocalPlayer localPlayer;

	private StandInHost() {
		actions.put("status", a -> status());
		actions.put("tick", a -> {
			tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
			return "ticked " + (a.length > 1 ? a[1] : "1");
		});
		actions.put("give", this::give);
		actions.put("equip", this::equip);
		actions.put("select", this::select);
		actions.put("use", a -> use());
		actions.put("attack", a -> attack());
		actions.put("key", this::key);
		actions.put("spawn", this::spawn);
		actions.put("place", this::place);
		actions.put("useon", this::useon);
		actions.put("screen", a -> HostScreens.screen(this));
		actions.put("click", a -> HostScreens.click(this, HostScreens.rest(a)));
		actions.put("command", a -> HostScreens.command(this, HostScreens.rest(a)));
		actions.put("sleep", a -> sleep());
		actions.put("relog", a -> relog());
		actions.put("mouse", this::mouse);
		actions.put("hold", a -> "holding " + a[1] + press(keyMapping(a[1]), true));
		actions.put("release", a -> "released " + a[1] + press(keyMapping(a[1]), false));
		actions.put("scroll", this::scroll);
		actions.put("look", this::look);
	}

	private static Thread daemon(Thread t) {
		t.setDaemon(true);
		return t;
	}

	/** Boots the mod once per process, as the example does; later calls return the same host. */
	public static synchronized StandInHost boot() {
		if (instance == null) {
			StandInHost host = new StandInHost();
			instance = host;
			host.start();
		}
		return instance;
	}

	public static StandInHost get() {
		return instance;
	}

	// loading the mod
	private void start() {
		try {
			scanModClasses();
			loadLanguage();
			loadDamageTypes();
			constructMod();
			registerSubscribers();
			fireModEvents();
			startServerAndClient();
		} catch (Exception e) {
			throw new IllegalStateException("The mod failed to load", e);
		}
	}

	private void scanModClasses() throws Exception {
		ClassLoader loader = StandInHost.class.getClassLoader();
		URL toml = loader.getResource(MODS_TOML);
		if (toml == null)
			throw new IllegalStateException(MODS_TOML + " is not on the class path");
		List<String> names = new ArrayList<>();
		if (toml.getProtocol().equals("jar")) {
			try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
				jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).forEach(names::add);
			}
		} else {
			Path root = new File(toml.toURI()).toPath().getParent().getParent();
			try (Stream<Path> files = Files.walk(root)) {
				files.map(p -> root.relativize(p).toString().replace(File.separatorChar, '/')).filter(n -> n.endsWith(".class")).forEach(names::add);
			}
		}
		names.sort(Comparator.naturalOrder());
		List<String> mixinPackages = mixinPackages(loader);
		for (String n : names) {
			if (n.equals("module-info.class") || mixinPackages.stream().anyMatch(n::startsWith))
				continue;
			try {
				modClasses.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, loader));
			} catch (Throwable t) {
				// a class that can't be linked here is left out, as a loader would
			}
		}
	}

	/** The packages of the mixin configs the mod's neoforge.mods.toml names: mixin classes are never loaded as such. */
	private static List<String> mixinPackages(ClassLoader loader) throws Exception {
		List<String> out = new ArrayList<>();
		try (InputStream toml = loader.getResourceAsStream(MODS_TOML)) {
			for (String line : new String(toml.readAllBytes(), StandardCharsets.UTF_8).split("\n"))
				if (line.trim().startsWith("config="))
					try (InputStream json = loader.getResourceAsStream(line.trim().substring(7).replace("\"", ""))) {
						if (json != null)
							out.add(JsonParser.parseReader(new InputStreamReader(json, StandardCharsets.UTF_8)).getAsJsonObject().get("package").getAsString().replace('.', '/') + "/");
					}
		}
		return out;
	}

	private void loadLanguage() throws Exception {
		for (Class<?> c : modClasses)
			if (c.isAnnotationPresent(Mod.class))
				modId = c.getAnnotation(Mod.class).value();
		if (modId == null)
			throw new IllegalStateException("No @Mod class found");
		net.neoforged.fml.ModList.get().add(modId);
		try (InputStream in = StandInHost.class.getClassLoader().getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
			if (in != null) {
				JsonObject lang = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
				lang.entrySet().forEach(e -> MutableComponent.LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
			}
		}
	}

	/** The mod's data/MODID/damage_type/*.json files go into the damage_type registry under their file name; the
	 * damage type tags its data/minecraft/tags/damage_type/*.json files name get their values. */
	private void loadDamageTypes() throws Exception {
		ClassLoader loader = StandInHost.class.getClassLoader();
		String tags = "data/minecraft/tags/damage_type/";
		for (String name : jsonFiles(loader, tags))
			try (InputStream in = loader.getResourceAsStream(name)) {
				java.util.Set<ResourceLocation> members = net.minecraft.tags.TagKey.create(net.minecraft.world.damagesource.DamageTypes.REGISTRY, ResourceLocation.withDefaultNamespace(name.substring(tags.length(), name.length() - 5))).members();
				JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("values").forEach(v -> members.add(ResourceLocation.parse(v.getAsString())));
			}
		String folder = "data/" + modId + "/damage_type/";
		List<String> names = jsonFiles(loader, folder);
		@SuppressWarnings({"unchecked", "rawtypes"})
		MappedRegistry<net.minecraft.world.damagesource.DamageType> registry = (MappedRegistry) BuiltInRegistries.byKey(net.minecraft.world.damagesource.DamageTypes.REGISTRY);
		for (String name : names)
			try (InputStream in = loader.getResourceAsStream(name)) {
				JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
				String path = name.substring(folder.length(), name.length() - 5);
				registry.register(ResourceLocation.fromNamespaceAndPath(modId, path), new net.minecraft.world.damagesource.DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
			}
	}

	/** The .json resources directly in the folder, from a jar or a directory. */
	private static List<String> jsonFiles(ClassLoader loader, String folder) throws Exception {
		URL url = loader.getResource(folder);
		List<String> names = new ArrayList<>();
		if (url == null)
			return names;
		if (url.getProtocol().equals("jar")) {
			try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
				jar.stream().map(e -> e.getName()).filter(n -> n.startsWith(folder) && n.endsWith(".json")).forEach(names::add);
			}
		} else {
			try (Stream<Path> files = Files.list(new File(url.toURI()).toPath())) {
				files.map(f -> folder + f.getFileName()).filter(n -> n.endsWith(".json")).forEach(names::add);
			}
		}
		return names;
	}

	private void constructMod() throws Exception {
		for (Class<?> c : modClasses) {
			if (!c.isAnnotationPresent(Mod.class))
				continue;
			Constructor<?> ctor = c.getConstructors()[0];
			Object[] args = new Object[ctor.getParameterCount()];
			Class<?>[] types = ctor.getParameterTypes();
			for (int i = 0; i < args.length; i++)
				args[i] = types[i] == IEventBus.class ? modBus : types[i] == ModContainer.class ? new ModContainer(modId) : types[i] == Dist.class ? Dist.CLIENT : null;
			mod = ctor.newInstance(args);
		}
	}

	private void registerSubscribers() {
		for (Class<?> c : modClasses) {
			EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
			// The Dists in value() are never looked at, so a subscriber limited to
			// DEDICATED_SERVER is registered too. NeoForge registers a class only on the Dists it
			// names.
			if (sub == null || !sub.modid().isEmpty() && !sub.modid().equals(modId))
				continue;
			try {
				(sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
			} catch (IllegalArgumentException noListeners) {
				// a subscriber class with no static listener methods
			}
		}
	}

	/** The mod-bus events the code listens to, in NeoForge's order. */
	private void fireModEvents() {
		// the game's own effects are in their registry before the mods' (the game's bootstrap)
		net.minecraft.world.effect.MobEffects.REGENERATION.value();
		List<MappedRegistry<?>> registries = new ArrayList<>(BuiltInRegistries.all());
		registries.sort(Comparator.comparingInt(r -> r.key() == Registries.ARMOR_MATERIAL ? -1 : r.key() == Registries.BLOCK ? 0 : r.key() == Registries.ITEM ? 1 : 2));
		for (MappedRegistry<?> r : registries)
			modBus.post(new RegisterEvent(r.key()));
		// entity attributes and spawn placements
		modBus.post(new net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent());
		modBus.post(new net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent());
		modBus.post(new net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent());
		modBus.post(new FMLCommonSetupEvent()).runQueuedWork();
		modBus.post(new RegisterPayloadHandlersEvent());
		modBus.post(new FMLClientSetupEvent()).runQueuedWork();
		modBus.post(new net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent(Minecraft.getInstance().options));
		modBus.post(new net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent());
		// the client's first resource load: its reload listeners run, and the shaders load
		modBus.post(new net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent()).listeners.forEach(l -> {
			if (l instanceof net.minecraft.server.packs.resources.ResourceManagerReloadListener r)
				r.onResourceManagerReload(Minecraft.getInstance().getResourceManager());
		});
		modBus.post(new net.neoforged.neoforge.client.event.RegisterShadersEvent(Minecraft.getInstance().getResourceManager()));
		// client registration events
		modBus.post(new net.neoforged.neoforge.client.event.RegisterMenuScreensEvent());
		modBus.post(new net.neoforged.neoforge.client.event.EntityRenderersEvent.RegisterRenderers());
		addRenderLayers();
		modBus.post(new net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent(Minecraft.getInstance().particleEngine));
	}

	/** Builds a renderer from each registered provider, and the two player renderers, for the mods to add their layers to. */
	private void addRenderLayers() {
		net.minecraft.client.renderer.entity.EntityRendererProvider.Context context = new net.minecraft.client.renderer.entity.EntityRendererProvider.Context();
		Map<net.minecraft.world.entity.EntityType<?>, net.minecraft.client.renderer.entity.EntityRenderer<?>> renderers = new LinkedHashMap<>();
		net.neoforged.neoforge.client.event.EntityRenderersEvent.PROVIDERS.forEach((type, provider) -> renderers.put(type, provider.create(context)));
		Map<net.minecraft.client.resources.PlayerSkin.Model, net.minecraft.client.renderer.entity.player.PlayerRenderer> skins = new LinkedHashMap<>();
		skins.put(net.minecraft.client.resources.PlayerSkin.Model.WIDE, new net.minecraft.client.renderer.entity.player.PlayerRenderer(context, false));
		skins.put(net.minecraft.client.resources.PlayerSkin.Model.SLIM, new net.minecraft.client.renderer.entity.player.PlayerRenderer(context, true));
		modBus.post(new net.neoforged.neoforge.client.event.EntityRenderersEvent.AddLayers(renderers, skins));
	}

	private void startServerAndClient() {
		onServer(() -> {
			server = new MinecraftServer();
			addGameRecipes();
			player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes(StandardCharsets.UTF_8)), "Dev"));
			player.moveTo(0.5, 64, 0.5, 0, 0);
			// server commands
			NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.RegisterCommandsEvent(HostScreens.COMMANDS));
		});
		onClient(() -> {
			clientLevel = new ClientLevel(server.overworld());
			Minecraft.getInstance().level = clientLevel;
			newLocalPlayer();
			Minecraft.getInstance().addInitialScreens(new ArrayList<>());
		});
		onServer(() -> {
			server.overworld().addFreshEntity(player);
			server.getPlayerList().getPlayers().add(player);
			NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
		});
	}

	/** A few of the game's recipes (one crafting, one smelting, one smithing), as its data packs give them. */
	private void addGameRecipes() {
		server.overworld().getRecipeManager().replaceRecipes(List.of(
				new net.minecraft.world.item.crafting.RecipeHolder<>(ResourceLocation.parse("oak_planks"), new net.minecraft.world.item.crafting.ShapelessRecipe("", net.minecraft.world.item.crafting.CraftingBookCategory.MISC, new ItemStack(Items.OAK_PLANKS, 4), List.of(net.minecraft.world.item.crafting.Ingredient.of(Items.OAK_LOG)))),
				new net.minecraft.world.item.crafting.RecipeHolder<>(ResourceLocation.parse("iron_ingot"), new net.minecraft.world.item.crafting.SmeltingRecipe("", net.minecraft.world.item.crafting.CookingBookCategory.MISC, net.minecraft.world.item.crafting.Ingredient.of(Items.RAW_IRON), new ItemStack(Items.IRON_INGOT), 0.7F, 200)),
				new net.minecraft.world.item.crafting.RecipeHolder<>(ResourceLocation.parse("netherite_sword_smithing"), new net.minecraft.world.item.crafting.SmithingTransformRecipe(net.minecraft.world.item.crafting.Ingredient.of(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE),
						net.minecraft.world.item.crafting.Ingredient.of(Items.DIAMOND_SWORD), net.minecraft.world.item.crafting.Ingredient.of(Items.NETHERITE_INGOT), new ItemStack(Items.NETHERITE_SWORD)))));
	}

	/** The client's player for the server's, with its id, as the game's login packet makes it. */
	private void newLocalPlayer() {
		localPlayer = new LocalPlayer(clientLevel, player.getGameProfile());
		localPlayer.setId(player.getId());
		clientLevel.setLocalPlayer(localPlayer);
		Minecraft.getInstance().player = localPlayer;
		localPlayer.copyFrom(player);
		lastInput = "0.0 0.0 false";
	}

	// the running game
	public IEventBus modBus() {
		return modBus;
	}

	public Object mod() {
		return mod;
	}

	public MinecraftServer server() {
		return server;
	}

	public ServerLevel overworld() {
		return server.overworld();
	}

	public ServerPlayer player() {
		return player;
	}

	public LocalPlayer localPlayer() {
		return localPlayer;
	}

	public ClientLevel clientLevel() {
		return clientLevel;
	}

	public Connection serverConnection() {
		return serverConnection;
	}

	public Connection clientConnection() {
		return clientConnection;
	}

	/** Work for a side's main thread, run at the start of that side's next tick. */
	public CompletableFuture<Void> enqueue(boolean serverSide, Runnable work) {
		CompletableFuture<Void> done = new CompletableFuture<>();
		Runnable task = () -> {
			try {
				work.run();
				done.complete(null);
			} catch (Throwable t) {
				done.completeExceptionally(t);
			}
		};
		if (serverSide)
			server.execute(task);
		else
			clientTasks.add(task);
		return done;
	}

	public void onServer(Runnable work) {
		onServer(() -> {
			work.run();
			return null;
		});
	}

	public <T> T onServer(Callable<T> work) {
		return runOn(serverThread, SidedThreadGroups.SERVER, work);
	}

	public void onClient(Runnable work) {
		runOn(clientThread, SidedThreadGroups.CLIENT, () -> {
			work.run();
			return null;
		});
	}

	private static <T> T runOn(ExecutorService thread, ThreadGroup group, Callable<T> work) {
		try {
			if (Thread.currentThread().getThreadGroup() == group)
				return work.call();
			return thread.submit(work).get();
		} catch (ExecutionException e) {
			if (e.getCause() instanceof RuntimeException r)
				throw r;
			if (e.getCause() instanceof Error err)
				throw err;
			throw new IllegalStateException(e.getCause());
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** One game tick: the server's (its tick events around the level and entity ticks), then the client's. */
	public void tick(int n) {
		// Time passes only through this method. Unlike the game, neither side ticks by itself, and
		// each server tick is followed by exactly one client tick.
		for (int i = 0; i < n; i++) {
			onServer(() -> {
				NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(server));
				server.tickServer();
				NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
			});
			onClient(this::clientTick);
		}
	}

	private void clientTick() {
		if (clientLevel.source() != player.serverLevel()) {
			clientLevel = new ClientLevel(player.serverLevel());
			clientLevel.setLocalPlayer(localPlayer);
			localPlayer.setLevel(clientLevel);
			Minecraft.getInstance().level = clientLevel;
		}
		// The client player takes the server player's state each tick, where the game updates it
		// through packets.
		localPlayer.copyFrom(player);
		net.minecraft.world.phys.Vec3 copied = localPlayer.position();
		Runnable task;
		while ((task = clientTasks.poll()) != null)
			task.run();
		NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
		clientLevel.tick(() -> true);
		clientLevel.animateTick(localPlayer.getBlockX(), localPlayer.getBlockY(), localPlayer.getBlockZ());
		NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(localPlayer));
		sendMovementInput();
		NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(localPlayer));
		NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
		Minecraft minecraft = Minecraft.getInstance();
		minecraft.levelRenderer.tick();
		minecraft.particleEngine.tick();
		NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.RenderFrameEvent.Pre(minecraft.getTimer()));
		minecraft.gameRenderer.render(minecraft.getTimer(), true);
		NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.RenderFrameEvent.Post(minecraft.getTimer()));
		// where the client moved its player (the mod's flight steering), the move reaches the server, as the game's move packet does
		net.minecraft.world.phys.Vec3 moved = localPlayer.position();
		if (!moved.equals(copied))
			server.execute(() -> player.setPos(moved.x, moved.y, moved.z));
	}

	/** The movement keys held on the client fill the local player's input, MovementInputUpdateEvent is posted (its
	 * subscribers may change the input), and the input reaches the server player, as the game's input packet carries it. */
	private void sendMovementInput() {
		net.minecraft.client.Options o = Minecraft.getInstance().options;
		net.minecraft.client.player.Input in = localPlayer.input;
		in.up = o.keyUp.isDown();
		in.down = o.keyDown.isDown();
		in.left = o.keyLeft.isDown();
		in.right = o.keyRight.isDown();
		in.jumping = o.keyJump.isDown();
		in.shiftKeyDown = o.keyShift.isDown();
		// No slowdown for sneaking or item use scales these impulses. The game's player scales
		// them down before MovementInputUpdateEvent is posted.
		in.forwardImpulse = (in.up ? 1 : 0) - (in.down ? 1 : 0);
		in.leftImpulse = (in.left ? 1 : 0) - (in.right ? 1 : 0);
		NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.MovementInputUpdateEvent(localPlayer, in));
		float forward = in.forwardImpulse;
		float strafe = in.leftImpulse;
		boolean sneaking = in.shiftKeyDown;
		String input = forward + " " + strafe + " " + sneaking;
		if (!input.equals(lastInput)) {
			lastInput = input;
			server.execute(() -> {
				player.zza = forward;
				player.xxa = strafe;
				player.setShiftKeyDown(sneaking);
			});
		}
	}

	private String lastInput = "0.0 0.0 false";

	// the typed actions
	/** Runs one action line and returns what it prints; an unknown action or name gives an error line. */
	public String run(String line) {
		String[] words = line.trim().split("\\s+");
		Function<String[], String> action = actions.get(words[0]);
		if (action == null)
			return "error: unknown action '" + words[0] + "'";
		try {
			return action.apply(words);
		} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
			return "error: " + (e.getMessage() == null ? "bad arguments" : e.getMessage());
		}
	}

	/** The client side of a menu the server opened (ServerPlayer.openMenu with extra data). */
	public void openClientMenu(net.minecraft.world.inventory.MenuType<?> type, int id, Component title, net.minecraft.network.RegistryFriendlyByteBuf data) {
		HostScreens.openClientMenu(this, type, id, title, data);
	}

	public void addAction(String name, Function<String[], String> action) {
		actions.put(name, action);
	}

	public static Item item(String name) {
		ResourceLocation id = ResourceLocation.tryParse(name);
		Item item = id == null ? null : BuiltInRegistries.ITEM.get(id);
		if (item == null || item == Items.AIR)
			throw new IllegalArgumentException("unknown item '" + name + "'");
		return item;
	}

	private String give(String[] a) {
		Item item = item(a[1]);
		int count = a.length > 2 ? Integer.parseInt(a[2]) : 1;
		return onServer(() -> player.getInventory().add(new ItemStack(item, count)) ? "gave " + count + " " + a[1] : "error: inventory full");
	}

	private String equip(String[] a) {
		EquipmentSlot slot = EquipmentSlot.byName(a[1]);
		Item item = item(a[2]);
		onServer(() -> player.setItemSlot(slot, new ItemStack(item)));
		return "equipped " + a[2] + " on " + a[1];
	}

	/** The player lies down where it stands, as a bed makes it sleep. */
	private String sleep() {
		return onServer(() -> {
			// No bed, time of day or monster check happens here, unlike sleeping in a bed in the
			// game, which can refuse.
			player.startSleeping(player.blockPosition());
			return "sleeping at " + player.position();
		});
	}

	/** The player leaves and joins again, as the game's player list does it: it logs out, its data is saved, and a new
	 * ServerPlayer loaded from that data joins the level and logs in; the client gets a new player with its id. */
	private String relog() {
		onClient(() -> {
			NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent.LoggingOut(localPlayer));
			Minecraft.getInstance().setScreen(null);
		});
		onServer(() -> {
			NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
			net.minecraft.nbt.CompoundTag data = player.saveWithoutId(new net.minecraft.nbt.CompoundTag());
			ServerLevel level = player.serverLevel();
			player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
			server.getPlayerList().getPlayers().remove(player);
			player = new ServerPlayer(server, level, player.getGameProfile());
			player.load(data);
			level.addFreshEntity(player);
			server.getPlayerList().getPlayers().add(player);
		});
		onClient(this::newLocalPlayer);
		onServer(() -> NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player)));
		return "logged out and in again as " + describe(player);
	}

	private String select(String[] a) {
		int slot = Integer.parseInt(a[1]);
		if (slot < 0 || slot > 8)
			throw new IllegalArgumentException("hotbar slot must be 0-8");
		onServer(() -> player.getInventory().selected = slot);
		return "selected slot " + slot;
	}

	/** Right click with the main hand: the entity under the crosshair is interacted with on both sides; when neither
	 * side took it, the item's use runs on the client, then on the server. */
	private String use() {
		if (clickCancelled(1))
			return "use cancelled on the client";
		// 4.5 is the game's default block reach. The game's default entity reach is 3 in survival.
		Entity looked = onServer(() -> lookedAtEntity(4.5));
		if (looked != null) {
			net.minecraft.world.InteractionResult[] client = new net.minecraft.world.InteractionResult[1];
			onClient(() -> client[0] = interactOn(localPlayer, looked));
			net.minecraft.world.InteractionResult interaction = onServer(() -> interactOn(player, looked));
			if (client[0].consumesAction() || interaction.consumesAction())
				return "interacted with " + describe(looked) + ": " + interaction;
		}
		onClient(() -> {
			// an item on cooldown can't be used (the game checks this on both sides)
			if (!localPlayer.getCooldowns().isOnCooldown(localPlayer.getMainHandItem().getItem()))
				localPlayer.getMainHandItem().use(clientLevel, localPlayer, InteractionHand.MAIN_HAND);
		});
		return onServer(() -> {
			ItemStack held = player.getMainHandItem();
			if (held.isEmpty())
				return "nothing in hand";
			if (player.getCooldowns().isOnCooldown(held.getItem()))
				return "use " + held + ": on cooldown";
			InteractionResultHolder<ItemStack> result = held.use(player.level(), player, InteractionHand.MAIN_HAND);
			if (result.getObject() != held)
				player.setItemInHand(InteractionHand.MAIN_HAND, result.getObject());
			return "use " + held + ": " + result.getResult();
		});
	}

	/** As the game's click handling: InteractionKeyMappingTriggered (0 attack, 1 use) is posted on the client first. */
	private boolean clickCancelled(int button) {
		boolean[] cancelled = new boolean[1];
		onClient(() -> {
			localPlayer.copyFrom(player);
			cancelled[0] = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.InputEvent.InteractionKeyMappingTriggered(button, InteractionHand.MAIN_HAND)).isCanceled();
		});
		return cancelled[0];
	}

	/** As the game's interactOn: EntityInteract (a cancelled one gives its result), the entity's interact, then the held
	 * item's interactLivingEntity. The client sees the server's own entities, so only the server runs the entity's interact. */
	private static net.minecraft.world.InteractionResult interactOn(net.minecraft.world.entity.player.Player p, Entity target) {
		net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND, target));
		if (event.isCanceled())
			return event.getCancellationResult();
		net.minecraft.world.InteractionResult result = p.level().isClientSide() ? net.minecraft.world.InteractionResult.PASS : target.interact(p, InteractionHand.MAIN_HAND);
		ItemStack stack = p.getMainHandItem();
		if (!result.consumesAction() && !stack.isEmpty() && target instanceof LivingEntity living)
			result = stack.getItem().interactLivingEntity(stack, p, living, InteractionHand.MAIN_HAND);
		return result;
	}

	/** Summons an entity of a registered type at the position, as the summon command does. */
	private static net.minecraft.core.BlockPos blockPos(String[] a) {
		return new net.minecraft.core.BlockPos(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
	}

	/** Puts the block down as its item would, facing the player; the level makes its block entity. */
	private String place(String[] a) {
		ResourceLocation id = ResourceLocation.tryParse(a[1]);
		net.minecraft.world.level.block.Block block = id == null ? null : BuiltInRegistries.BLOCK.get(id);
		if (block == null)
			throw new IllegalArgumentException("unknown block '" + a[1] + "'");
		net.minecraft.core.BlockPos pos = blockPos(new String[] {a[2], a[3], a[4]});
		return onServer(() -> {
			// a player's placement posts EntityPlaceEvent first; a cancelled one places nothing
			if (NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.BlockEvent.EntityPlaceEvent(net.neoforged.neoforge.common.util.BlockSnapshot.create(player.level().dimension(), player.level(), pos), player.level().getBlockState(pos.below()), player)).isCanceled())
				return "placing " + a[1] + " at " + a[2] + " " + a[3] + " " + a[4] + " was cancelled";
			net.minecraft.world.level.block.state.BlockState state = block.getStateForPlacement(new net.minecraft.world.item.context.BlockPlaceContext(player.level(), player, InteractionHand.MAIN_HAND, pos, net.minecraft.core.Direction.UP));
			// Nothing checks that the spot can be replaced or that the block can stay there, and
			// no item is used up, as placing with the item in the game would do.
			player.level().setBlock(pos, state == null ? block.defaultBlockState() : state, 3);
			return "placed " + a[1] + " at " + a[2] + " " + a[3] + " " + a[4] + (player.level().getBlockEntity(pos) == null ? "" : " with its block entity");
		});
	}

	/** Right click on the block's top with the main hand: on the client, then on the server. */
	private String useon(String[] a) {
		net.minecraft.core.BlockPos pos = blockPos(new String[] {a[1], a[2], a[3]});
		onClient(() -> {
			localPlayer.copyFrom(player);
			useOn(localPlayer, clientLevel, pos);
		});
		return onServer(() -> "useon " + player.level().getBlockState(pos) + ": " + useOn(player, player.level(), pos));
	}

	/** As the game does: RightClickBlock, the block's use with the held item, then without it, then the item's useOn. */
	private static net.minecraft.world.InteractionResult useOn(net.minecraft.world.entity.player.Player p, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos) {
		net.minecraft.world.phys.BlockHitResult hit = new net.minecraft.world.phys.BlockHitResult(new net.minecraft.world.phys.Vec3(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5), net.minecraft.core.Direction.UP, pos, false);
		if (NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, pos)).isCanceled())
			return net.minecraft.world.InteractionResult.FAIL;
		ItemStack stack = p.getMainHandItem();
		net.minecraft.world.level.block.state.BlockState state = level.getBlockState(pos);
		if (!(p.isSecondaryUseActive() && (!stack.isEmpty() || !p.getOffhandItem().isEmpty()))) {
			net.minecraft.world.ItemInteractionResult withItem = state.useItemOn(stack, level, p, InteractionHand.MAIN_HAND, hit);
			if (withItem.consumesAction())
				return withItem.result();
			if (withItem == net.minecraft.world.ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
				net.minecraft.world.InteractionResult without = state.useWithoutItem(level, p, hit);
				if (without.consumesAction())
					return without;
			}
		}
		return stack.isEmpty() ? net.minecraft.world.InteractionResult.PASS : stack.useOn(new net.minecraft.world.item.context.UseOnContext(level, p, InteractionHand.MAIN_HAND, pos, net.minecraft.core.Direction.UP));
	}

	private String spawn(String[] a) {
		ResourceLocation id = ResourceLocation.tryParse(a[1]);
		net.minecraft.world.entity.EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.get(id);
		if (type == null)
			throw new IllegalArgumentException("unknown entity '" + a[1] + "'");
		double x = Double.parseDouble(a[2]), y = Double.parseDouble(a[3]), z = Double.parseDouble(a[4]);
		return onServer(() -> {
			Entity entity = type.create(player.serverLevel());
			if (entity == null)
				return "error: " + a[1] + " can't be summoned";
			entity.moveTo(x, y, z, 0.0F, 0.0F);
			if (entity instanceof net.minecraft.world.entity.Mob mob)
				mob.finalizeSpawn(player.serverLevel(), new net.minecraft.world.DifficultyInstance(), net.minecraft.world.entity.MobSpawnType.COMMAND, null);
			player.serverLevel().addFreshEntity(entity);
			return "spawned " + describe(entity);
		});
	}

	/** Presses a registered key mapping, named in full or by the part after its last dot, and releases it TICKS client ticks later. */
	private String key(String[] a) {
		net.minecraft.client.KeyMapping key = keyMapping(a[1]);
		int ticks = a.length > 2 ? Integer.parseInt(a[2]) : 1;
		String clicked = press(key, true);
		tick(ticks);
		press(key, false);
		return "pressed " + key.getName() + " for " + ticks + " ticks" + clicked;
	}

	private static net.minecraft.client.KeyMapping keyMapping(String name) {
		net.minecraft.client.KeyMapping key = null;
		for (net.minecraft.client.KeyMapping k : Minecraft.getInstance().options.keyMappings)
			if (k.getName().equals(name) || k.getName().endsWith("." + name))
				key = k;
		if (key == null)
			throw new IllegalArgumentException("unknown key '" + name + "'");
		return key;
	}

	/** A key going down or up: the attack and use keys click as they go down, and letting the use key go ends a held use on both sides, as the game does. */
	private String press(net.minecraft.client.KeyMapping key, boolean down) {
		net.minecraft.client.Options options = Minecraft.getInstance().options;
		boolean wasDown = key.isDown(), button = key == options.keyAttack || key == options.keyUse;
		boolean[] cancelled = new boolean[1];
		onClient(() -> {
			// as the game's input handlers: a button going down posts MouseButton.Pre first (a cancelled one presses nothing), a key going down posts InputEvent.Key after it is set
			if (down && !wasDown && button)
				cancelled[0] = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.InputEvent.MouseButton.Pre(key.getKey().value())).isCanceled();
			if (!cancelled[0])
				key.setDown(down);
			if (down && !wasDown && !button)
				NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.InputEvent.Key(key.getKey().value(), 1));
		});
		if (cancelled[0])
			return ": the button was taken by the client";
		if (down && !wasDown && button)
			return ": " + (key == options.keyAttack ? attack() : use());
		if (!down && wasDown && key == options.keyUse) {
			onClient(localPlayer::releaseUsingItem);
			onServer(player::releaseUsingItem);
		}
		return "";
	}

	/** Moves the cursor to window pixel X Y (the window is 854x480). */
	private String mouse(String[] a) {
		double x = number(a[1]), y = number(a[2]);
		onClient(() -> Minecraft.getInstance().mouseHandler.setPos(x, y));
		return "cursor at " + x + " " + y;
	}

	/** Turns the player to YAW PITCH (pitch within -90..90) on both sides. */
	private String look(String[] a) {
		float yaw = (float) number(a[1]), pitch = (float) Math.max(-90, Math.min(90, number(a[2])));
		onServer(() -> {
			player.setYRot(yaw);
			player.setYHeadRot(yaw);
			player.setXRot(pitch);
		});
		onClient(() -> {
			localPlayer.setYRot(yaw);
			localPlayer.setXRot(pitch);
		});
		return "looking at yaw " + yaw + " pitch " + pitch;
	}

	/** A turn of the mouse wheel: the open screen scrolls; otherwise MouseScrollingEvent is posted and, unless it is cancelled, the hotbar selection moves. */
	private String scroll(String[] a) {
		double delta = number(a[1]);
		String[] out = new String[1];
		onClient(() -> {
			Minecraft mc = Minecraft.getInstance();
			if (mc.screen != null)
				out[0] = "scrolled the screen: " + mc.screen.mouseScrolled(mc.mouseHandler.xpos() * mc.getWindow().getGuiScaledWidth() / mc.getWindow().getScreenWidth(), mc.mouseHandler.ypos() * mc.getWindow().getGuiScaledHeight() / mc.getWindow().getScreenHeight(), 0, delta);
			else if (NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.InputEvent.MouseScrollingEvent(delta)).isCanceled())
				out[0] = "scroll taken by the client";
		});
		return out[0] != null ? out[0] : onServer(() -> "selected slot " + (player.getInventory().selected = Math.floorMod(player.getInventory().selected - (int) Math.signum(delta), 9)));
	}

	/** A number word of an action; another word is an error. */
	static double number(String word) {
		try {
			return Double.parseDouble(word);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("'" + word + "' is not a number");
		}
	}

	private String attack() {
		if (clickCancelled(0))
			return "attack cancelled on the client";
		return onServer(() -> {
			// The target is the nearest living entity around the player, wherever it looks. The
			// game attacks only the entity under the crosshair.
			LivingEntity target = null;
			for (LivingEntity e : player.level().getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(player.entityInteractionRange() + 1.5), e -> e != player && e.isAlive()))
				if (target == null || e.distanceToSqr(player) < target.distanceToSqr(player))
					target = e;
			if (target == null)
				return "nothing in reach";
			player.attack(target);
			return "attacked " + describe(target);
		});
	}

	/** The nearest entity the player's look ray meets within reach, as the crosshair would pick it. */
	private Entity lookedAtEntity(double reach) {
		net.minecraft.world.phys.Vec3 eye = player.getEyePosition();
		net.minecraft.world.phys.Vec3 end = eye.add(player.getLookAngle().scale(reach));
		Entity best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Entity e : player.level().getEntities(player, new net.minecraft.world.phys.AABB(eye, end).inflate(1.0))) {
			// Each box grows by 0.3 on every side. The game's crosshair grows it only by the
			// entity's pick radius, which is 0 for most entities.
			java.util.Optional<net.minecraft.world.phys.Vec3> hit = e.getBoundingBox().inflate(0.3).clip(eye, end);
			if (hit.isPresent() && eye.distanceToSqr(hit.get()) < bestDistance) {
				best = e;
				bestDistance = eye.distanceToSqr(hit.get());
			}
		}
		return best;
	}

	private static String describe(Entity e) {
		ResourceLocation type = e.getType() == null ? null : BuiltInRegistries.ENTITY_TYPE.getKey(e.getType());
		String name = (type == null ? e.getClass().getSimpleName() : type.toString()) + "#" + e.getId();
		return e instanceof LivingEntity l ? name + " health " + l.getHealth() + "/" + l.getMaxHealth() : name;
	}

	/** Position, motion, health, equipment, effects, the mod's player variables, messages, nearby entities and what the mod registered. */
	public String status() {
		return onServer(() -> {
			StringBuilder out = new StringBuilder();
			out.append(String.format("player %s in %s at %s motion %s health %.1f/%.1f%n", player.getGameProfile().getName(), player.level().dimension().location(), player.position(), player.getDeltaMovement(), player.getHealth(), player.getMaxHealth()));
			for (EquipmentSlot slot : EquipmentSlot.values())
				if (slot != EquipmentSlot.BODY && !player.getItemBySlot(slot).isEmpty())
					out.append("  ").append(slot.getName()).append(": ").append(player.getItemBySlot(slot)).append('\n');
			List<String> inventory = new ArrayList<>();
			for (ItemStack s : player.getInventory().items)
				if (!s.isEmpty())
					inventory.add(s.toString());
			out.append("  inventory: ").append(inventory).append('\n');
			out.append("  effects: ").append(player.getActiveEffects()).append('\n');
			for (AttachmentType<?> t : AttachmentType.all())
				if (t.isSerializable() && t.id() != null && player.hasData(t))
					out.append("  ").append(t.id()).append(": ").append(((INBTSerializable<?>) player.getData(t)).serializeNBT(null)).append('\n');
			for (Component m : player.messages)
				out.append("  message: ").append(m.getString()).append('\n');
			player.messages.clear();
			// what the client shows: the open screen and the messages shown on the client only
			net.minecraft.client.gui.screens.Screen screen = Minecraft.getInstance().screen;
			if (screen != null)
				out.append("  screen: ").append(screen.getClass().getSimpleName()).append(" \"").append(screen.getTitle().getString()).append("\"\n");
			for (Component m : java.util.List.copyOf(localPlayer.messages))
				out.append("  client message: ").append(m.getString()).append('\n');
			localPlayer.messages.clear();
			for (Entity e : player.level().getEntities(player, player.getBoundingBox().inflate(32)))
				out.append("  nearby: ").append(describe(e)).append(" at ").append(e.position()).append('\n');
			out.append("  registered by ").append(modId).append(':');
			for (MappedRegistry<?> r : BuiltInRegistries.all()) {
				long n = r.keySet().stream().filter(id -> id.getNamespace().equals(modId)).count();
				if (n > 0)
					out.append(' ').append(r.key().location().getPath()).append('=').append(n);
			}
			return out.toString();
		});
	}
}
