/*
 * Declares the tunable numbers and on/off switches for the player forms and the nightmare enemies
 * as NeoForge config values, and serves them back by string key. The static block calls amount,
 * toggle and armorEffects in turn. Each call appends to the shared ENTRIES list, stores the
 * library's value handle in one of three key-indexed maps, and adds a definition to the same
 * BUILDER. SPEC is built from that builder only after the block has run. Readers use get, enabled,
 * snapshot and the armor-effect getters. Writers use set and setArmorEffects, which clamp or
 * normalise input before storing it; armor effects travel as one semicolon-separated string per
 * form, produced by encodeEffects and parsed back by decodeEffects.
 */
package net.mcreator.kamenriderzzz.client.settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds only static members, and all of its state is filled during class initialisation. The first
 * use of any static field or method therefore registers the whole set of settings at once.
 */
public final class ZzzSettingsConfig {
    /**
     * One selectable group of settings. id matches the form strings passed to amount, toggle and
     * armorEffects, and title is the text shown for it.
     */
    public record Form(String id, String title) {
    }

    /**
     * One registered setting as callers see it. For amount entries, defaultValue, min and max
     * mirror the defineInRange arguments. For toggles, booleanToggle is true, the range is fixed
     * at 0..1 and defaultValue is 1.0 for on or 0.0 for off. The live value is not held here; read
     * it with get(key).
     */
    public record Entry(String key, String form, String label, double defaultValue, double min, double max, boolean booleanToggle) {
    }

    /**
     * One potion effect granted by a form's armor, laid out as in the config comment: base level,
     * per-star bonus and level cap. The clamping in encodeEffects and decodeEffects keeps level in
     * 1..256, perStar in 0..256 and maxLevel between level and 256. A record built directly is not
     * checked.
     */
    public record ArmorEffect(String effectId, int level, int perStar, int maxLevel) {
    }

    /**
     * Immutable list of the player forms in listed order. Titles can differ from ids, as with
     * realize, which is shown as Impact Heart.
     */
    public static final List<Form> FORMS = List.of(
            new Form("impact", "Impact"),
            new Form("transform", "Transform"),
            new Form("wing", "Wing"),
            new Form("stream", "Stream"),
            new Form("machinery", "Machinery"),
            new Form("projection", "Projection"),
            new Form("recovery", "Recovery"),
            new Form("barrier", "Barrier"),
            new Form("wonder", "Wonder"),
            new Form("gravity", "Gravity"),
            new Form("plasma", "Plasma"),
            new Form("cata", "Catastrom"),
            new Form("orderm", "Orderm"),
            new Form("exdream", "Exdream"),
            new Form("realize", "Impact Heart"),
            new Form("shadow", "Shadow"),
            new Form("midnight", "Midnight")
    );

    /**
     * Enemy groups, kept apart from FORMS. Their ids use an underscore, while the matching setting
     * keys start with nightmare and a dot, so entries(String) must be given the underscore id.
     */
    public static final List<Form> NIGHTMARES = List.of(
            new Form("nightmare_cata", "Catastrom Nightmare"),
            new Form("nightmare_cat", "Cat Nightmare"),
            new Form("nightmare_phantom", "Phantom Nightmare"),
            new Form("nightmare_forget", "Forget Nightmare"),
            new Form("nightmare_gun", "Gun Nightmare"),
            new Form("nightmare_shadow", "Shadow Nightmare"),
            new Form("nightmare_king", "King Nightmare"),
            new Form("nightmare_bomb", "Bomb Nightmare")
    );

    /**
     * Every registered setting in registration order, toggles included. set finds keys by scanning
     * this list and entries(String) filters it, and its order fixes the order returned by
     * entries() and snapshot().
     */
    private static final List<Entry> ENTRIES = new ArrayList<>();
    /**
     * Numeric config handles keyed by setting key. Only amount writes here, so a toggle key is
     * absent and get falls through to BOOLEAN_VALUES.
     */
    private static final Map<String, ModConfigSpec.DoubleValue> VALUES = new LinkedHashMap<>();
    /**
     * Boolean config handles keyed by setting key, filled only by toggle; set relies on each
     * toggle Entry having a handle here.
     */
    private static final Map<String, ModConfigSpec.BooleanValue> BOOLEAN_VALUES = new LinkedHashMap<>();
    /**
     * Per-form handle of the encoded armor-effect string. Its insertion order fixes the order of
     * armorEffectSnapshot.
     */
    private static final Map<String, ModConfigSpec.ConfigValue<String>> ARMOR_EFFECT_VALUES = new LinkedHashMap<>();
    /**
     * Per-form default effect lists exactly as given in the static block. They are not clamped,
     * unlike the encoded config default built from them.
     */
    private static final Map<String, List<ArmorEffect>> DEFAULT_ARMOR_EFFECTS = new LinkedHashMap<>();
    /**
     * Shared builder that every amount, toggle and armorEffects call defines into. It is declared
     * above the static block, and static initialisers run in textual order, so it exists before
     * the first registration.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Registers one numeric setting by recording its Entry and defining a ranged double whose
     * config comment carries the label. The default must lie inside min..max. Keys must be unique:
     * a repeated key would add a second Entry while VALUES keeps only the later handle.
     */
    private static void amount(String key, String form, String label, double value, double min, double max) {
        Entry entry = new Entry(key, form, label, value, min, max, false);
        ENTRIES.add(entry);
        // The key string is handed to the builder as the config path, and the returned handle is
        // what get and set later read and write.
        VALUES.put(key, BUILDER.comment("Full Name: " + label).defineInRange(key, value, min, max));
    }

    /**
     * Registers an on/off setting. It still gets an Entry so it appears in entries() and
     * snapshot(), and its boolean is stored as 1.0 or 0.0 on a fixed 0..1 range so toggles share
     * the numeric Entry shape.
     */
    private static void toggle(String key, String form, String label, boolean value) {
        ENTRIES.add(new Entry(key, form, label, value ? 1.0 : 0.0, 0.0, 1.0, true));
        // Only the boolean handle is stored; VALUES gets nothing for this key, which is how get
        // and set tell toggles apart.
        BOOLEAN_VALUES.put(key, BUILDER.comment("Full Name: " + label).define(key, value));
    }

    /**
     * Short factory that keeps the armorEffects lines compact; it does no clamping.
     */
    private static ArmorEffect effect(String id, int level, int perStar, int maxLevel) {
        return new ArmorEffect(id, level, perStar, maxLevel);
    }

    /**
     * Registers a form's armor effects in two places: the raw list as its default, and a string
     * config value at form.armor.effects whose default is that list encoded. A call with only a
     * form argument resolves to the public armorEffects(String) getter rather than this varargs
     * method, so registering an empty list needs an explicit empty array.
     */
    private static void armorEffects(String form, ArmorEffect... effects) {
        // List.of keeps the argument order and rejects null elements, so a null effect here makes
        // class initialisation fail.
        List<ArmorEffect> defaults = List.of(effects);
        DEFAULT_ARMOR_EFFECTS.put(form, defaults);
        // The default string is built by encodeEffects, so it is already clamped and
        // de-duplicated. For example, the impact line yields
        // minecraft:speed|3|1|256;minecraft:jump_boost|3|1|256;... with one Effect ID|Base
        // Level|Per-Star Bonus|Level Cap group per effect.
        ARMOR_EFFECT_VALUES.put(form, BUILDER.comment("Armor potion effects: Effect ID|Base Level|Per-Star Bonus|Level Cap, separated by semicolons").define(form + ".armor.effects", encodeEffects(defaults)));
    }

