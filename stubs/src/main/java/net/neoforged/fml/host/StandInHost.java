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

	/** The mod's data/MODID/damage_type/*.json files go into the damage_type registry under their file name. */
	private void loadDamageTypes() throws Exception {
		ClassLoader loader = StandInHost.class.getClassLoader();
		String folder = "data/" + modId + "/damage_type/";
		URL url = loader.getResource(folder);
		if (url == null)
			return;
		List<String> names = new ArrayList<>();
		if (url.getProtocol().equals("jar")) {
			try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
				jar.stream().map(e -> e.getName()).filter(n -> n.startsWith(folder) && n.endsWith(".json")).forEach(names::add);
			}
		} else {
			try (Stream<Path> files = Files.list(new File(url.toURI()).toPath())) {
				files.map(f -> folder + f.getFileName()).filter(n -> n.endsWith(".json")).forEach(names::add);
			}
		}
		@SuppressWarnings({"unchecked", "rawtypes"})
		MappedRegistry<net.minecraft.world.damagesource.DamageType> registry = (MappedRegistry) BuiltInRegistries.byKey(net.minecraft.world.damagesource.DamageTypes.REGISTRY);
		for (String name : names)
			try (InputStream in = loader.getResourceAsStream(name)) {
				JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
				String path = name.substring(folder.length(), name.length() - 5);
				registry.register(ResourceLocation.fromNamespaceAndPath(modId, path), new net.minecraft.world.damagesource.DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
			}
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
			player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes(StandardCharsets.UTF_8)), "Dev"));
			player.moveTo(0.5, 64, 0.5, 0, 0);
			// server commands
			NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.RegisterCommandsEvent(HostScreens.COMMANDS));
		});
		onClient(() -> {
			clientLevel = new ClientLevel(server.overworld());
			localPlayer = new LocalPlayer(clientLevel, player.getGameProfile());
			clientLevel.setLocalPlayer(localPlayer);
			Minecraft.getInstance().level = clientLevel;
			Minecraft.getInstance().player = localPlayer;
			localPlayer.copyFrom(player);
			Minecraft.getInstance().addInitialScreens(new ArrayList<>());
		});
		onServer(() -> {
			server.overworld().addFreshEntity(player);
			server.getPlayerList().getPlayers().add(player);
			NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
		});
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
		localPlayer.copyFrom(player);
		sendMovementInput();
		Runnable task;
		while ((task = clientTasks.poll()) != null)
			task.run();
		NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
		clientLevel.tick(() -> true);
		clientLevel.animateTick(localPlayer.getBlockX(), localPlayer.getBlockY(), localPlayer.getBlockZ());
		NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(localPlayer));
		NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(localPlayer));
		NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
		Minecraft minecraft = Minecraft.getInstance();
		minecraft.levelRenderer.tick();
		minecraft.particleEngine.tick();
		minecraft.gameRenderer.render(minecraft.getTimer(), true);
	}

	/** The movement keys held on the client reach the server player, as the game's input packet carries them. */
	private void sendMovementInput() {
		net.minecraft.client.Options o = Minecraft.getInstance().options;
		float forward = (o.keyUp.isDown() ? 1 : 0) - (o.keyDown.isDown() ? 1 : 0);
		float strafe = (o.keyLeft.isDown() ? 1 : 0) - (o.keyRight.isDown() ? 1 : 0);
		boolean sneaking = o.keyShift.isDown();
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

	private String select(String[] a) {
		int slot = Integer.parseInt(a[1]);
		if (slot < 0 || slot > 8)
			throw new IllegalArgumentException("hotbar slot must be 0-8");
		onServer(() -> player.getInventory().selected = slot);
		return "selected slot " + slot;
	}

	/** Right click with the main hand: the item's use runs on the client, then on the server. */
	private String use() {
		onClient(() -> localPlayer.copyFrom(player));
		onClient(() -> {
			// an item on cooldown can't be used (the game checks this on both sides)
			if (!localPlayer.getCooldowns().isOnCooldown(localPlayer.getMainHandItem().getItem()))
				localPlayer.getMainHandItem().use(clientLevel, localPlayer, InteractionHand.MAIN_HAND);
		});
		return onServer(() -> {
			Entity looked = lookedAtEntity(4.5);
			if (looked != null) {
				net.minecraft.world.InteractionResult interaction = looked.interact(player, InteractionHand.MAIN_HAND);
				if (interaction.consumesAction())
					return "interacted with " + describe(looked) + ": " + interaction;
			}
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
		net.minecraft.client.KeyMapping key = null;
		for (net.minecraft.client.KeyMapping k : Minecraft.getInstance().options.keyMappings)
			if (k.getName().equals(a[1]) || k.getName().endsWith("." + a[1]))
				key = k;
		if (key == null)
			throw new IllegalArgumentException("unknown key '" + a[1] + "'");
		int ticks = a.length > 2 ? Integer.parseInt(a[2]) : 1;
		net.minecraft.client.KeyMapping pressed = key;
		onClient(() -> pressed.setDown(true));
		tick(ticks);
		onClient(() -> pressed.setDown(false));
		return "pressed " + key.getName() + " for " + ticks + " ticks";
	}

	private String attack() {
		return onServer(() -> {
			LivingEntity target = null;
			for (LivingEntity e : player.level().getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(4.5), e -> e != player && e.isAlive()))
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
