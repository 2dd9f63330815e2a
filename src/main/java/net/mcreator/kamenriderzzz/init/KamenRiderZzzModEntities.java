/*
 * Declares every entity type in a deferred register and, on the mod event bus, supplies spawn
 * placement rules and attribute sets for the living ones. Each type is built lazily through the
 * register helper, so holders resolve only after registry events run. Projectiles, the effect
 * entities, mobs and rideable types differ mainly in category, box size, update interval and fire
 * immunity. Each living type also needs an attribute entry, and each spawnable mob defines its
 * placement in its own static init method, which is called from here.
 */
package net.mcreator.kamenriderzzz.init;

import net.mcreator.kamenriderzzz.entity.BombnightmareEntity;
import net.mcreator.kamenriderzzz.entity.CatadroneEntity;
import net.mcreator.kamenriderzzz.entity.CatanightmareEntity;
import net.mcreator.kamenriderzzz.entity.CatazzzfinalspecialeffectsEntity;
import net.mcreator.kamenriderzzz.entity.CatnightmareEntity;
import net.mcreator.kamenriderzzz.entity.DronebulletEntity;
import net.mcreator.kamenriderzzz.entity.ExdreamdoorEntity;
import net.mcreator.kamenriderzzz.entity.ExdreamzzzfinalspecialeffectsEntity;
import net.mcreator.kamenriderzzz.entity.ForgetnightmareEntity;
import net.mcreator.kamenriderzzz.entity.GunnightmareEntity;
import net.mcreator.kamenriderzzz.entity.ImpactzzzfinalspecialeffectsEntity;
import net.mcreator.kamenriderzzz.entity.KingnightmareEntity;
import net.mcreator.kamenriderzzz.entity.MachineryclawEntity;
import net.mcreator.kamenriderzzz.entity.MachineryfinalspecialeffectsEntity;
import net.mcreator.kamenriderzzz.entity.NoxbulletEntity;
import net.mcreator.kamenriderzzz.entity.OrdermzzzfinalspecialeffectsEntity;
import net.mcreator.kamenriderzzz.entity.PhantomfenshenEntity;
import net.mcreator.kamenriderzzz.entity.PhantomnightmareEntity;
import net.mcreator.kamenriderzzz.entity.PlasmaarrowEntity;
import net.mcreator.kamenriderzzz.entity.PlasmazzzfinalspecialeffectsEntity;
import net.mcreator.kamenriderzzz.entity.Realizezzzfinalspecialeffects1Entity;
import net.mcreator.kamenriderzzz.entity.Realizezzzfinalspecialeffects2Entity;
import net.mcreator.kamenriderzzz.entity.RealizezzzfinalspecialeffectsEntity;
import net.mcreator.kamenriderzzz.entity.RecoveryzzzfinalspecialeffectsEntity;
import net.mcreator.kamenriderzzz.entity.ShadownightmareEntity;
import net.mcreator.kamenriderzzz.entity.StreamzzzfinalspecialeffectsEntity;
import net.mcreator.kamenriderzzz.entity.WingarrowEntity;
import net.mcreator.kamenriderzzz.entity.WonderzzzfinalspecialeffectsEntity;
import net.mcreator.kamenriderzzz.entity.ZerobikeEntity;
import net.mcreator.kamenriderzzz.entity.ZzzcatafenshenEntity;
import net.mcreator.kamenriderzzz.entity.ZzzgunbulletEntity;
import net.mcreator.kamenriderzzz.entity.ZzzordermspecialeffectsEntity;
import net.mcreator.kamenriderzzz.entity.ZzzprojectionfenshenEntity;
import net.mcreator.kamenriderzzz.entity.AbstractZzzSpecialEffectEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Every entity type of the mod. Mobs get their attributes here, and their renderers in
 * KamenRiderZzzModEntityRenderers.
 */