    static {
        // Registration order here is the order callers see in entries() and snapshot(), and it is
        // not strictly grouped by form. Each key starts with its form id, except the nightmare
        // keys, whose form argument uses an underscore instead. Many values come as a base and a
        // matching _star entry; this class only stores both numbers and does not combine them.
        amount("shadow.armor.health", "shadow", "Shadow Armor Maximum Health", 200.0D, 1.0D, 1_000_000.0D);
        amount("shadow.armor.health_star", "shadow", "Shadow Armor Health per Star", 10.0D, 0.0D, 1_000_000.0D);
        // Reduction percentages are capped at 99 for these forms, so set cannot push one to 100.
        // Among the reductions, only realize's allows 100.
        amount("shadow.armor.reduction", "shadow", "Shadow Armor Damage Reduction (%)", 60.0D, 0.0D, 99.0D);
        amount("shadow.armor.reduction_star", "shadow", "Shadow Armor Damage Reduction per Star (%)", 2.0D, 0.0D, 99.0D);
        amount("midnight.armor.health", "midnight", "Midnight Armor Maximum Health", 250.0D, 1.0D, 1_000_000.0D);
        amount("midnight.armor.health_star", "midnight", "Midnight Armor Health per Star", 10.0D, 0.0D, 1_000_000.0D);
        amount("midnight.armor.reduction", "midnight", "Midnight Armor Damage Reduction (%)", 75.0D, 0.0D, 99.0D);
        amount("midnight.armor.reduction_star", "midnight", "Midnight Armor Damage Reduction per Star (%)", 2.0D, 0.0D, 99.0D);
        // Cooldowns are in seconds with a 0..1800 range. A value of 0 is allowed, and set clamps
        // anything higher, so 5000 is stored as 1800.
        amount("shadow.skill1.cooldown", "shadow", "Shadow Skill 1 Cooldown (seconds)", 10.0D, 0.0D, 1800.0D);
        amount("shadow.skill3.cooldown", "shadow", "Shadow Skill 3 Cooldown (seconds)", 20.0D, 0.0D, 1800.0D);
        amount("shadow.skill4.cooldown", "shadow", "Shadow Skill 4 Cooldown (seconds)", 20.0D, 0.0D, 1800.0D);
        amount("shadow.final.cooldown", "shadow", "Shadow Finisher Cooldown (seconds)", 20.0D, 0.0D, 1800.0D);
        amount("midnight.skill2.cooldown", "midnight", "Midnight Skill 2 Cooldown (seconds)", 20.0D, 0.0D, 1800.0D);
        amount("midnight.skill3.cooldown", "midnight", "Midnight Skill 3 Cooldown (seconds)", 25.0D, 0.0D, 1800.0D);
        amount("midnight.final.cooldown", "midnight", "Midnight Finisher Cooldown (seconds)", 20.0D, 0.0D, 1800.0D);
        // A percentage bounded 0..100, unlike the damage percentages, which allow up to 10000.
        amount("shadow.skill1.detection_percent", "shadow", "Shadow Skill 1 Enemy Detection Range (%)", 25.0D, 0.0D, 100.0D);
        // First toggle. It lives in BOOLEAN_VALUES, so get returns 1.0 for on and 0.0 for off, and
        // enabled reads it at the 0.5 threshold.
        toggle("shadow.skill1.projectile_immunity", "shadow", "Shadow Skill 1 Projectile Immunity", true);
        // Ranges and durations that must stay positive use a small non-zero minimum such as 0.1 or
        // 0.05, while their _star companions may be 0.
        amount("shadow.skill2.range", "shadow", "Shadow Skill 2 Range (blocks)", 8.0D, 0.1D, 256.0D);
        amount("shadow.skill2.range_star", "shadow", "Shadow Skill 2 Range (blocks) per Star", 1.0D, 0.0D, 256.0D);
        amount("shadow.skill2.blind_seconds", "shadow", "Shadow Skill 2 Blindness (seconds)", 4.0D, 0.0D, 1800.0D);
        amount("shadow.skill2.blind_seconds_star", "shadow", "Shadow Skill 2 Blindness (seconds) per Star", 1.0D, 0.0D, 1800.0D);
        amount("shadow.skill3.range", "shadow", "Shadow Skill 3 Range (blocks)", 10.0D, 0.1D, 256.0D);
        amount("shadow.skill3.range_star", "shadow", "Shadow Skill 3 Range (blocks) per Star", 1.0D, 0.0D, 256.0D);
        amount("shadow.skill3.seconds", "shadow", "Shadow Skill 3 Binding Duration (seconds)", 10.0D, 0.05D, 1800.0D);
        amount("shadow.skill3.seconds_star", "shadow", "Shadow Skill 3 Binding Duration (seconds) per Star", 2.0D, 0.0D, 1800.0D);
        amount("shadow.skill4.seconds", "shadow", "Shadow Skill 4 Duration (seconds)", 10.0D, 0.05D, 1800.0D);
        amount("shadow.skill4.seconds_star", "shadow", "Shadow Skill 4 Duration (seconds) per Star", 5.0D, 0.0D, 1800.0D);
        amount("shadow.skill4.wall_protection", "shadow", "Shadow Skill 4 Wall Protection (seconds)", 3.0D, 0.0D, 1800.0D);
        amount("shadow.skill4.blind_seconds", "shadow", "Shadow Skill 4 Impact Blindness (seconds)", 5.0D, 0.0D, 1800.0D);
        // Speed in blocks per tick with its own 0.01..4 range, so set with 10 stores 4.
        amount("shadow.skill4.speed", "shadow", "Shadow Skill 4 Mist Speed (blocks/tick)", 0.9D, 0.01D, 4.0D);
        // Percent settings such as this one allow values far above 100, up to 10000. set only
        // clamps them and never rounds.
        amount("shadow.skill4.contact_percent", "shadow", "Shadow Skill 4 Current-Health Contact Damage (%)", 5.0D, 0.0D, 10000.0D);
        amount("shadow.skill4.contact_percent_star", "shadow", "Shadow Skill 4 Current-Health Contact Damage (%) per Star", 5.0D, 0.0D, 10000.0D);
        amount("shadow.skill2.flat", "shadow", "Shadow Skill 2 Flat Damage", 20.0D, 0.0D, 1_000_000.0D);
        amount("shadow.skill2.flat_star", "shadow", "Shadow Skill 2 Flat Damage per Star", 5.0D, 0.0D, 1_000_000.0D);
        amount("shadow.skill2.percent", "shadow", "Shadow Skill 2 Maximum-Health Damage (%)", 1.0D, 0.0D, 10000.0D);
        amount("shadow.skill2.percent_star", "shadow", "Shadow Skill 2 Maximum-Health Damage (%) per Star", 5.0D, 0.0D, 10000.0D);
        amount("shadow.skill4.impact.flat", "shadow", "Shadow Skill 4 Wall Impact Flat Damage", 50.0D, 0.0D, 1_000_000.0D);
        amount("shadow.skill4.impact.flat_star", "shadow", "Shadow Skill 4 Wall Impact Flat Damage per Star", 5.0D, 0.0D, 1_000_000.0D);
        amount("shadow.skill4.impact.percent", "shadow", "Shadow Skill 4 Wall Impact Maximum-Health Damage (%)", 1.0D, 0.0D, 10000.0D);
        amount("shadow.skill4.impact.percent_star", "shadow", "Shadow Skill 4 Wall Impact Maximum-Health Damage (%) per Star", 5.0D, 0.0D, 10000.0D);
        amount("shadow.final.flat", "shadow", "Shadow Finisher Flat Damage", 100.0D, 0.0D, 1_000_000.0D);
        amount("shadow.final.flat_star", "shadow", "Shadow Finisher Flat Damage per Star", 5.0D, 0.0D, 1_000_000.0D);
        amount("shadow.final.percent", "shadow", "Shadow Finisher Maximum-Health Damage (%)", 25.0D, 0.0D, 10000.0D);
        amount("shadow.final.percent_star", "shadow", "Shadow Finisher Maximum-Health Damage (%) per Star", 5.0D, 0.0D, 10000.0D);
        amount("midnight.final.flat", "midnight", "Midnight Finisher Flat Damage", 2500.0D, 0.0D, 1_000_000.0D);
        amount("midnight.final.flat_star", "midnight", "Midnight Finisher Flat Damage per Star", 50.0D, 0.0D, 1_000_000.0D);
        amount("midnight.final.percent", "midnight", "Midnight Finisher Maximum-Health Damage (%)", 30.0D, 0.0D, 10000.0D);
        amount("midnight.final.percent_star", "midnight", "Midnight Finisher Maximum-Health Damage (%) per Star", 5.0D, 0.0D, 10000.0D);
        amount("midnight.skill1.point_seconds", "midnight", "Midnight Skill 1 Teleport Point Lifetime (seconds)", 60.0D, 0.05D, 1800.0D);
        // The lower bound of 0.01 rather than 0 keeps this percentage above zero.
        amount("midnight.skill1.rescue_health_percent", "midnight", "Midnight Skill 1 Lethal Rescue Health (%)", 25.0D, 0.01D, 100.0D);
        toggle("midnight.skill1.lethal_rescue", "midnight", "Midnight Skill 1 Lethal Rescue", true);
        amount("midnight.skill2.seconds", "midnight", "Midnight Skill 2 Binding Duration (seconds)", 8.0D, 0.05D, 1800.0D);
        amount("midnight.skill2.seconds_star", "midnight", "Midnight Skill 2 Binding Duration (seconds) per Star", 2.0D, 0.0D, 1800.0D);
        // A count stored as a double with range 1..64. set with 0 stores 1, and set with 2.5
        // stores 2.5, because nothing here rounds it.
        amount("midnight.skill2.portals", "midnight", "Midnight Skill 2 Portal Count", 4.0D, 1.0D, 64.0D);
        amount("midnight.skill2.portals_star", "midnight", "Midnight Skill 2 Portal Count per Star", 1.0D, 0.0D, 64.0D);
        amount("midnight.skill3.seconds", "midnight", "Midnight Skill 3 Invisibility Duration (seconds)", 40.0D, 0.05D, 1800.0D);
        amount("midnight.skill3.decoy_seconds", "midnight", "Midnight Skill 3 Decoy Lifetime (seconds)", 30.0D, 0.05D, 1800.0D);
        amount("midnight.skill3.melee_percent", "midnight", "Midnight Skill 3 Decoy Melee Damage (%)", 100.0D, 0.0D, 10000.0D);
        // Target ranges share a 1..128 block range.
        amount("shadow.final.range", "shadow", "Shadow Finisher Target Range (blocks)", 32.0D, 1.0D, 128.0D);
        amount("midnight.skill2.range", "midnight", "Midnight Skill 2 Target Range (blocks)", 32.0D, 1.0D, 128.0D);
        amount("midnight.final.range", "midnight", "Midnight Finisher Target Range (blocks)", 64.0D, 1.0D, 128.0D);
        // From here, each remaining player form registers four armor settings: health, health per
        // star, reduction and reduction per star. realize is the exception and registers only
        // health and reduction.
        amount("impact.armor.health", "impact", "Impact Armor Maximum Health", 100.0D, 1.0D, 1_000_000.0D);
        amount("impact.armor.health_star", "impact", "Impact Armor per Star Health Bonus", 10.0D, 0.0D, 1_000_000.0D);
        amount("impact.armor.reduction", "impact", "Impact Armor Damage Reduction (%)", 45.0D, 0.0D, 99.0D);
        amount("impact.armor.reduction_star", "impact", "Impact Armor per Star Damage Reduction Bonus (%)", 2.0D, 0.0D, 99.0D);
        amount("transform.armor.health", "transform", "Transform Armor Maximum Health", 120.0D, 1.0D, 1_000_000.0D);
        amount("transform.armor.health_star", "transform", "Transform Armor per Star Health Bonus", 10.0D, 0.0D, 1_000_000.0D);
        amount("transform.armor.reduction", "transform", "Transform Armor Damage Reduction (%)", 40.0D, 0.0D, 99.0D);
        amount("transform.armor.reduction_star", "transform", "Transform Armor per Star Damage Reduction Bonus (%)", 2.0D, 0.0D, 99.0D);
        amount("wing.armor.health", "wing", "Wing Armor Maximum Health", 90.0D, 1.0D, 1_000_000.0D);
        amount("wing.armor.health_star", "wing", "Wing Armor per Star Health Bonus", 10.0D, 0.0D, 1_000_000.0D);
        amount("wing.armor.reduction", "wing", "Wing Armor Damage Reduction (%)", 40.0D, 0.0D, 99.0D);
        amount("wing.armor.reduction_star", "wing", "Wing Armor per Star Damage Reduction Bonus (%)", 2.0D, 0.0D, 99.0D);
        amount("stream.armor.health", "stream", "Stream Armor Maximum Health", 90.0D, 1.0D, 1_000_000.0D);
        amount("stream.armor.health_star", "stream", "Stream Armor per Star Health Bonus", 10.0D, 0.0D, 1_000_000.0D);
        amount("stream.armor.reduction", "stream", "Stream Armor Damage Reduction (%)", 35.0D, 0.0D, 99.0D);
        amount("stream.armor.reduction_star", "stream", "Stream Armor per Star Damage Reduction Bonus (%)", 2.0D, 0.0D, 99.0D);
        amount("machinery.armor.health", "machinery", "Machinery Armor Maximum Health", 100.0D, 1.0D, 1_000_000.0D);
        amount("machinery.armor.health_star", "machinery", "Machinery Armor per Star Health Bonus", 10.0D, 0.0D, 1_000_000.0D);
        amount("machinery.armor.reduction", "machinery", "Machinery Armor Damage Reduction (%)", 35.0D, 0.0D, 99.0D);
        amount("machinery.armor.reduction_star", "machinery", "Machinery Armor per Star Damage Reduction Bonus (%)", 2.0D, 0.0D, 99.0D);
        amount("projection.armor.health", "projection", "Projection Armor Maximum Health", 80.0D, 1.0D, 1_000_000.0D);
        amount("projection.armor.health_star", "projection", "Projection Armor per Star Health Bonus", 10.0D, 0.0D, 1_000_000.0D);
        amount("projection.armor.reduction", "projection", "Projection Armor Damage Reduction (%)", 35.0D, 0.0D, 99.0D);
        amount("projection.armor.reduction_star", "projection", "Projection Armor per Star Damage Reduction Bonus (%)", 2.0D, 0.0D, 99.0D);
        amount("recovery.armor.health", "recovery", "Recovery Armor Maximum Health", 100.0D, 1.0D, 1_000_000.0D);
        amount("recovery.armor.health_star", "recovery", "Recovery Armor per Star Health Bonus", 10.0D, 0.0D, 1_000_000.0D);
        amount("recovery.armor.reduction", "recovery", "Recovery Armor Damage Reduction (%)", 50.0D, 0.0D, 99.0D);
        amount("recovery.armor.reduction_star", "recovery", "Recovery Armor per Star Damage Reduction Bonus (%)", 2.0D, 0.0D, 99.0D);
        amount("barrier.armor.health", "barrier", "Barrier Armor Maximum Health", 120.0D, 1.0D, 1_000_000.0D);
        amount("barrier.armor.health_star", "barrier", "Barrier Armor per Star Health Bonus", 10.0D, 0.0D, 1_000_000.0D);
        amount("barrier.armor.reduction", "barrier", "Barrier Armor Damage Reduction (%)", 50.0D, 0.0D, 99.0D);
        amount("barrier.armor.reduction_star", "barrier", "Barrier Armor per Star Damage Reduction Bonus (%)", 2.0D, 0.0D, 99.0D);
        amount("wonder.armor.health", "wonder", "Wonder Armor Maximum Health", 60.0D, 1.0D, 1_000_000.0D);
        amount("wonder.armor.health_star", "wonder", "Wonder Armor per Star Health Bonus", 10.0D, 0.0D, 1_000_000.0D);
        amount("wonder.armor.reduction", "wonder", "Wonder Armor Damage Reduction (%)", 35.0D, 0.0D, 99.0D);
        amount("wonder.armor.reduction_star", "wonder", "Wonder Armor per Star Damage Reduction Bonus (%)", 2.0D, 0.0D, 99.0D);
        amount("gravity.armor.health", "gravity", "Gravity Armor Maximum Health", 60.0D, 1.0D, 1_000_000.0D);
        amount("gravity.armor.health_star", "gravity", "Gravity Armor per Star Health Bonus", 10.0D, 0.0D, 1_000_000.0D);
        amount("gravity.armor.reduction", "gravity", "Gravity Armor Damage Reduction (%)", 35.0D, 0.0D, 99.0D);
        amount("gravity.armor.reduction_star", "gravity", "Gravity Armor per Star Damage Reduction Bonus (%)", 2.0D, 0.0D, 99.0D);
        amount("plasma.armor.health", "plasma", "Plasma Armor Maximum Health", 200.0D, 1.0D, 1_000_000.0D);
        amount("plasma.armor.health_star", "plasma", "Plasma Armor per Star Health Bonus", 10.0D, 0.0D, 1_000_000.0D);
        amount("plasma.armor.reduction", "plasma", "Plasma Armor Damage Reduction (%)", 60.0D, 0.0D, 99.0D);
        amount("plasma.armor.reduction_star", "plasma", "Plasma Armor per Star Damage Reduction Bonus (%)", 2.0D, 0.0D, 99.0D);
        amount("cata.armor.health", "cata", "Catastrom Armor Maximum Health", 300.0D, 1.0D, 1_000_000.0D);
        amount("cata.armor.health_star", "cata", "Catastrom Armor per Star Health Bonus", 10.0D, 0.0D, 1_000_000.0D);
        amount("cata.armor.reduction", "cata", "Catastrom Armor Damage Reduction (%)", 80.0D, 0.0D, 99.0D);
        amount("cata.armor.reduction_star", "cata", "Catastrom Armor per Star Damage Reduction Bonus (%)", 2.0D, 0.0D, 99.0D);
        amount("orderm.armor.health", "orderm", "Orderm Armor Maximum Health", 250.0D, 1.0D, 1_000_000.0D);
        amount("orderm.armor.health_star", "orderm", "Orderm Armor per Star Health Bonus", 10.0D, 0.0D, 1_000_000.0D);
        amount("orderm.armor.reduction", "orderm", "Orderm Armor Damage Reduction (%)", 75.0D, 0.0D, 99.0D);
        amount("orderm.armor.reduction_star", "orderm", "Orderm Armor per Star Damage Reduction Bonus (%)", 2.0D, 0.0D, 99.0D);
        amount("exdream.armor.health", "exdream", "Exdream Armor Maximum Health", 1000.0D, 1.0D, 1_000_000.0D);
        amount("exdream.armor.health_star", "exdream", "Exdream Armor per Star Health Bonus", 10.0D, 0.0D, 1_000_000.0D);
        amount("exdream.armor.reduction", "exdream", "Exdream Armor Damage Reduction (%)", 78.0D, 0.0D, 99.0D);
        amount("exdream.armor.reduction_star", "exdream", "Exdream Armor per Star Damage Reduction Bonus (%)", 2.0D, 0.0D, 99.0D);
        amount("realize.armor.health", "realize", "Impact Heart Armor Maximum Health", 1000.0D, 1.0D, 1_000_000.0D);
        // The only reduction whose range reaches 100, and its default sits on that upper bound.
        amount("realize.armor.reduction", "realize", "Impact Heart Armor Damage Reduction (%)", 100.0D, 0.0D, 100.0D);
        amount("impact.skill1.base", "impact", "Impact Skill 1 Damage", 60.0D, 0.0D, 1_000_000.0D);
        amount("impact.skill1.star", "impact", "Impact Skill 1 Damage Bonus per Star", 10.0D, 0.0D, 1_000_000.0D);
        // A multiplier given in percent, with its own 0..100000 range.
        amount("impact.skill2.multiplier", "impact", "Impact Skill 2 Kick Damage Multiplier (%)", 110.0D, 0.0D, 100000.0D);
        amount("impact.skill2.star", "impact", "Impact Skill 2 Kick Damage Bonus per Star", 10.0D, 0.0D, 1_000_000.0D);
        amount("impact.skill3.base", "impact", "Impact Skill 3 Throw Damage", 50.0D, 0.0D, 1_000_000.0D);
        amount("impact.skill3.star", "impact", "Impact Skill 3 Throw Damage Bonus per Star", 10.0D, 0.0D, 1_000_000.0D);
        amount("impact.final.flat", "impact", "Impact Finisher Flat Damage", 150.0D, 0.0D, 1_000_000.0D);
        amount("impact.final.flat_star", "impact", "Impact Finisher Flat Damage Bonus per Star", 10.0D, 0.0D, 1_000_000.0D);
        amount("impact.final.percent", "impact", "Impact Finisher Maximum-Health Percentage Damage (%)", 30.0D, 0.0D, 10000.0D);
        amount("impact.final.percent_star", "impact", "Impact Finisher Maximum-Health Percentage Damage Bonus per Star (%)", 5.0D, 0.0D, 10000.0D);
        amount("impact.final.wall", "impact", "Impact Finisher Wall-Impact Bonus Damage", 20.0D, 0.0D, 1_000_000.0D);
        amount("impact.final.wall_star", "impact", "Impact Finisher Wall-Impact Damage Bonus per Star", 10.0D, 0.0D, 1_000_000.0D);
        amount("transform.skill1.base", "transform", "Transform Skill 1 Hammer Strike Damage", 30.0D, 0.0D, 1_000_000.0D);
        amount("transform.skill1.star", "transform", "Transform Skill 1 Hammer Strike Damage Bonus per Star", 5.0D, 0.0D, 1_000_000.0D);
        amount("transform.skill2.base", "transform", "Transform Skill 2 Sword Strike Damage", 15.0D, 0.0D, 1_000_000.0D);
        amount("transform.skill2.star", "transform", "Transform Skill 2 Sword Strike Damage Bonus per Star", 5.0D, 0.0D, 1_000_000.0D);
        amount("transform.skill3.base", "transform", "Transform Skill 3 Extension Attack Damage", 20.0D, 0.0D, 1_000_000.0D);
        amount("transform.skill3.star", "transform", "Transform Skill 3 Extension Attack Damage Bonus per Star", 5.0D, 0.0D, 1_000_000.0D);
        amount("transform.final.flat", "transform", "Transform Finisher Flat Damage", 45.0D, 0.0D, 1_000_000.0D);
        amount("transform.final.flat_star", "transform", "Transform Finisher Flat Damage Bonus per Star", 10.0D, 0.0D, 1_000_000.0D);
        amount("transform.final.percent", "transform", "Transform Finisher Maximum-Health Percentage Damage (%)", 10.0D, 0.0D, 10000.0D);
        amount("transform.final.percent_star", "transform", "Transform Finisher Maximum-Health Percentage Damage Bonus per Star (%)", 5.0D, 0.0D, 10000.0D);
        amount("wing.skill1.base", "wing", "Wing Skill 1 Charge Base Damage", 25.0D, 0.0D, 1_000_000.0D);
        // Wing skill 1 has both a per-stack layer bonus and a per-star bonus, stored under
        // separate keys.
        amount("wing.skill1.layer", "wing", "Wing Skill 1 Charge Damage Bonus per Stack", 10.0D, 0.0D, 1_000_000.0D);
        amount("wing.skill1.star", "wing", "Wing Skill 1 Charge Damage Bonus per Star", 5.0D, 0.0D, 1_000_000.0D);
        amount("wing.skill2.base", "wing", "Wing Skill 2 Single Projectile Flat Damage", 8.0D, 0.0D, 1_000_000.0D);
        amount("wing.skill2.burst", "wing", "Wing Skill 2 Explosion After Five Hits on the Same Target Damage", 30.0D, 0.0D, 1_000_000.0D);
        amount("wing.skill2.burst_star", "wing", "Wing Skill 2 Five-Hit Explosion Damage Bonus per Star", 5.0D, 0.0D, 1_000_000.0D);
        amount("wing.final.flat", "wing", "Wing Finisher Flat Damage", 80.0D, 0.0D, 1_000_000.0D);
        amount("wing.final.flat_star", "wing", "Wing Finisher Flat Damage Bonus per Star", 10.0D, 0.0D, 1_000_000.0D);
        amount("wing.final.percent", "wing", "Wing Finisher Maximum-Health Percentage Damage (%)", 5.0D, 0.0D, 10000.0D);
        amount("wing.final.percent_star", "wing", "Wing Finisher Maximum-Health Percentage Damage Bonus per Star (%)", 5.0D, 0.0D, 10000.0D);
        amount("stream.skill2.base", "stream", "Stream Skill 3 Knockback Wall Impact Damage", 20.0D, 0.0D, 1_000_000.0D);
        amount("stream.skill2.star", "stream", "Stream Skill 3 Knockback Wall Impact Damage Bonus per Star", 10.0D, 0.0D, 1_000_000.0D);
        amount("stream.final.flat", "stream", "Stream Finisher Energy Orb Flat Damage", 50.0D, 0.0D, 1_000_000.0D);
        amount("stream.final.flat_star", "stream", "Stream Finisher Energy Orb Flat Damage Bonus per Star", 10.0D, 0.0D, 1_000_000.0D);
        amount("stream.final.percent", "stream", "Stream Finisher Energy Orb Maximum-Health Percentage Damage (%)", 10.0D, 0.0D, 10000.0D);
        amount("stream.final.percent_star", "stream", "Stream Finisher Energy Orb Maximum-Health Percentage Damage Bonus per Star (%)", 5.0D, 0.0D, 10000.0D);
        amount("stream.final.burst_flat", "stream", "Stream Finisher Close-Range Explosion Flat Damage", 110.0D, 0.0D, 1_000_000.0D);
        amount("stream.final.burst_flat_star", "stream", "Stream Finisher Close-Range Explosion Flat Damage Bonus per Star", 1.0D, 0.0D, 1_000_000.0D);
        amount("stream.final.burst_percent", "stream", "Stream Finisher Close-Range Explosion Maximum-Health Percentage Damage (%)", 10.0D, 0.0D, 10000.0D);
        amount("stream.final.burst_percent_star", "stream", "Stream Finisher Close-Range Explosion Maximum-Health Percentage Damage Bonus per Star (%)", 5.0D, 0.0D, 10000.0D);
        // A current-health percentage, as opposed to the maximum-health percentages used by most
        // finishers; both kinds share the 0..10000 range.
        amount("machinery.skill1.percent", "machinery", "Machinery Skill 1 Target Current-Health Percentage Damage (%)", 10.0D, 0.0D, 10000.0D);
        amount("machinery.skill1.percent_star", "machinery", "Machinery Skill 1 per Star Target Current-Health Percentage Damage Bonus (%)", 5.0D, 0.0D, 10000.0D);
        amount("machinery.final.flat", "machinery", "Machinery Finisher Flat Damage", 60.0D, 0.0D, 1_000_000.0D);
        amount("machinery.final.flat_star", "machinery", "Machinery Finisher Flat Damage Bonus per Star", 10.0D, 0.0D, 1_000_000.0D);
        amount("machinery.final.percent", "machinery", "Machinery Finisher Maximum-Health Percentage Damage (%)", 15.0D, 0.0D, 10000.0D);
        amount("machinery.final.percent_star", "machinery", "Machinery Finisher Maximum-Health Percentage Damage Bonus per Star (%)", 5.0D, 0.0D, 10000.0D);
        amount("projection.skill1.base", "projection", "Projection Skill 1 Clone Attack Damage", 15.0D, 0.0D, 1_000_000.0D);
        amount("projection.skill1.star", "projection", "Projection Skill 1 Clone Attack Damage Bonus per Star", 5.0D, 0.0D, 1_000_000.0D);
        amount("projection.final.flat", "projection", "Projection Finisher Clone Flat Damage", 55.0D, 0.0D, 1_000_000.0D);
        amount("projection.final.flat_star", "projection", "Projection Finisher Clone Flat Damage Bonus per Star", 0.5D, 0.0D, 1_000_000.0D);
        amount("projection.final.percent", "projection", "Projection Finisher Clone Maximum-Health Percentage Damage (%)", 5.0D, 0.0D, 10000.0D);
        amount("projection.final.percent_star", "projection", "Projection Finisher Clone Maximum-Health Percentage Damage Bonus per Star (%)", 2.5D, 0.0D, 10000.0D);
        amount("projection.final.burst_flat", "projection", "Projection Finisher Main Body Flat Damage", 110.0D, 0.0D, 1_000_000.0D);
        amount("projection.final.burst_flat_star", "projection", "Projection Finisher Main Body Flat Damage Bonus per Star", 1.0D, 0.0D, 1_000_000.0D);
        amount("projection.final.burst_percent", "projection", "Projection Finisher Main Body Maximum-Health Percentage Damage (%)", 10.0D, 0.0D, 10000.0D);
        amount("projection.final.burst_percent_star", "projection", "Projection Finisher Main Body Maximum-Health Percentage Damage Bonus per Star (%)", 5.0D, 0.0D, 10000.0D);
        amount("recovery.final.flat", "recovery", "Recovery Finisher Flat Damage", 110.0D, 0.0D, 1_000_000.0D);
        amount("recovery.final.flat_star", "recovery", "Recovery Finisher Flat Damage Bonus per Star", 1.0D, 0.0D, 1_000_000.0D);
        amount("recovery.final.percent", "recovery", "Recovery Finisher Maximum-Health Percentage Damage (%)", 10.0D, 0.0D, 10000.0D);
        amount("recovery.final.percent_star", "recovery", "Recovery Finisher Maximum-Health Percentage Damage Bonus per Star (%)", 5.0D, 0.0D, 10000.0D);
        amount("barrier.skill1.base", "barrier", "Barrier Skill 1 Shield Bash Damage", 10.0D, 0.0D, 1_000_000.0D);
        amount("barrier.skill1.star", "barrier", "Barrier Skill 1 Shield Bash Damage Bonus per Star", 5.0D, 0.0D, 1_000_000.0D);
        // Shield capacity has a minimum of 1, while its _star bonus may be 0.
        amount("barrier.skill1.capacity", "barrier", "Barrier Shield Capacity", 200.0D, 1.0D, 1_000_000.0D);
        amount("barrier.skill1.capacity_star", "barrier", "Barrier Shield Capacity Bonus per Star", 100.0D, 0.0D, 1_000_000.0D);
        amount("barrier.final.flat", "barrier", "Barrier Finisher Flat Damage", 90.0D, 0.0D, 1_000_000.0D);
        amount("barrier.final.flat_star", "barrier", "Barrier Finisher Flat Damage Bonus per Star", 10.0D, 0.0D, 1_000_000.0D);
        amount("barrier.final.percent", "barrier", "Barrier Finisher Maximum-Health Percentage Damage (%)", 10.0D, 0.0D, 10000.0D);
        amount("barrier.final.percent_star", "barrier", "Barrier Finisher Maximum-Health Percentage Damage Bonus per Star (%)", 5.0D, 0.0D, 10000.0D);
        amount("wonder.skill1.base", "wonder", "Wonder Skill 1 Giant Stomp Damage", 30.0D, 0.0D, 1_000_000.0D);
        amount("wonder.skill1.star", "wonder", "Wonder Skill 1 Giant Stomp Damage Bonus per Star", 5.0D, 0.0D, 1_000_000.0D);
        amount("wonder.final.current_percent", "wonder", "Wonder Finisher Target Current-Health Percentage Damage (%)", 50.0D, 0.0D, 10000.0D);
        amount("wonder.final.current_percent_star", "wonder", "Wonder Finisher per Star Target Current-Health Percentage Damage Bonus (%)", 5.0D, 0.0D, 10000.0D);
        amount("gravity.final.flat", "gravity", "Gravity Finisher Flat Damage", 100.0D, 0.0D, 1_000_000.0D);
        amount("gravity.final.flat_star", "gravity", "Gravity Finisher Flying Kick Flat Damage Bonus per Star", 10.0D, 0.0D, 1_000_000.0D);
        amount("gravity.final.percent", "gravity", "Gravity Finisher Flying Kick Maximum-Health Percentage Damage (%)", 10.0D, 0.0D, 10000.0D);
        amount("gravity.final.percent_star", "gravity", "Gravity Finisher Flying Kick Maximum-Health Percentage Damage Bonus per Star (%)", 5.0D, 0.0D, 10000.0D);
        amount("plasma.skill2.base", "plasma", "Plasma Skill 2 Single Current Damage", 10.0D, 0.0D, 1_000_000.0D);
        amount("plasma.skill2.star", "plasma", "Plasma Skill 2 Single Current Damage Bonus per Star", 10.0D, 0.0D, 1_000_000.0D);
        amount("plasma.final.flat", "plasma", "Plasma Finisher Flat Damage", 77.0D, 0.0D, 1_000_000.0D);
        amount("plasma.final.flat_star", "plasma", "Plasma Finisher Flat Damage Bonus per Star", 10.0D, 0.0D, 1_000_000.0D);
        amount("plasma.final.percent", "plasma", "Plasma Finisher Maximum-Health Percentage Damage (%)", 20.0D, 0.0D, 10000.0D);
        amount("plasma.final.percent_star", "plasma", "Plasma Finisher Maximum-Health Percentage Damage Bonus per Star (%)", 5.0D, 0.0D, 10000.0D);
        amount("cata.skill1.flat", "cata", "Catastrom Skill 1 Single Punch Flat Damage", 77.0D, 0.0D, 1_000_000.0D);
        amount("cata.skill1.percent", "cata", "Catastrom Skill 1 Single Punch Maximum-Health Percentage Damage (%)", 30.0D, 0.0D, 10000.0D);
        amount("cata.skill1.percent_star", "cata", "Catastrom Skill 1 Single Punch Maximum-Health Percentage Damage Bonus per Star (%)", 5.0D, 0.0D, 10000.0D);
        // Registered after the percent entries, so entries("cata") lists this flat star bonus
        // after them rather than next to cata.skill1.flat.
        amount("cata.skill1.flat_star", "cata", "Catastrom Skill 1 Single Punch Flat Damage Bonus per Star", 10.0D, 0.0D, 1_000_000.0D);
        amount("cata.skill2.base", "cata", "Catastrom Skill 2 Clone Basic Attack Damage", 30.0D, 0.0D, 1_000_000.0D);
        amount("cata.skill2.boosted", "cata", "Catastrom Skill 2 Clone Empowered Attack Damage", 45.0D, 0.0D, 1_000_000.0D);
        amount("cata.skill2.star", "cata", "Catastrom Skill 2 Clone Attack Damage Bonus per Star", 10.0D, 0.0D, 1_000_000.0D);
        // Block-breaking toggles default to on. set(key, 0) turns one off because 0 is below 0.5.
        toggle("cata.skill1.block_destruction", "cata", "Catastrom Skill 1 Punch Can Break Blocks", true);
        amount("cata.final.flat", "cata", "Catastrom Finisher Flat Damage", 2000.0D, 0.0D, 1_000_000.0D);
        amount("cata.final.flat_star", "cata", "Catastrom Finisher Flat Damage Bonus per Star", 20.0D, 0.0D, 1_000_000.0D);
        amount("cata.final.percent", "cata", "Catastrom Finisher Maximum-Health Percentage Damage (%)", 50.0D, 0.0D, 10000.0D);
        amount("cata.final.percent_star", "cata", "Catastrom Finisher Maximum-Health Percentage Damage Bonus per Star (%)", 5.0D, 0.0D, 10000.0D);
        // Charged-orb flat values accept up to 1,000,000,000, a higher ceiling than the per-skill
        // damage settings.
        amount("cata.catagun.energy.level1_flat", "cata", "Triple Zeztzer Charged Energy Orb Level 1 Flat Damage", 7.0D, 0.0D, 1_000_000_000.0D);
        amount("cata.catagun.energy.level2_flat", "cata", "Triple Zeztzer Charged Energy Orb Level 2 Flat Damage", 77.0D, 0.0D, 1_000_000_000.0D);
        amount("cata.catagun.energy.level3_flat", "cata", "Triple Zeztzer Charged Energy Orb Level 3 Flat Damage", 777.0D, 0.0D, 1_000_000_000.0D);
        amount("cata.catagun.energy.player_star_flat", "cata", "Triple Zeztzer Charged Energy Orb Player Flat Damage Bonus per Star", 10.0D, 0.0D, 1_000_000_000.0D);
        amount("cata.catagun.energy.level1_percent", "cata", "Triple Zeztzer Charged Energy Orb Level 1 Maximum-Health Percentage Damage (%)", 10.0D, 0.0D, 10000.0D);
        amount("cata.catagun.energy.level2_percent", "cata", "Triple Zeztzer Charged Energy Orb Level 2 Maximum-Health Percentage Damage (%)", 20.0D, 0.0D, 10000.0D);
        // Per its label, the level 3 entry also covers higher levels; the per-level bonuses above
        // 3 follow as separate entries.
        amount("cata.catagun.energy.level3_percent", "cata", "Triple Zeztzer Charged Energy Orb Level 3 and Above Maximum-Health Percentage Damage (%)", 30.0D, 0.0D, 10000.0D);
        amount("cata.catagun.energy.player_star_percent", "cata", "Triple Zeztzer Charged Energy Orb Player Maximum-Health Percentage Damage Bonus per Star (%)", 5.0D, 0.0D, 10000.0D);
        amount("cata.catagun.energy.cata_orderm_level_flat", "cata", "Triple Zeztzer with a Catastrom or Orderm Capsule: Flat Damage Bonus per Level Above 3", 100.0D, 0.0D, 1_000_000_000.0D);
        // A per-level multiplier rather than a percentage, so its range is 0..1000.
        amount("cata.catagun.energy.exdream_level_multiplier", "cata", "Triple Zeztzer with an Exdream Capsule: Damage Multiplier per Level Above 3", 2.0D, 0.0D, 1000.0D);
        amount("cata.catagun.energy.impactball_base", "cata", "Triple Zeztzer with Each Impact Capsule: Base Bonus Damage", 20.0D, 0.0D, 1_000_000_000.0D);
        amount("cata.catagun.energy.impactball_star", "cata", "Triple Zeztzer with Each Impact Capsule: Bonus Damage per Star", 20.0D, 0.0D, 1_000_000_000.0D);
        amount("cata.catagun.energy.wonderball_level4_base", "cata", "Triple Zeztzer with Each Wonder Capsule: Level 4 Base Bonus Damage", 100.0D, 0.0D, 1_000_000_000.0D);
        amount("cata.catagun.energy.wonderball_level4_star", "cata", "Triple Zeztzer with Each Wonder Capsule: Level 4 Bonus Damage per Star", 20.0D, 0.0D, 1_000_000_000.0D);
        amount("cata.catagun.energy.plasmaball_base", "cata", "Triple Zeztzer with Each Plasma Capsule: Base Bonus Lightning Damage", 50.0D, 0.0D, 1_000_000_000.0D);
        amount("cata.catagun.energy.plasmaball_star", "cata", "Triple Zeztzer with Each Plasma Capsule: Bonus Lightning Damage per Star", 50.0D, 0.0D, 1_000_000_000.0D);
        // Side-orb ratios are percentages in the 0..10000 range.
        amount("cata.catagun.energy.projection_secondary_percent", "cata", "Triple Zeztzer with a Projection Capsule: Side-Orb Damage Ratio (%)", 50.0D, 0.0D, 10000.0D);
        amount("cata.catagun.energy.projection_secondary_plasma_percent", "cata", "Triple Zeztzer with Projection and Plasma Capsules: Sub-Orb Bonus Lightning Damage Ratio (%)", 50.0D, 0.0D, 10000.0D);
        toggle("cata.catagun.block_destruction", "cata", "Triple Zeztzer Charged Energy Orb Can Break Blocks", true);
        amount("orderm.skill2.percent", "orderm", "Orderm Skill 2 Launch Maximum-Health Percentage Damage (%)", 5.0D, 0.0D, 10000.0D);
        amount("orderm.skill2.flat_star", "orderm", "Orderm Skill 2 Launch Flat Damage Bonus per Star", 10.0D, 0.0D, 1_000_000.0D);
        amount("orderm.skill2.percent_star", "orderm", "Orderm Skill 2 Launch Maximum-Health Percentage Damage Bonus per Star (%)", 5.0D, 0.0D, 10000.0D);
        amount("orderm.skill3.base", "orderm", "Orderm Skill 3 Drone Bullet Damage", 1.0D, 0.0D, 1_000_000.0D);
        amount("orderm.skill3.star", "orderm", "Orderm Skill 3 Drone Bullet Damage Bonus per Star", 10.0D, 0.0D, 1_000_000.0D);
        amount("orderm.skill4.control_seconds", "orderm", "Orderm Skill 4 Base Control Duration (seconds)", 15.0D, 0.0D, 1800.0D);
        amount("orderm.skill4.control_seconds_star", "orderm", "Orderm Skill 4 per Star Additional Control Duration (seconds)", 5.0D, 0.0D, 1800.0D);
        amount("orderm.final.flat", "orderm", "Orderm Finisher Flat Damage", 1800.0D, 0.0D, 1_000_000.0D);
        amount("orderm.final.flat_star", "orderm", "Orderm Finisher Flat Damage Bonus per Star", 20.0D, 0.0D, 1_000_000.0D);
        amount("orderm.final.percent", "orderm", "Orderm Finisher Maximum-Health Percentage Damage (%)", 25.0D, 0.0D, 10000.0D);
        amount("orderm.final.percent_star", "orderm", "Orderm Finisher Maximum-Health Percentage Damage Bonus per Star (%)", 5.0D, 0.0D, 10000.0D);
        // Hunger cost is bounded 0..20, much tighter than the health cost beside it.
        amount("exdream.skill2.food_cost", "exdream", "Exdream Skill 2 Hunger Cost per Level", 6.0D, 0.0D, 20.0D);
        amount("exdream.skill2.health_cost", "exdream", "Exdream Skill 2 Health Cost per Level", 50.0D, 0.0D, 1_000_000.0D);
        // The label does not name the form, but the form argument still files this setting under
        // exdream.
        amount("exdream.skill2.final_multiplier", "exdream", "Skill 2 Finisher Bonus Multiplier per Level", 1.5D, 0.0D, 1000.0D);
        amount("exdream.skill2.flat", "exdream", "Exdream Skill 2 Single Punch Base Flat Damage", 24.0D, 0.0D, 1_000_000.0D);
        amount("exdream.skill2.layer", "exdream", "Exdream Skill 2 Single Punch Flat Damage Bonus per Level", 8.0D, 0.0D, 1_000_000.0D);
        amount("exdream.skill2.percent", "exdream", "Exdream Skill 2 Single Punch Base Maximum-Health Percentage Damage (%)", 12.0D, 0.0D, 10000.0D);
        amount("exdream.skill2.percent_layer", "exdream", "Exdream Skill 2 Single Punch Maximum-Health Percentage Damage Bonus per Level (%)", 2.0D, 0.0D, 10000.0D);
        amount("exdream.skill2.star", "exdream", "Exdream Skill 2 Single Punch Flat Damage Bonus per Star", 10.0D, 0.0D, 1_000_000.0D);
        amount("exdream.skill2.percent_star", "exdream", "Exdream Skill 2 Single Punch Maximum-Health Percentage Damage Bonus per Star (%)", 5.0D, 0.0D, 10000.0D);
        amount("exdream.skill3.base", "exdream", "Exdream Skill 3 Charge Base Damage", 50.0D, 0.0D, 1_000_000.0D);
        amount("exdream.skill3.layer", "exdream", "Exdream Skill 3 Charge Damage Bonus per Stack", 18.0D, 0.0D, 1_000_000.0D);
        amount("exdream.skill3.star", "exdream", "Exdream Skill 3 Charge Damage Bonus per Star", 10.0D, 0.0D, 1_000_000.0D);
        toggle("exdream.skill3.block_destruction", "exdream", "Exdream Skill 3 Charge Can Break Blocks", true);
        amount("exdream.final.flat", "exdream", "Exdream Finisher Flat Damage", 3000.0D, 0.0D, 1_000_000.0D);
        amount("exdream.final.flat_star", "exdream", "Exdream Finisher Flat Damage Bonus per Star", 50.0D, 0.0D, 1_000_000.0D);
        amount("exdream.final.percent", "exdream", "Exdream Finisher Maximum-Health Percentage Damage (%)", 50.0D, 0.0D, 10000.0D);
        amount("exdream.final.percent_star", "exdream", "Exdream Finisher Maximum-Health Percentage Damage Bonus per Star (%)", 5.0D, 0.0D, 10000.0D);
        amount("realize.final1.flat", "realize", "Impact Heart Stage 1 Finisher Flat Damage", 1000.0D, 0.0D, 1_000_000.0D);
        // Each of the three realize stages gets its own flat and percent pair with identical
        // defaults. The decimal default is stored as written, and set clamps but never rounds.
        amount("realize.final1.percent", "realize", "Impact Heart Stage 1 Finisher Target Maximum-Health Percentage Damage (%)", 33.3333333333D, 0.0D, 10000.0D);
        amount("realize.final2.flat", "realize", "Impact Heart Stage 2 Finisher Flat Damage", 1000.0D, 0.0D, 1_000_000.0D);
        amount("realize.final2.percent", "realize", "Impact Heart Stage 2 Finisher Target Maximum-Health Percentage Damage (%)", 33.3333333333D, 0.0D, 10000.0D);
        amount("realize.final3.flat", "realize", "Impact Heart Stage 3 Finisher Flat Damage", 1000.0D, 0.0D, 1_000_000.0D);
        amount("realize.final3.percent", "realize", "Impact Heart Stage 3 Finisher Target Maximum-Health Percentage Damage (%)", 33.3333333333D, 0.0D, 10000.0D);
        // Nightmare entries use form ids from NIGHTMARES. Health allows up to 1,000,000,000, with
        // a minimum of 1.
        amount("nightmare.cata.health", "nightmare_cata", "Catastrom Nightmare Maximum Health", 10000.0D, 1.0D, 1_000_000_000.0D);
        // Defense may be 0, as this default is; the range is 0..1,000,000.
        amount("nightmare.cata.defense", "nightmare_cata", "Catastrom Nightmare Base Defense", 0.0D, 0.0D, 1_000_000.0D);
        amount("nightmare.cata.normal.flat", "nightmare_cata", "Catastrom Nightmare Basic Attack Flat Damage", 25.0D, 0.0D, 1_000_000_000.0D);
        amount("nightmare.cata.normal.percent", "nightmare_cata", "Catastrom Nightmare Basic Attack Maximum-Health Percentage Damage (%)", 10.0D, 0.0D, 10000.0D);
        amount("nightmare.cata.skill1.flat", "nightmare_cata", "Catastrom Nightmare Skill 1 Ground Slam Flat Damage", 50.0D, 0.0D, 1_000_000_000.0D);
        amount("nightmare.cata.skill1.percent", "nightmare_cata", "Catastrom Nightmare Skill 1 Ground Slam Maximum-Health Percentage Damage (%)", 20.0D, 0.0D, 10000.0D);
        amount("nightmare.cata.skill2.flat", "nightmare_cata", "Catastrom Nightmare Skill 2 Shockwave Flat Damage", 25.0D, 0.0D, 1_000_000_000.0D);
        amount("nightmare.cata.skill2.percent", "nightmare_cata", "Catastrom Nightmare Skill 2 Shockwave Maximum-Health Percentage Damage (%)", 10.0D, 0.0D, 10000.0D);
        amount("nightmare.cata.skill2.repeat", "nightmare_cata", "Catastrom Nightmare Skill 2 Damage Bonus per Repeated Hit", 30.0D, 0.0D, 1_000_000_000.0D);
        amount("nightmare.cata.skill3.flat", "nightmare_cata", "Catastrom Nightmare Skill 3 Flat Damage", 40.0D, 0.0D, 1_000_000_000.0D);
        amount("nightmare.cata.skill3.percent", "nightmare_cata", "Catastrom Nightmare Skill 3 Maximum-Health Percentage Damage (%)", 30.0D, 0.0D, 10000.0D);
        amount("nightmare.cat.health", "nightmare_cat", "Cat Nightmare Maximum Health", 1000.0D, 1.0D, 1_000_000_000.0D);
        amount("nightmare.cat.defense", "nightmare_cat", "Cat Nightmare Defense", 50.0D, 0.0D, 1_000_000.0D);
        amount("nightmare.cat.normal.flat", "nightmare_cat", "Cat Nightmare Basic Attack Flat Damage", 40.0D, 0.0D, 1_000_000_000.0D);
        amount("nightmare.cat.normal.percent", "nightmare_cat", "Cat Nightmare Basic Attack Maximum-Health Percentage Damage (%)", 5.0D, 0.0D, 10000.0D);
        amount("nightmare.cat.skill1.flat", "nightmare_cat", "Cat Nightmare Skill 1 Shockwave Flat Damage", 40.0D, 0.0D, 1_000_000_000.0D);
        amount("nightmare.cat.skill1.percent", "nightmare_cat", "Cat Nightmare Skill 1 Shockwave Maximum-Health Percentage Damage (%)", 10.0D, 0.0D, 10000.0D);
        amount("nightmare.phantom.health", "nightmare_phantom", "Phantom Nightmare Maximum Health", 12000.0D, 1.0D, 1_000_000_000.0D);
        amount("nightmare.phantom.defense", "nightmare_phantom", "Phantom Nightmare Defense", 70.0D, 0.0D, 1_000_000.0D);
        amount("nightmare.phantom.normal.flat", "nightmare_phantom", "Phantom Nightmare Basic Attack Flat Damage", 60.0D, 0.0D, 1_000_000_000.0D);
        amount("nightmare.phantom.normal.percent", "nightmare_phantom", "Phantom Nightmare Basic Attack Maximum-Health Percentage Damage (%)", 5.0D, 0.0D, 10000.0D);
        // The clone's share of the basic attack, given in percent.
        amount("nightmare.phantom.clone.percent", "nightmare_phantom", "Phantom Nightmare Clone Basic Attack Damage Ratio (%)", 25.0D, 0.0D, 10000.0D);
        amount("nightmare.phantom.skill1.flat", "nightmare_phantom", "Phantom Nightmare Skill 1 Area Attack Flat Damage", 80.0D, 0.0D, 1_000_000_000.0D);
        amount("nightmare.phantom.skill1.percent", "nightmare_phantom", "Phantom Nightmare Skill 1 Area Attack Maximum-Health Percentage Damage (%)", 10.0D, 0.0D, 10000.0D);
        amount("nightmare.phantom.skill3.flat", "nightmare_phantom", "Phantom Nightmare Skill 3 Energy Orb Flat Damage", 80.0D, 0.0D, 1_000_000_000.0D);
        amount("nightmare.phantom.skill3.percent", "nightmare_phantom", "Phantom Nightmare Skill 3 Energy Orb Maximum-Health Percentage Damage (%)", 30.0D, 0.0D, 10000.0D);
        amount("nightmare.forget.health", "nightmare_forget", "Forget Nightmare Maximum Health", 80000.0D, 1.0D, 1_000_000_000.0D);
        amount("nightmare.forget.defense", "nightmare_forget", "Forget Nightmare Defense", 200.0D, 0.0D, 1_000_000.0D);
        amount("nightmare.forget.normal.flat", "nightmare_forget", "Forget Nightmare Basic Attack Flat Damage", 70.0D, 0.0D, 1_000_000_000.0D);
        amount("nightmare.forget.normal.percent", "nightmare_forget", "Forget Nightmare Basic Attack Maximum-Health Percentage Damage (%)", 20.0D, 0.0D, 10000.0D);
        amount("nightmare.forget.skill1.flat", "nightmare_forget", "Forget Nightmare Skill 1 Shockwave Flat Damage", 800.0D, 0.0D, 1_000_000_000.0D);
        amount("nightmare.forget.skill1.percent", "nightmare_forget", "Forget Nightmare Skill 1 Shockwave Maximum-Health Percentage Damage (%)", 20.0D, 0.0D, 10000.0D);
        amount("nightmare.forget.skill2.flat", "nightmare_forget", "Forget Nightmare Skill 2 Knockback Flat Damage", 100.0D, 0.0D, 1_000_000_000.0D);
        amount("nightmare.forget.skill2.percent", "nightmare_forget", "Forget Nightmare Skill 2 Knockback Maximum-Health Percentage Damage (%)", 20.0D, 0.0D, 10000.0D);
        amount("nightmare.forget.skill2.wall", "nightmare_forget", "Forget Nightmare Skill 2 Wall-Impact Bonus Damage", 50.0D, 0.0D, 1_000_000_000.0D);
        amount("nightmare.forget.skill3.tendril", "nightmare_forget", "Forget Nightmare Skill 3 Each Tentacle Flat Damage", 50.0D, 0.0D, 1_000_000_000.0D);
        amount("nightmare.forget.skill3.percent", "nightmare_forget", "Forget Nightmare Skill 3 Maximum-Health Percentage Damage (%)", 10.0D, 0.0D, 10000.0D);
        // A damage ratio in percent for attacks on targets under the memory effect, sharing the
        // 0..10000 percent range.
        amount("nightmare.forget.memory_multiplier", "nightmare_forget", "Forget Nightmare Attack Against Memory Effect Targets Damage Ratio (%)", 80.0D, 0.0D, 10000.0D);
        amount("nightmare.gun.health", "nightmare_gun", "Gun Nightmare Maximum Health", 800.0D, 1.0D, 1_000_000_000.0D);
        amount("nightmare.gun.defense", "nightmare_gun", "Gun Nightmare Defense", 50.0D, 0.0D, 1_000_000.0D);
        amount("nightmare.gun.normal.flat", "nightmare_gun", "Gun Nightmare Melee Basic Attack Flat Damage", 40.0D, 0.0D, 1_000_000_000.0D);
        amount("nightmare.gun.normal.percent", "nightmare_gun", "Gun Nightmare Melee Basic Attack Maximum-Health Percentage Damage (%)", 1.0D, 0.0D, 10000.0D);
        amount("nightmare.gun.skill1.flat", "nightmare_gun", "Gun Nightmare Skill 1 Bullet Flat Damage", 20.0D, 0.0D, 1_000_000_000.0D);
        amount("nightmare.gun.skill1.percent", "nightmare_gun", "Gun Nightmare Skill 1 Bullet Maximum-Health Percentage Damage (%)", 1.0D, 0.0D, 10000.0D);
        amount("nightmare.shadow.health", "nightmare_shadow", "Shadow Nightmare Maximum Health", 1200.0D, 1.0D, 1_000_000_000.0D);
        amount("nightmare.shadow.defense", "nightmare_shadow", "Shadow Nightmare Defense", 50.0D, 0.0D, 1_000_000.0D);
        amount("nightmare.shadow.normal.flat", "nightmare_shadow", "Shadow Nightmare Basic Attack Flat Damage", 30.0D, 0.0D, 1_000_000_000.0D);
        amount("nightmare.shadow.normal.percent", "nightmare_shadow", "Shadow Nightmare Basic Attack Maximum-Health Percentage Damage (%)", 2.5D, 0.0D, 10000.0D);
        amount("nightmare.shadow.skill1.flat", "nightmare_shadow", "Shadow Nightmare Skill 1 Tentacle Flat Damage", 30.0D, 0.0D, 1_000_000_000.0D);
        amount("nightmare.shadow.skill1.percent", "nightmare_shadow", "Shadow Nightmare Skill 1 Tentacle Maximum-Health Percentage Damage (%)", 5.0D, 0.0D, 10000.0D);
        amount("nightmare.king.health", "nightmare_king", "King Nightmare Maximum Health", 7000.0D, 1.0D, 1_000_000_000.0D);
        amount("nightmare.king.defense", "nightmare_king", "King Nightmare Defense", 80.0D, 0.0D, 1_000_000.0D);
        amount("nightmare.king.normal.flat", "nightmare_king", "King Nightmare Basic Attack Flat Damage", 70.0D, 0.0D, 1_000_000_000.0D);
        amount("nightmare.king.normal.percent", "nightmare_king", "King Nightmare Basic Attack Maximum-Health Percentage Damage (%)", 5.0D, 0.0D, 10000.0D);
        amount("nightmare.king.skill1.flat", "nightmare_king", "King Nightmare Skill 1 Tornado Flat Damage", 60.0D, 0.0D, 1_000_000_000.0D);
        amount("nightmare.king.skill1.percent", "nightmare_king", "King Nightmare Skill 1 Tornado Maximum-Health Percentage Damage (%)", 10.0D, 0.0D, 10000.0D);
        amount("nightmare.king.skill1.wall", "nightmare_king", "King Nightmare Skill 1 Wall-Impact Bonus Damage", 20.0D, 0.0D, 1_000_000_000.0D);
        amount("nightmare.king.skill2.flat", "nightmare_king", "King Nightmare Skill 2 Lightning Strike Flat Damage", 50.0D, 0.0D, 1_000_000_000.0D);
        amount("nightmare.king.skill2.percent", "nightmare_king", "King Nightmare Skill 2 Lightning Strike Maximum-Health Percentage Damage (%)", 10.0D, 0.0D, 10000.0D);
        amount("nightmare.king.skill3.flat", "nightmare_king", "King Nightmare Skill 3 Beam Flat Damage", 45.0D, 0.0D, 1_000_000_000.0D);
        amount("nightmare.king.skill3.percent", "nightmare_king", "King Nightmare Skill 3 Beam Maximum-Health Percentage Damage (%)", 10.0D, 0.0D, 10000.0D);
        amount("nightmare.bomb.health", "nightmare_bomb", "Bomb Nightmare Maximum Health", 500.0D, 1.0D, 1_000_000_000.0D);
        amount("nightmare.bomb.defense", "nightmare_bomb", "Bomb Nightmare Defense", 50.0D, 0.0D, 1_000_000.0D);
        amount("nightmare.bomb.normal.flat", "nightmare_bomb", "Bomb Nightmare Basic Attack Flat Damage", 30.0D, 0.0D, 1_000_000_000.0D);
        amount("nightmare.bomb.normal.percent", "nightmare_bomb", "Bomb Nightmare Basic Attack Maximum-Health Percentage Damage (%)", 1.0D, 0.0D, 10000.0D);
        amount("nightmare.bomb.skill1.flat", "nightmare_bomb", "Bomb Nightmare Skill 1 Explosion Flat Damage", 80.0D, 0.0D, 1_000_000_000.0D);
        amount("nightmare.bomb.skill1.percent", "nightmare_bomb", "Bomb Nightmare Skill 1 Explosion Maximum-Health Percentage Damage (%)", 10.0D, 0.0D, 10000.0D);

        // Each line registers one form's default potion effects. Every form in FORMS has a line,
        // while nightmare ids have none, so armorEffects returns an empty list for them. Groups
        // with perStar 0 and a cap equal to the base, such as night_vision 1|0|1, store no
        // per-star bonus.
        armorEffects("impact", effect("minecraft:speed", 3, 1, 256), effect("minecraft:jump_boost", 3, 1, 256), effect("minecraft:strength", 3, 1, 256), effect("minecraft:night_vision", 1, 0, 1), effect("minecraft:resistance", 1, 1, 4));
        armorEffects("transform", effect("minecraft:speed", 2, 1, 256), effect("minecraft:jump_boost", 2, 1, 256), effect("minecraft:strength", 3, 1, 256), effect("minecraft:night_vision", 1, 0, 1), effect("minecraft:resistance", 1, 1, 3));
        armorEffects("wing", effect("minecraft:speed", 2, 1, 256), effect("minecraft:jump_boost", 2, 1, 256), effect("minecraft:strength", 2, 1, 256), effect("minecraft:night_vision", 1, 0, 1), effect("minecraft:resistance", 1, 1, 3));
        armorEffects("stream", effect("minecraft:speed", 3, 1, 256), effect("minecraft:jump_boost", 3, 1, 256), effect("minecraft:strength", 2, 1, 256), effect("minecraft:night_vision", 1, 0, 1), effect("minecraft:resistance", 1, 1, 4));
        armorEffects("machinery", effect("minecraft:speed", 2, 1, 256), effect("minecraft:jump_boost", 2, 1, 256), effect("minecraft:strength", 3, 1, 256), effect("minecraft:night_vision", 1, 0, 1), effect("minecraft:resistance", 1, 1, 2));
        armorEffects("projection", effect("minecraft:speed", 3, 1, 256), effect("minecraft:jump_boost", 3, 1, 256), effect("minecraft:strength", 2, 1, 256), effect("minecraft:night_vision", 1, 0, 1), effect("minecraft:resistance", 1, 1, 4));
        armorEffects("recovery", effect("minecraft:speed", 3, 1, 256), effect("minecraft:jump_boost", 3, 1, 256), effect("minecraft:strength", 3, 1, 256), effect("minecraft:night_vision", 1, 0, 1), effect("minecraft:resistance", 1, 1, 2));
        armorEffects("barrier", effect("minecraft:speed", 1, 1, 256), effect("minecraft:jump_boost", 1, 1, 256), effect("minecraft:strength", 2, 1, 256), effect("minecraft:night_vision", 1, 0, 1), effect("minecraft:resistance", 1, 1, 3));
        armorEffects("wonder", effect("minecraft:speed", 1, 1, 256), effect("minecraft:jump_boost", 1, 1, 256), effect("minecraft:strength", 3, 1, 256), effect("minecraft:night_vision", 1, 0, 1), effect("minecraft:resistance", 1, 1, 4));
        armorEffects("gravity", effect("minecraft:speed", 1, 1, 256), effect("minecraft:jump_boost", 1, 1, 256), effect("minecraft:strength", 1, 1, 256), effect("minecraft:night_vision", 1, 0, 1), effect("minecraft:resistance", 1, 1, 4));
        // The plasma and shadow rows list seven effects each, adding haste and fire_resistance to
        // the five used by the earlier forms.
        armorEffects("plasma", effect("minecraft:speed", 3, 1, 256), effect("minecraft:jump_boost", 2, 1, 256), effect("minecraft:strength", 3, 1, 256), effect("minecraft:haste", 3, 1, 256), effect("minecraft:night_vision", 1, 0, 1), effect("minecraft:fire_resistance", 1, 0, 1), effect("minecraft:resistance", 2, 1, 4));
        armorEffects("shadow", effect("minecraft:speed", 3, 1, 256), effect("minecraft:jump_boost", 2, 1, 256), effect("minecraft:strength", 3, 1, 256), effect("minecraft:haste", 3, 1, 256), effect("minecraft:night_vision", 1, 0, 1), effect("minecraft:fire_resistance", 1, 0, 1), effect("minecraft:resistance", 2, 1, 4));
        // Cata's resistance has perStar 0 and a cap equal to its base of 4. encodeEffects keeps
        // this as written, since it never lowers maxLevel below level.
        armorEffects("cata", effect("minecraft:speed", 1, 1, 256), effect("minecraft:jump_boost", 2, 1, 256), effect("minecraft:strength", 10, 1, 256), effect("minecraft:night_vision", 1, 0, 1), effect("minecraft:fire_resistance", 1, 0, 1), effect("minecraft:haste", 1, 1, 256), effect("minecraft:resistance", 4, 0, 4));
        armorEffects("orderm", effect("minecraft:speed", 3, 1, 256), effect("minecraft:jump_boost", 3, 1, 256), effect("minecraft:strength", 4, 1, 256), effect("minecraft:night_vision", 1, 0, 1), effect("minecraft:fire_resistance", 1, 0, 1), effect("minecraft:haste", 1, 1, 256), effect("minecraft:resistance", 3, 1, 5));
        armorEffects("midnight", effect("minecraft:speed", 3, 1, 256), effect("minecraft:jump_boost", 3, 1, 256), effect("minecraft:strength", 4, 1, 256), effect("minecraft:night_vision", 1, 0, 1), effect("minecraft:fire_resistance", 1, 0, 1), effect("minecraft:haste", 1, 1, 256), effect("minecraft:resistance", 3, 1, 5));
        armorEffects("exdream", effect("minecraft:speed", 4, 1, 256), effect("minecraft:jump_boost", 4, 1, 256), effect("minecraft:strength", 9, 1, 256), effect("minecraft:night_vision", 1, 0, 1), effect("minecraft:fire_resistance", 1, 0, 1), effect("minecraft:haste", 2, 1, 256), effect("minecraft:resistance", 4, 0, 4));
        // Every realize row has perStar 0 and a cap equal to its base level. The last row uses an
        // effect id outside the minecraft namespace; ids are stored as given, without any check
        // that they exist.
        armorEffects("realize", effect("minecraft:speed", 9, 0, 9), effect("minecraft:jump_boost", 8, 0, 8), effect("minecraft:strength", 11, 0, 11), effect("minecraft:night_vision", 1, 0, 1), effect("minecraft:fire_resistance", 1, 0, 1), effect("minecraft:haste", 1, 0, 1), effect("minecraft:resistance", 5, 0, 5), effect("kamen_rider_zzz:memoryeffect", 1, 0, 1));
    }

