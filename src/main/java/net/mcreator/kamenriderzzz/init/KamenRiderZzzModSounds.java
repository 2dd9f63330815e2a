/*
 * Creates the mod's sound events and lets the game registry install them. One DeferredRegister is
 * bound to the sound event registry under the namespace "kamen_rider_zzz", and each static field
 * adds one entry, keyed by a short path. Each entry has a supplier that builds a SoundEvent from
 * the same namespace and path. Loading the class runs every register call from top to bottom, but
 * no supplier runs then. The suppliers run later, when the register is attached to the mod event
 * bus and the sound registry event fires. After that, each DeferredHolder resolves to its
 * registered SoundEvent.
 */
package net.mcreator.kamenriderzzz.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only static state: a register plus one holder per sound, with no instances and no methods.
 * Any code that reads one of these fields first loads the class, and that builds the whole list of
 * registrations at once. The same list must be on the register before the registry event fires.
 * Because of this, holders can't be added to the register after the register has been attached to
 * the mod event bus.
 */
public class KamenRiderZzzModSounds {
	/**
	 * The second argument sets the namespace for every key created through this register. Each
	 * register call below takes only a path, so "zzzdriver" becomes the registry id
	 * "kamen_rider_zzz:zzzdriver". The ResourceLocation built inside each supplier repeats the
	 * same namespace string, so the sound's own location and its registry key stay equal.
	 */
	public static final DeferredRegister<SoundEvent> REGISTRY = DeferredRegister
			.create(Registries.SOUND_EVENT, "kamen_rider_zzz");
	/**
	 * A DeferredHolder is unbound until the registry event has run, so calling get() on it earlier
	 * fails instead of returning a value. The supplier builds a variable-range event. Its hearing
	 * distance is 16 blocks when the volume is at most 1, and 16 times the volume above that. So
	 * playing at volume 0.5 is heard from 16 blocks and at volume 3.0 from 48 blocks.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> ZZZDRIVER = REGISTRY.register("zzzdriver",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "zzzdriver")));
	/**
	 * The path string is written twice, once as the registry name and once inside
	 * fromNamespaceAndPath. If only one copy is edited, the SoundEvent's location no longer
	 * matches the key it is stored under. The client then looks up the sound definition in
	 * sounds.json by the event's location, not by the field name.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> IMPACTHENSHIN = REGISTRY.register("impacthenshin",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "impacthenshin")));
	public static final DeferredHolder<SoundEvent, SoundEvent> ZZZPLASMAHENSHIN = REGISTRY.register("zzzplasmahenshin",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "zzzplasmahenshin")));
	public static final DeferredHolder<SoundEvent, SoundEvent> ZZZCATAHENSHIN = REGISTRY.register("zzzcatahenshin",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "zzzcatahenshin")));
	public static final DeferredHolder<SoundEvent, SoundEvent> ZZZORDERMHENSHIN = REGISTRY.register("zzzordermhenshin",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "zzzordermhenshin")));
	public static final DeferredHolder<SoundEvent, SoundEvent> ZZZEXDREAMHENSHIN = REGISTRY.register("zzzexdreamhenshin",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "zzzexdreamhenshin")));
	/**
	 * Field names are upper case, but registry paths must be lower case. fromNamespaceAndPath
	 * rejects any character outside lower-case letters, digits, underscore, hyphen, dot and slash.
	 * So "impactfinal" is accepted, while "ImpactFinal" would throw as soon as the supplier runs
	 * during registration.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> IMPACTFINAL = REGISTRY.register("impactfinal",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "impactfinal")));
	public static final DeferredHolder<SoundEvent, SoundEvent> IMPACTSKILL = REGISTRY.register("impactskill",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "impactskill")));
	public static final DeferredHolder<SoundEvent, SoundEvent> PLASMASKILL = REGISTRY.register("plasmaskill",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "plasmaskill")));
	public static final DeferredHolder<SoundEvent, SoundEvent> PLASMABOWSHOOT = REGISTRY.register("plasmabowshoot",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "plasmabowshoot")));
	public static final DeferredHolder<SoundEvent, SoundEvent> PLASMABOWBOOST = REGISTRY.register("plasmabowboost",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "plasmabowboost")));
	public static final DeferredHolder<SoundEvent, SoundEvent> PLASMABOWWAIT = REGISTRY.register("plasmabowwait",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "plasmabowwait")));
	/**
	 * This is one of several entries whose registration line wraps only because the path is long.
	 * The call is otherwise the same: the same namespace, the same variable-range factory, and the
	 * register name matching the location path "plasmabowstrongshoot".
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> PLASMABOWSTRONGSHOOT = REGISTRY.register("plasmabowstrongshoot",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "plasmabowstrongshoot")));
	public static final DeferredHolder<SoundEvent, SoundEvent> PLASMAFINAL = REGISTRY.register("plasmafinal",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "plasmafinal")));
	/**
	 * Each path may appear on this register only once. Registering the same name a second time
	 * makes DeferredRegister throw while the class is initialised, before any sound exists. When
	 * copying one of these declarations to add a sound, both the field name and both path strings
	 * have to change.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> PUTBALLS = REGISTRY.register("putballs",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "putballs")));
	public static final DeferredHolder<SoundEvent, SoundEvent> ORDERMSKILL = REGISTRY.register("ordermskill",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "ordermskill")));
	public static final DeferredHolder<SoundEvent, SoundEvent> ORDERMPUNCH = REGISTRY.register("ordermpunch",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "ordermpunch")));
	public static final DeferredHolder<SoundEvent, SoundEvent> ORDERMFIX = REGISTRY.register("ordermfix",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "ordermfix")));
	public static final DeferredHolder<SoundEvent, SoundEvent> DRONEBULLET = REGISTRY.register("dronebullet",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "dronebullet")));
	public static final DeferredHolder<SoundEvent, SoundEvent> ORDERMFINAL = REGISTRY.register("ordermfinal",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "ordermfinal")));
	public static final DeferredHolder<SoundEvent, SoundEvent> CATASKILL = REGISTRY.register("cataskill",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "cataskill")));
	public static final DeferredHolder<SoundEvent, SoundEvent> CATAPUNCHWAIT = REGISTRY.register("catapunchwait",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catapunchwait")));
	/**
	 * The three entries catafinal1, catafinal2 and catafinal3 are independent events with separate
	 * ids. The digit is part of the path, not an index into a sequence. The register does not
	 * group them, so each one needs its own sound definition under its exact path.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> CATAFINAL1 = REGISTRY.register("catafinal1",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catafinal1")));
	public static final DeferredHolder<SoundEvent, SoundEvent> CATAFINAL2 = REGISTRY.register("catafinal2",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catafinal2")));
	public static final DeferredHolder<SoundEvent, SoundEvent> CATAFINAL3 = REGISTRY.register("catafinal3",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catafinal3")));
	public static final DeferredHolder<SoundEvent, SoundEvent> CATAGUNSHOOT = REGISTRY.register("catagunshoot",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catagunshoot")));
	public static final DeferredHolder<SoundEvent, SoundEvent> CATAGUNWAIT = REGISTRY.register("catagunwait",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catagunwait")));
	public static final DeferredHolder<SoundEvent, SoundEvent> CATAGUNSKILL = REGISTRY.register("catagunskill",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catagunskill")));
	public static final DeferredHolder<SoundEvent, SoundEvent> EXDREAMSKILLS = REGISTRY.register("exdreamskills",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "exdreamskills")));
	public static final DeferredHolder<SoundEvent, SoundEvent> EXDREAMBACK = REGISTRY.register("exdreamback",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "exdreamback")));
	public static final DeferredHolder<SoundEvent, SoundEvent> EXDREAMDOOR = REGISTRY.register("exdreamdoor",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "exdreamdoor")));
	public static final DeferredHolder<SoundEvent, SoundEvent> EXDREAMFINAL = REGISTRY.register("exdreamfinal",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "exdreamfinal")));
	/**
	 * The path "exdreamfinalwait" and the earlier "exdreamfinal" share a prefix but are unrelated
	 * keys. Registry lookup matches whole locations, so "kamen_rider_zzz:exdreamfinal" never
	 * resolves to this holder or the reverse.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> EXDREAMFINALWAIT = REGISTRY.register("exdreamfinalwait",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "exdreamfinalwait")));
	public static final DeferredHolder<SoundEvent, SoundEvent> EXDREAMFINAL1 = REGISTRY.register("exdreamfinal1",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "exdreamfinal1")));
	public static final DeferredHolder<SoundEvent, SoundEvent> EXDREAMFINAL2 = REGISTRY.register("exdreamfinal2",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "exdreamfinal2")));
	public static final DeferredHolder<SoundEvent, SoundEvent> PRIZEOPEN = REGISTRY.register("prizeopen",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "prizeopen")));
	/**
	 * The paths from here through gravity_out separate words with an underscore. That is a valid
	 * path character, so "impact_out" passes validation unchanged. The underscore has to appear
	 * the same way in the register name, in the location path, and in any sound definition keyed
	 * by it.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> IMPACT_OUT = REGISTRY.register("impact_out",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "impact_out")));
	public static final DeferredHolder<SoundEvent, SoundEvent> WING_OUT = REGISTRY.register("wing_out",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "wing_out")));
	public static final DeferredHolder<SoundEvent, SoundEvent> TRANSFORM_OUT = REGISTRY.register("transform_out",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "transform_out")));
	public static final DeferredHolder<SoundEvent, SoundEvent> STREAM_OUT = REGISTRY.register("stream_out",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "stream_out")));
	public static final DeferredHolder<SoundEvent, SoundEvent> MACHINERY_OUT = REGISTRY.register("machinery_out",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "machinery_out")));
	public static final DeferredHolder<SoundEvent, SoundEvent> PROJECTION_OUT = REGISTRY.register("projection_out",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "projection_out")));
	public static final DeferredHolder<SoundEvent, SoundEvent> RECOVERY_OUT = REGISTRY.register("recovery_out",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "recovery_out")));
	public static final DeferredHolder<SoundEvent, SoundEvent> BARRIER_OUT = REGISTRY.register("barrier_out",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "barrier_out")));
	public static final DeferredHolder<SoundEvent, SoundEvent> WONDER_OUT = REGISTRY.register("wonder_out",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "wonder_out")));
	public static final DeferredHolder<SoundEvent, SoundEvent> GRAVITY_OUT = REGISTRY.register("gravity_out",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "gravity_out")));
	/**
	 * A supplier runs once during the sound registry event, and the holder keeps that single
	 * instance. Reading the field many times, as in TRANSFORMSKILLS.get(), returns the same
	 * SoundEvent each time rather than building a new one.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> TRANSFORMSKILLS = REGISTRY.register("transformskills",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "transformskills")));
	public static final DeferredHolder<SoundEvent, SoundEvent> TRANSFORMHENSHIN = REGISTRY.register("transformhenshin",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "transformhenshin")));
	public static final DeferredHolder<SoundEvent, SoundEvent> WINGSKILLS = REGISTRY.register("wingskills",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "wingskills")));
	public static final DeferredHolder<SoundEvent, SoundEvent> WINGHENSHIN = REGISTRY.register("winghenshin",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "winghenshin")));
	public static final DeferredHolder<SoundEvent, SoundEvent> STREAMHENSHIN = REGISTRY.register("streamhenshin",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "streamhenshin")));
	public static final DeferredHolder<SoundEvent, SoundEvent> STREAMSKILLS = REGISTRY.register("streamskills",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "streamskills")));
	public static final DeferredHolder<SoundEvent, SoundEvent> MACHINERYHENSHIN = REGISTRY.register("machineryhenshin",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "machineryhenshin")));
	public static final DeferredHolder<SoundEvent, SoundEvent> MACHINERYSKILLS = REGISTRY.register("machineryskills",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "machineryskills")));
	public static final DeferredHolder<SoundEvent, SoundEvent> PROJECTIONHENSHIN = REGISTRY.register("projectionhenshin",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "projectionhenshin")));
	public static final DeferredHolder<SoundEvent, SoundEvent> PROJECTIONSKILLS = REGISTRY.register("projectionskills",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "projectionskills")));
	public static final DeferredHolder<SoundEvent, SoundEvent> RECOVERYHENSHIN = REGISTRY.register("recoveryhenshin",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "recoveryhenshin")));
	public static final DeferredHolder<SoundEvent, SoundEvent> RECOVERYSKILLS = REGISTRY.register("recoveryskills",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "recoveryskills")));
	public static final DeferredHolder<SoundEvent, SoundEvent> BARRIERHENSHIN = REGISTRY.register("barrierhenshin",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "barrierhenshin")));
	public static final DeferredHolder<SoundEvent, SoundEvent> BARRIERSKILLS = REGISTRY.register("barrierskills",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "barrierskills")));
	public static final DeferredHolder<SoundEvent, SoundEvent> WONDERHENSHIN = REGISTRY.register("wonderhenshin",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "wonderhenshin")));
	public static final DeferredHolder<SoundEvent, SoundEvent> WONDERSKILLS = REGISTRY.register("wonderskills",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "wonderskills")));
	public static final DeferredHolder<SoundEvent, SoundEvent> TRANSFORMPUNCH = REGISTRY.register("transformpunch",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "transformpunch")));
	public static final DeferredHolder<SoundEvent, SoundEvent> TRANSFORMFINAL = REGISTRY.register("transformfinal",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "transformfinal")));
	public static final DeferredHolder<SoundEvent, SoundEvent> WINGFINAL = REGISTRY.register("wingfinal",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "wingfinal")));
	public static final DeferredHolder<SoundEvent, SoundEvent> STREAMFINAL = REGISTRY.register("streamfinal",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "streamfinal")));
	public static final DeferredHolder<SoundEvent, SoundEvent> MACHINERYFINAL = REGISTRY.register("machineryfinal",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "machineryfinal")));
	/**
	 * recoveryheal sits among the final-attack entries, but position in this class has no effect.
	 * Every holder is looked up by its key, and the declaration order only sets the order in which
	 * the register adds entries when the event fires.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> RECOVERYHEAL = REGISTRY.register("recoveryheal",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "recoveryheal")));
	public static final DeferredHolder<SoundEvent, SoundEvent> PROJECTIONFINAL = REGISTRY.register("projectionfinal",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "projectionfinal")));
	public static final DeferredHolder<SoundEvent, SoundEvent> RECOVERYFINAL = REGISTRY.register("recoveryfinal",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "recoveryfinal")));
	public static final DeferredHolder<SoundEvent, SoundEvent> BARRIERFINAL = REGISTRY.register("barrierfinal",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "barrierfinal")));
	public static final DeferredHolder<SoundEvent, SoundEvent> WONDERFINAL = REGISTRY.register("wonderfinal",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "wonderfinal")));
	public static final DeferredHolder<SoundEvent, SoundEvent> GRAVITYFINAL = REGISTRY.register("gravityfinal",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "gravityfinal")));
	public static final DeferredHolder<SoundEvent, SoundEvent> GRAVITYHENSHIN = REGISTRY.register("gravityhenshin",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "gravityhenshin")));
	public static final DeferredHolder<SoundEvent, SoundEvent> GRAVITYSKILLS = REGISTRY.register("gravityskills",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "gravityskills")));
	public static final DeferredHolder<SoundEvent, SoundEvent> CATAGUNFINAL = REGISTRY.register("catagunfinal",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catagunfinal")));
	/**
	 * The four bike entries are separate keys: bike, bikeslow, bikestart and bikestop. Because
	 * they use the variable-range factory, how far each one carries depends on the volume passed
	 * when it is played, not on any value fixed here.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> BIKE = REGISTRY.register("bike",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "bike")));
	public static final DeferredHolder<SoundEvent, SoundEvent> BIKESLOW = REGISTRY.register("bikeslow",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "bikeslow")));
	public static final DeferredHolder<SoundEvent, SoundEvent> BIKESTART = REGISTRY.register("bikestart",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "bikestart")));
	public static final DeferredHolder<SoundEvent, SoundEvent> BIKESTOP = REGISTRY.register("bikestop",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "bikestop")));
	public static final DeferredHolder<SoundEvent, SoundEvent> PHANTOMSKILL = REGISTRY.register("phantomskill",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "phantomskill")));
	/**
	 * The paths forgetnightmareskill, forgetnightmareskill1, forgetnightmareskill2 and
	 * forgetnightmareskill3 are all distinct. The version without a number is declared after the
	 * numbered first one, which is allowed because the register puts no order or numbering rules
	 * on names.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> FORGETNIGHTMARESKILL1 = REGISTRY.register("forgetnightmareskill1",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "forgetnightmareskill1")));
	public static final DeferredHolder<SoundEvent, SoundEvent> FORGETDISAPPEAR = REGISTRY.register("forgetdisappear",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "forgetdisappear")));
	public static final DeferredHolder<SoundEvent, SoundEvent> FORGETNIGHTMARESKILL = REGISTRY.register("forgetnightmareskill",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "forgetnightmareskill")));
	public static final DeferredHolder<SoundEvent, SoundEvent> FORGETNIGHTMARESKILL2 = REGISTRY.register("forgetnightmareskill2",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "forgetnightmareskill2")));
	public static final DeferredHolder<SoundEvent, SoundEvent> FORGETNIGHTMARESKILL3 = REGISTRY.register("forgetnightmareskill3",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "forgetnightmareskill3")));
	/**
	 * A DeferredHolder is also a Holder of SoundEvent. So this field can be passed directly
	 * wherever the game accepts a sound holder, or unwrapped with get() where a plain SoundEvent
	 * is needed. Either way, the holder must already be bound.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> ZZZPHONEOPEN = REGISTRY.register("zzzphoneopen",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "zzzphoneopen")));
	public static final DeferredHolder<SoundEvent, SoundEvent> ZZZPHONERING = REGISTRY.register("zzzphonering",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "zzzphonering")));
	/**
	 * Each numbered entry stands alone: kingnightmareskill1 and kingnightmareskill3 are registered
	 * as two independent keys. Code that builds a path by adding a number to a prefix has to
	 * produce a name that is actually registered here, or the lookup finds nothing.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> KINGNIGHTMARESKILL1 = REGISTRY.register("kingnightmareskill1",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "kingnightmareskill1")));
	public static final DeferredHolder<SoundEvent, SoundEvent> KINGNIGHTMARESKILL3 = REGISTRY.register("kingnightmareskill3",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "kingnightmareskill3")));
	public static final DeferredHolder<SoundEvent, SoundEvent> REALIZEZZZHENSHIN = REGISTRY.register("realizezzzhenshin",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "realizezzzhenshin")));
	/**
	 * zzzfinalcharge and zzzfinalstart share the "zzzfinal" prefix but are separate keys. They are
	 * also separate from realizezzzfinal, which appears between them. A lookup by location
	 * compares the whole path, so none of these stand in for another.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> ZZZFINALCHARGE = REGISTRY.register("zzzfinalcharge",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "zzzfinalcharge")));
	public static final DeferredHolder<SoundEvent, SoundEvent> REALIZEZZZFINAL = REGISTRY.register("realizezzzfinal",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "realizezzzfinal")));
	public static final DeferredHolder<SoundEvent, SoundEvent> REALIZEBALL_OUT = REGISTRY.register("realizeball_out",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "realizeball_out")));
	public static final DeferredHolder<SoundEvent, SoundEvent> REALIZESKILLS = REGISTRY.register("realizeskills",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "realizeskills")));
	public static final DeferredHolder<SoundEvent, SoundEvent> ZZZFINALSTART = REGISTRY.register("zzzfinalstart",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "zzzfinalstart")));
	/**
	 * Fields from here to the end follow the same pattern as the rest: the register name equals
	 * the location path, under the one shared namespace. A new sound added anywhere in this class
	 * has the same registration timing as all the others, because every field is set up in the
	 * same pass when the class loads.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> NOXHENSHIN = REGISTRY.register("noxhenshin",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "noxhenshin")));
	public static final DeferredHolder<SoundEvent, SoundEvent> SHADOWSKILLS = REGISTRY.register("shadowskills",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "shadowskills")));
	public static final DeferredHolder<SoundEvent, SoundEvent> SHADOWSLASH = REGISTRY.register("shadowslash",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "shadowslash")));
	public static final DeferredHolder<SoundEvent, SoundEvent> NOXFINAL = REGISTRY.register("noxfinal",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "noxfinal")));
	/**
	 * midnightballcircle and midnightballapart wrap their lines because of length only. They
	 * register under their full lower-case paths, and each resolves on its own once the registry
	 * event has populated the sound registry.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> MIDNIGHTBALLCIRCLE = REGISTRY.register("midnightballcircle",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "midnightballcircle")));
	public static final DeferredHolder<SoundEvent, SoundEvent> MIDNIGHTBALLAPART = REGISTRY.register("midnightballapart",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "midnightballapart")));
	public static final DeferredHolder<SoundEvent, SoundEvent> MIDNIGHTHENSHIN = REGISTRY.register("midnighthenshin",
			() -> SoundEvent
					.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "midnighthenshin")));
	public static final DeferredHolder<SoundEvent, SoundEvent> MIDNIGHTFINAL1 = REGISTRY.register("midnightfinal1",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "midnightfinal1")));
	public static final DeferredHolder<SoundEvent, SoundEvent> MIDNIGHTFINAL2 = REGISTRY.register("midnightfinal2",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "midnightfinal2")));
	/**
	 * This is the last holder added to REGISTRY. Since static fields are set up in the order they
	 * are written, a new declaration placed below it joins the register last, and it must still be
	 * in place before the register is attached to the event bus.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> NOXBELT = REGISTRY.register("noxbelt",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "noxbelt")));

}