@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class KamenRiderZzzModEntities {
	/**
	 * The holders below are unusable until this register has been attached to the mod event bus
	 * and the entity registry event has fired.
	 */
	public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(Registries.ENTITY_TYPE, "kamen_rider_zzz");
	/**
	 * Effect entities share one recipe: MISC category, velocity sync, tracking range 64, position
	 * updates every 3 ticks, fire immunity and a 0.6 by 1.8 box.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<ZzzordermspecialeffectsEntity>> ZZZORDERMSPECIALEFFECTS = register("zzzordermspecialeffects",
			EntityType.Builder.<ZzzordermspecialeffectsEntity>of(ZzzordermspecialeffectsEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).fireImmune().sized(0.6f, 1.8f));
	public static final DeferredHolder<EntityType<?>, EntityType<ImpactzzzfinalspecialeffectsEntity>> IMPACTZZZFINALSPECIALEFFECTS = register("impactzzzfinalspecialeffects",
			EntityType.Builder.<ImpactzzzfinalspecialeffectsEntity>of(ImpactzzzfinalspecialeffectsEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).fireImmune().sized(0.6f, 1.8f));
	/**
	 * Projectiles send updates every tick instead of every third, so fast arrows stay smooth on
	 * clients. They use a 0.5 cube box and are not fire immune.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<PlasmaarrowEntity>> PLASMAARROW = register("plasmaarrow",
			EntityType.Builder.<PlasmaarrowEntity>of(PlasmaarrowEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).sized(0.5f, 0.5f));
	public static final DeferredHolder<EntityType<?>, EntityType<PlasmazzzfinalspecialeffectsEntity>> PLASMAZZZFINALSPECIALEFFECTS = register("plasmazzzfinalspecialeffects",
			EntityType.Builder.<PlasmazzzfinalspecialeffectsEntity>of(PlasmazzzfinalspecialeffectsEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).fireImmune().sized(0.6f, 1.8f));
	/**
	 * CREATURE category with a small 0.6 cube box; it also gets spawn placement and attributes
	 * further down.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<CatadroneEntity>> CATADRONE = register("catadrone",
			EntityType.Builder.<CatadroneEntity>of(CatadroneEntity::new, MobCategory.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).sized(0.6f, 0.6f));
	/**
	 * Same projectile recipe as PLASMAARROW; no attribute entry follows, because only living types
	 * need one.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<DronebulletEntity>> DRONEBULLET = register("dronebullet",
			EntityType.Builder.<DronebulletEntity>of(DronebulletEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).sized(0.5f, 0.5f));
	public static final DeferredHolder<EntityType<?>, EntityType<OrdermzzzfinalspecialeffectsEntity>> ORDERMZZZFINALSPECIALEFFECTS = register("ordermzzzfinalspecialeffects",
			EntityType.Builder.<OrdermzzzfinalspecialeffectsEntity>of(OrdermzzzfinalspecialeffectsEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).fireImmune().sized(0.6f, 1.8f));
	/**
	 * A human-sized CREATURE rather than a MISC effect, so it takes part in spawn placement and
	 * has full mob attributes.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<ZzzcatafenshenEntity>> ZZZCATAFENSHEN = register("zzzcatafenshen",
			EntityType.Builder.<ZzzcatafenshenEntity>of(ZzzcatafenshenEntity::new, MobCategory.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).sized(0.6f, 1.8f));
	public static final DeferredHolder<EntityType<?>, EntityType<CatazzzfinalspecialeffectsEntity>> CATAZZZFINALSPECIALEFFECTS = register("catazzzfinalspecialeffects",
			EntityType.Builder.<CatazzzfinalspecialeffectsEntity>of(CatazzzfinalspecialeffectsEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).fireImmune().sized(0.6f, 1.8f));
	/**
	 * The largest box here, 1.35 wide and 3.0 tall, and fire immune although it is registered as
	 * MISC with its own attributes.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<ExdreamdoorEntity>> EXDREAMDOOR = register("exdreamdoor",
			EntityType.Builder.<ExdreamdoorEntity>of(ExdreamdoorEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).fireImmune().sized(1.35f, 3.0f));
	public static final DeferredHolder<EntityType<?>, EntityType<ExdreamzzzfinalspecialeffectsEntity>> EXDREAMZZZFINALSPECIALEFFECTS = register("exdreamzzzfinalspecialeffects",
			EntityType.Builder.<ExdreamzzzfinalspecialeffectsEntity>of(ExdreamzzzfinalspecialeffectsEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).fireImmune().sized(0.6f, 1.8f));
	public static final DeferredHolder<EntityType<?>, EntityType<WingarrowEntity>> WINGARROW = register("wingarrow",
			EntityType.Builder.<WingarrowEntity>of(WingarrowEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).sized(0.5f, 0.5f));
	public static final DeferredHolder<EntityType<?>, EntityType<StreamzzzfinalspecialeffectsEntity>> STREAMZZZFINALSPECIALEFFECTS = register("streamzzzfinalspecialeffects",
			EntityType.Builder.<StreamzzzfinalspecialeffectsEntity>of(StreamzzzfinalspecialeffectsEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).fireImmune().sized(0.6f, 1.8f));
	/**
	 * Built like a projectile with a 0.5 box and no fire immunity, yet it has an attribute entry,
	 * so its class must be a living entity.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<MachineryclawEntity>> MACHINERYCLAW = register("machineryclaw",
			EntityType.Builder.<MachineryclawEntity>of(MachineryclawEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).sized(0.5f, 0.5f));
	public static final DeferredHolder<EntityType<?>, EntityType<MachineryfinalspecialeffectsEntity>> MACHINERYFINALSPECIALEFFECTS = register("machineryfinalspecialeffects",
			EntityType.Builder.<MachineryfinalspecialeffectsEntity>of(MachineryfinalspecialeffectsEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).fireImmune().sized(0.6f, 1.8f));
	/**
	 * Human-sized CREATURE, handled like ZZZCATAFENSHEN in both spawn placement and attributes.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<ZzzprojectionfenshenEntity>> ZZZPROJECTIONFENSHEN = register("zzzprojectionfenshen",
			EntityType.Builder.<ZzzprojectionfenshenEntity>of(ZzzprojectionfenshenEntity::new, MobCategory.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).sized(0.6f, 1.8f));
	public static final DeferredHolder<EntityType<?>, EntityType<RecoveryzzzfinalspecialeffectsEntity>> RECOVERYZZZFINALSPECIALEFFECTS = register("recoveryzzzfinalspecialeffects",
			EntityType.Builder.<RecoveryzzzfinalspecialeffectsEntity>of(RecoveryzzzfinalspecialeffectsEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).fireImmune().sized(0.6f, 1.8f));
	public static final DeferredHolder<EntityType<?>, EntityType<WonderzzzfinalspecialeffectsEntity>> WONDERZZZFINALSPECIALEFFECTS = register("wonderzzzfinalspecialeffects",
			EntityType.Builder.<WonderzzzfinalspecialeffectsEntity>of(WonderzzzfinalspecialeffectsEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).fireImmune().sized(0.6f, 1.8f));
	public static final DeferredHolder<EntityType<?>, EntityType<ZzzgunbulletEntity>> ZZZGUNBULLET = register("zzzgunbullet",
			EntityType.Builder.<ZzzgunbulletEntity>of(ZzzgunbulletEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).sized(0.5f, 0.5f));
	/**
	 * The rideable-sized 1.2 by 1.4 box is wider than it is tall; registered as CREATURE.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<ZerobikeEntity>> ZEROBIKE = register("zerobike",
			EntityType.Builder.<ZerobikeEntity>of(ZerobikeEntity::new, MobCategory.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).sized(1.2f, 1.4f));
	/**
	 * MONSTER types count toward the hostile mob category. This one and FORGETNIGHTMARE use the
	 * larger 0.9 by 2.4 box.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<CatanightmareEntity>> CATANIGHTMARE = register("catanightmare",
			EntityType.Builder.<CatanightmareEntity>of(CatanightmareEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).sized(0.9f, 2.4f));
	public static final DeferredHolder<EntityType<?>, EntityType<PhantomnightmareEntity>> PHANTOMNIGHTMARE = register("phantomnightmare",
			EntityType.Builder.<PhantomnightmareEntity>of(PhantomnightmareEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).sized(0.6f, 1.8f));
	public static final DeferredHolder<EntityType<?>, EntityType<PhantomfenshenEntity>> PHANTOMFENSHEN = register("phantomfenshen",
			EntityType.Builder.<PhantomfenshenEntity>of(PhantomfenshenEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).sized(0.6f, 1.8f));
	/**
	 * The Forget nightmare; its box matches CATANIGHTMARE, and the other nightmares use 0.6 by
	 * 1.8.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<ForgetnightmareEntity>> FORGETNIGHTMARE = register("forgetnightmare",
			EntityType.Builder.<ForgetnightmareEntity>of(ForgetnightmareEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).sized(0.9f, 2.4f));
	public static final DeferredHolder<EntityType<?>, EntityType<GunnightmareEntity>> GUNNIGHTMARE = register("gunnightmare",
			EntityType.Builder.<GunnightmareEntity>of(GunnightmareEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).sized(0.6f, 1.8f));
	public static final DeferredHolder<EntityType<?>, EntityType<ShadownightmareEntity>> SHADOWNIGHTMARE = register("shadownightmare",
			EntityType.Builder.<ShadownightmareEntity>of(ShadownightmareEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).sized(0.6f, 1.8f));
	public static final DeferredHolder<EntityType<?>, EntityType<CatnightmareEntity>> CATNIGHTMARE = register("catnightmare",
			EntityType.Builder.<CatnightmareEntity>of(CatnightmareEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).sized(0.6f, 1.8f));
	public static final DeferredHolder<EntityType<?>, EntityType<KingnightmareEntity>> KINGNIGHTMARE = register("kingnightmare",
			EntityType.Builder.<KingnightmareEntity>of(KingnightmareEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).sized(0.6f, 1.8f));
	public static final DeferredHolder<EntityType<?>, EntityType<BombnightmareEntity>> BOMBNIGHTMARE = register("bombnightmare",
			EntityType.Builder.<BombnightmareEntity>of(BombnightmareEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).sized(0.6f, 1.8f));
	/**
	 * Three realize effect types follow with ids realizezzzfinalspecialeffects, _1 and _2; each
	 * needs its own attribute entry below.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<RealizezzzfinalspecialeffectsEntity>> REALIZEZZZFINALSPECIALEFFECTS = register("realizezzzfinalspecialeffects",
			EntityType.Builder.<RealizezzzfinalspecialeffectsEntity>of(RealizezzzfinalspecialeffectsEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).fireImmune().sized(0.6f, 1.8f));
	public static final DeferredHolder<EntityType<?>, EntityType<Realizezzzfinalspecialeffects1Entity>> REALIZEZZZFINALSPECIALEFFECTS_1 = register("realizezzzfinalspecialeffects_1",
			EntityType.Builder.<Realizezzzfinalspecialeffects1Entity>of(Realizezzzfinalspecialeffects1Entity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).fireImmune().sized(0.6f, 1.8f));
	public static final DeferredHolder<EntityType<?>, EntityType<Realizezzzfinalspecialeffects2Entity>> REALIZEZZZFINALSPECIALEFFECTS_2 = register("realizezzzfinalspecialeffects_2",
			EntityType.Builder.<Realizezzzfinalspecialeffects2Entity>of(Realizezzzfinalspecialeffects2Entity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3).fireImmune().sized(0.6f, 1.8f));
	/**
	 * The last projectile; like the other bullets and arrows it is missing from both event
	 * handlers below.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<NoxbulletEntity>> NOXBULLET = register("noxbullet",
			EntityType.Builder.<NoxbulletEntity>of(NoxbulletEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).sized(0.5f, 0.5f));

	/**
	 * The builder is captured now but build runs only inside the supplier, when the registry event
	 * calls it. The registry name is passed to build, which uses it as the data-fixer key, so each
	 * builder must be built once under its own name.
	 */
	private static <T extends Entity> DeferredHolder<EntityType<?>, EntityType<T>> register(String registryname, EntityType.Builder<T> entityTypeBuilder) {
		return REGISTRY.register(registryname, () -> (EntityType<T>) entityTypeBuilder.build(registryname));
	}

	/**
	 * Calls the static init of every MONSTER or CREATURE type plus EXDREAMDOOR, fourteen in all.
	 * Each class decides its own placement rule, and no effect or projectile type is listed.
	 */
	@SubscribeEvent
	public static void init(RegisterSpawnPlacementsEvent event) {
		// The order of these calls does not matter, because each registers a placement for its own
		// type only.
		CatadroneEntity.init(event);
		ZzzcatafenshenEntity.init(event);
		ExdreamdoorEntity.init(event);
		ZzzprojectionfenshenEntity.init(event);
		ZerobikeEntity.init(event);
		CatanightmareEntity.init(event);
		PhantomnightmareEntity.init(event);
		PhantomfenshenEntity.init(event);
		ForgetnightmareEntity.init(event);
		GunnightmareEntity.init(event);
		ShadownightmareEntity.init(event);
		CatnightmareEntity.init(event);
		KingnightmareEntity.init(event);
		BombnightmareEntity.init(event);
	}

	/**
	 * Every living entity type must get an attribute set here. Spawning a type that has none fails
	 * when the entity is created, so a new mob or effect type needs a line here too.
	 */
	@SubscribeEvent
	public static void registerAttributes(EntityAttributeCreationEvent event) {
		// Each mob builds its set from its own createAttributes, so health, speed and damage are
		// defined in the entity classes.
		event.put(CATADRONE.get(), CatadroneEntity.createAttributes().build());
		event.put(ZZZCATAFENSHEN.get(), ZzzcatafenshenEntity.createAttributes().build());
		event.put(EXDREAMDOOR.get(), ExdreamdoorEntity.createAttributes().build());
		event.put(ZZZPROJECTIONFENSHEN.get(), ZzzprojectionfenshenEntity.createAttributes().build());
		event.put(ZEROBIKE.get(), ZerobikeEntity.createAttributes().build());
		event.put(CATANIGHTMARE.get(), CatanightmareEntity.createAttributes().build());
		event.put(PHANTOMNIGHTMARE.get(), PhantomnightmareEntity.createAttributes().build());
		event.put(PHANTOMFENSHEN.get(), PhantomfenshenEntity.createAttributes().build());
		event.put(FORGETNIGHTMARE.get(), ForgetnightmareEntity.createAttributes().build());
		event.put(GUNNIGHTMARE.get(), GunnightmareEntity.createAttributes().build());
		event.put(SHADOWNIGHTMARE.get(), ShadownightmareEntity.createAttributes().build());
		event.put(CATNIGHTMARE.get(), CatnightmareEntity.createAttributes().build());
		event.put(KINGNIGHTMARE.get(), KingnightmareEntity.createAttributes().build());
		event.put(BOMBNIGHTMARE.get(), BombnightmareEntity.createAttributes().build());
		// Included because the claw type is a living entity, even though its builder looks like a
		// projectile's.
		event.put(MACHINERYCLAW.get(), MachineryclawEntity.createAttributes().build());
		// The effect entities are invulnerable mobs that only play an animation.
		event.put(ZZZORDERMSPECIALEFFECTS.get(), AbstractZzzSpecialEffectEntity.createAttributes().build());
		// Every effect type reuses AbstractZzzSpecialEffectEntity.createAttributes, so one change
		// there reaches all thirteen effect types.
		event.put(IMPACTZZZFINALSPECIALEFFECTS.get(), AbstractZzzSpecialEffectEntity.createAttributes().build());
		event.put(PLASMAZZZFINALSPECIALEFFECTS.get(), AbstractZzzSpecialEffectEntity.createAttributes().build());
		event.put(ORDERMZZZFINALSPECIALEFFECTS.get(), AbstractZzzSpecialEffectEntity.createAttributes().build());
		event.put(CATAZZZFINALSPECIALEFFECTS.get(), AbstractZzzSpecialEffectEntity.createAttributes().build());
		event.put(EXDREAMZZZFINALSPECIALEFFECTS.get(), AbstractZzzSpecialEffectEntity.createAttributes().build());
		event.put(STREAMZZZFINALSPECIALEFFECTS.get(), AbstractZzzSpecialEffectEntity.createAttributes().build());
		event.put(MACHINERYFINALSPECIALEFFECTS.get(), AbstractZzzSpecialEffectEntity.createAttributes().build());
		event.put(RECOVERYZZZFINALSPECIALEFFECTS.get(), AbstractZzzSpecialEffectEntity.createAttributes().build());
		event.put(WONDERZZZFINALSPECIALEFFECTS.get(), AbstractZzzSpecialEffectEntity.createAttributes().build());
		event.put(REALIZEZZZFINALSPECIALEFFECTS.get(), AbstractZzzSpecialEffectEntity.createAttributes().build());
		event.put(REALIZEZZZFINALSPECIALEFFECTS_1.get(), AbstractZzzSpecialEffectEntity.createAttributes().build());
		// The last of the thirteen effect types; together with the fifteen mob entries, this
		// covers each living type declared above.
		event.put(REALIZEZZZFINALSPECIALEFFECTS_2.get(), AbstractZzzSpecialEffectEntity.createAttributes().build());
	}
}