    /**
     * This line must stay below the static block so the spec is built from a builder that already
     * holds every definition.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Read-only view over the live list, in registration order. Attempts to modify it throw
     * UnsupportedOperationException.
     */
    public static List<Entry> entries() { return Collections.unmodifiableList(ENTRIES); }
    /**
     * Filters by exact match on Entry.form and keeps registration order. An unknown form returns
     * an empty list, as does a key-style prefix such as nightmare.cat instead of nightmare_cat.
     * Stream.toList returns an unmodifiable list.
     */
    public static List<Entry> entries(String form) { return ENTRIES.stream().filter(e -> e.form().equals(form)).toList(); }
    /**
     * Returns the current value of a numeric setting, or 1.0 or 0.0 for a toggle. The numeric map
     * is checked first, and a key found in neither map yields 0.0 rather than an error.
     */
    public static double get(String key) {
        ModConfigSpec.DoubleValue value = VALUES.get(key);
        if (value != null) return value.get();
        ModConfigSpec.BooleanValue toggle = BOOLEAN_VALUES.get(key);
        // A missing key and a false toggle both give 0.0, so the result alone cannot tell the two
        // apart.
        return toggle != null && toggle.get() ? 1.0D : 0.0D;
    }
    /**
     * True when get(key) is at least 0.5, so it works on toggles and numeric keys alike. For
     * example, a numeric value of 0.3 reads as false, and so does an unknown key.
     */
    public static boolean enabled(String key) { return get(key) >= 0.5D; }

    /**
     * Copies each setting's current value into a new insertion-ordered map keyed by setting key.
     * Later config changes do not alter the returned map.
     */
    public static Map<String, Double> snapshot() {
        Map<String, Double> out = new LinkedHashMap<>();
        // Each value goes through get, so toggles appear as 1.0 or 0.0 and keys follow ENTRIES
        // order.
        for (Entry entry : ENTRIES) out.put(entry.key(), get(entry.key()));
        return out;
    }

    /**
     * Parses the form's stored string on every call, so changes made through setArmorEffects show
     * up on the next call. A form without a registered effect value gives an empty list.
     */
    public static List<ArmorEffect> armorEffects(String form) {
        ModConfigSpec.ConfigValue<String> value = ARMOR_EFFECT_VALUES.get(form);
        return value == null ? List.of() : decodeEffects(value.get());
    }

    /**
     * Returns the registration-time defaults, which no later set or setArmorEffects call changes.
     * An unknown form gives an empty list.
     */
    public static List<ArmorEffect> defaultArmorEffects(String form) {
        return List.copyOf(DEFAULT_ARMOR_EFFECTS.getOrDefault(form, List.of()));
    }

    /**
     * Raw encoded strings per form as currently stored, in registration order with impact first
     * and realize last.
     */
    public static Map<String, String> armorEffectSnapshot() {
        Map<String, String> out = new LinkedHashMap<>();
        ARMOR_EFFECT_VALUES.forEach((form, value) -> out.put(form, value.get()));
        return out;
    }

    /**
     * Replaces a form's effect string after a round trip through decodeEffects and encodeEffects,
     * which drops malformed parts, clamps numbers and keeps one group per id. It returns false
     * only for an unknown form; input that parses to nothing still succeeds and stores an empty
     * string. For example, " minecraft:speed|0|-3|1;bad;minecraft:speed|2|1|4" encodes to
     * minecraft:speed|2|1|4, because the later group replaces the first. This method does not call
     * save().
     */
    public static boolean setArmorEffects(String form, String encoded) {
        ModConfigSpec.ConfigValue<String> value = ARMOR_EFFECT_VALUES.get(form);
        if (value == null) return false;
        // Decoding and then re-encoding means the stored value is the normalised form of the
        // input, not the text as passed.
        List<ArmorEffect> parsed = decodeEffects(encoded);
        value.set(encodeEffects(parsed));
        return true;
    }

    /**
     * Serialises effects as id|level|perStar|maxLevel groups joined by semicolons, using the same
     * clamping as decodeEffects. Null items and blank ids are skipped and ids are trimmed. A
     * repeated id keeps its first position but takes the later numbers, because LinkedHashMap.put
     * on an existing key does not move it.
     */
    public static String encodeEffects(List<ArmorEffect> effects) {
        Map<String, ArmorEffect> unique = new LinkedHashMap<>();
        for (ArmorEffect effect : effects) {
            // Skipped items do not count toward the 64-entry limit.
            if (effect == null || effect.effectId() == null || effect.effectId().isBlank()) continue;
            int level = Math.max(1, Math.min(256, effect.level()));
            int perStar = Math.max(0, Math.min(256, effect.perStar()));
            // maxLevel is clamped after level and never ends up below it. For example, level 5
            // with maxLevel 3 is stored as 5|1|5 when perStar is 1, and a maxLevel of 300 becomes
            // 256.
            int maxLevel = Math.max(level, Math.min(256, effect.maxLevel()));
            unique.put(effect.effectId().trim(), new ArmorEffect(effect.effectId().trim(), level, perStar, maxLevel));
            // Stops once 64 distinct ids are collected; later items are ignored, including updates
            // to ids already kept.
            if (unique.size() >= 64) break;
        }
        // Joining with reduce puts a semicolon only between groups. One effect gives a string with
        // no separator, and no effects fall through to orElse and give the empty string.
        return unique.values().stream()
                .map(e -> e.effectId() + "|" + e.level() + "|" + e.perStar() + "|" + e.maxLevel())
                .reduce((a, b) -> a + ";" + b)
                .orElse("");
    }

    /**
     * Parses the stored format leniently. Each semicolon part must split into exactly four
     * pipe-separated fields with a non-blank id, or it is skipped, and numbers are clamped to the
     * same ranges as in encodeEffects. Unlike encodeEffects, it keeps duplicate ids.
     */
    public static List<ArmorEffect> decodeEffects(String encoded) {
        // Null or whitespace-only input gives an empty list without any parsing.
        if (encoded == null || encoded.isBlank()) return List.of();
        List<ArmorEffect> out = new ArrayList<>();
        // An empty part, as between doubled semicolons, splits into one blank field and fails the
        // length check.
        for (String part : encoded.split(";")) {
            // Only the part as a whole is trimmed, so spaces around inner numbers remain. "x|
            // 3|1|4" makes parseInt fail and the part is dropped. A missing last field, as in
            // x|1|0|, leaves three fields, because split drops trailing empty strings.
            String[] fields = part.trim().split("\\|");
            if (fields.length != 4 || fields[0].isBlank()) continue;
            try {
                // level is clamped to 1..256, perStar to 0..256 and maxLevel to level..256. For
                // example, x|0|-3|1 becomes level 1, perStar 0 and maxLevel 1.
                int level = Math.max(1, Math.min(256, Integer.parseInt(fields[1])));
                int perStar = Math.max(0, Math.min(256, Integer.parseInt(fields[2])));
                // A number too large for an int, such as 99999999999, throws
                // NumberFormatException, so the part is skipped rather than clamped.
                int maxLevel = Math.max(level, Math.min(256, Integer.parseInt(fields[3])));
                out.add(new ArmorEffect(fields[0].trim(), level, perStar, maxLevel));
                // Stops after 64 parsed effects; malformed parts do not count toward the limit.
                if (out.size() >= 64) break;
            } catch (NumberFormatException ignored) {
                // entries with non-numeric fields are skipped
            }
        }
        // Returns an immutable copy, so callers cannot add to or remove from the result.
        return List.copyOf(out);
    }

    /**
     * Writes one setting by key and reports whether it was applied. A key not in ENTRIES, NaN or
     * an infinity returns false and changes nothing. Toggles become true at 0.5 or more, and
     * numbers are clamped into the entry's min..max, so set("shadow.armor.reduction", 150) stores
     * 99 and still returns true.
     */
    public static boolean set(String key, double value) {
        // Linear search over ENTRIES, where the first entry with the key wins.
        Entry entry = ENTRIES.stream().filter(e -> e.key().equals(key)).findFirst().orElse(null);
        if (entry == null || !Double.isFinite(value)) return false;
        if (entry.booleanToggle()) {
            // toggle is the only method that creates an Entry with booleanToggle true, and it
            // always stores a handle in BOOLEAN_VALUES, so this lookup finds one.
            BOOLEAN_VALUES.get(key).set(value >= 0.5D);
        } else {
            // The clamp uses the bounds stored in the Entry, which are the same ones passed to
            // defineInRange.
            VALUES.get(key).set(Math.max(entry.min(), Math.min(entry.max(), value)));
        }
        return true;
    }

    /**
     * Delegates to the built spec. Neither set nor setArmorEffects calls it, so callers decide
     * when to save.
     */
    public static void save() { SPEC.save(); }
    /**
     * Prevents instances, since every member is static.
     */
    private ZzzSettingsConfig() {}
}
