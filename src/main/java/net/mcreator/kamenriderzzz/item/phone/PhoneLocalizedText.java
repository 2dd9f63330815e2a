/*
 * Turns fixed English phone labels into text in the player's language. get looks the label up in a
 * table of translation keys and resolves the key through the client language. Labels missing from
 * the table go to ZzzText.get instead.
 */
package net.mcreator.kamenriderzzz.item.phone;

import java.util.Map;

import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.resources.language.I18n;

final class PhoneLocalizedText {
   /**
    * Keys are the exact English strings that callers pass, matched case-sensitively, and values
    * may repeat: "Impact" and "Impact Capsule" both resolve through
    * item.kamen_rider_zzz.impactball. Map.ofEntries builds an immutable map and throws when the
    * class initialises if two entries share a key. A duplicate label added here therefore breaks
    * every lookup.
    */
   private static final Map<String, String> KEYS = Map.<String, String>ofEntries(
      Map.entry("Shadow", "literal.kamen_rider_zzz.Shadow Capsule"),
      Map.entry("midnightshadow", "literal.kamen_rider_zzz.midnightshadow Capsule"),
      Map.entry("Agent Tutorial", "gui.kamen_rider_zzz.phone.agent_tutorial"),
      Map.entry("Capsule Guide", "gui.kamen_rider_zzz.phone.capsule_guide"),
      Map.entry("Nightmare Guide", "gui.kamen_rider_zzz.phone.nightmare_guide"),
      Map.entry("Current Mission", "gui.kamen_rider_zzz.phone.current_mission"),
      Map.entry("Recall Motorcycle", "gui.kamen_rider_zzz.phone.recall_motorcycle"),
      Map.entry("Summon Motorcycle", "gui.kamen_rider_zzz.phone.summon_motorcycle"),
      Map.entry("Return to Base", "gui.kamen_rider_zzz.phone.return_to_base"),
      Map.entry("Accept Mission", "gui.kamen_rider_zzz.phone.accept_mission"),
      Map.entry("Decline Mission", "gui.kamen_rider_zzz.phone.decline_mission"),
      Map.entry("Default Controls", "gui.kamen_rider_zzz.phone.default_controls"),
      Map.entry("Entering and Leaving Dreams", "gui.kamen_rider_zzz.phone.entering_dreams"),
      Map.entry("Mission Events", "gui.kamen_rider_zzz.phone.mission_events"),
      Map.entry("Boss Challenges", "gui.kamen_rider_zzz.phone.boss_challenges"),
      Map.entry("Twin Nightmares", "gui.kamen_rider_zzz.phone.twin_nightmares"),
      Map.entry("Blank Capsule", "item.kamen_rider_zzz.blankball"),
      Map.entry("Impact", "item.kamen_rider_zzz.impactball"),
      Map.entry("Transform", "item.kamen_rider_zzz.transformball"),
      Map.entry("Wing", "item.kamen_rider_zzz.wingball"),
      Map.entry("Stream", "item.kamen_rider_zzz.streamball"),
      Map.entry("Machinery", "item.kamen_rider_zzz.machineryball"),
      Map.entry("Projection", "item.kamen_rider_zzz.projectionball"),
      Map.entry("Recovery", "item.kamen_rider_zzz.recoveryball"),
      Map.entry("Barrier", "item.kamen_rider_zzz.barrierball"),
      Map.entry("Wonder", "item.kamen_rider_zzz.wonderball"),
      Map.entry("Gravity", "item.kamen_rider_zzz.gravityball"),
      Map.entry("Plasma", "item.kamen_rider_zzz.plasmaball"),
      Map.entry("Exdream", "item.kamen_rider_zzz.exdreamball"),
      Map.entry("Impact Capsule", "item.kamen_rider_zzz.impactball"),
      Map.entry("Transform Capsule", "item.kamen_rider_zzz.transformball"),
      Map.entry("Wing Capsule", "item.kamen_rider_zzz.wingball"),
      Map.entry("Stream Capsule", "item.kamen_rider_zzz.streamball"),
      Map.entry("Machinery Capsule", "item.kamen_rider_zzz.machineryball"),
      Map.entry("Projection Capsule", "item.kamen_rider_zzz.projectionball"),
      Map.entry("Recovery Capsule", "item.kamen_rider_zzz.recoveryball"),
      Map.entry("Barrier Capsule", "item.kamen_rider_zzz.barrierball"),
      Map.entry("Wonder Capsule", "item.kamen_rider_zzz.wonderball"),
      Map.entry("Gravity Capsule", "item.kamen_rider_zzz.gravityball"),
      Map.entry("Plasma Capsule", "item.kamen_rider_zzz.plasmaball"),
      Map.entry("Catastrom Capsule", "item.kamen_rider_zzz.cataball"),
      Map.entry("Order Capsule", "item.kamen_rider_zzz.ordermball"),
      Map.entry("Exdream Capsule", "item.kamen_rider_zzz.exdreamball"),
      Map.entry("Impact Heart", "item.kamen_rider_zzz.realizeball"),
      Map.entry("Bomb Nightmare", "entity.kamen_rider_zzz.bombnightmare"),
      Map.entry("Gun Nightmare", "entity.kamen_rider_zzz.gunnightmare"),
      Map.entry("Shadow Nightmare", "entity.kamen_rider_zzz.shadownightmare"),
      Map.entry("Cat Nightmare", "entity.kamen_rider_zzz.catnightmare"),
      Map.entry("Catastrom Nightmare", "entity.kamen_rider_zzz.catanightmare"),
      Map.entry("Phantom Nightmare", "entity.kamen_rider_zzz.phantomnightmare"),
      Map.entry("Forget Nightmare", "entity.kamen_rider_zzz.forgetnightmare"),
      Map.entry("King Nightmare", "entity.kamen_rider_zzz.kingnightmare")
   );

   /**
    * Only static state and methods, so the class is never instantiated.
    */
   private PhoneLocalizedText() {
   }

   /**
    * Returns display text for an English label. For example, get("Wing Capsule") finds
    * item.kamen_rider_zzz.wingball and returns that key's translation for the current language. A
    * label absent from KEYS returns whatever ZzzText.get gives for the same string.
    */
   static String get(String fallback) {
      // A null label throws NullPointerException here, because maps built by Map.ofEntries reject
      // null lookups.
      String key = KEYS.get(fallback);
      // I18n belongs to the client resources package, so the mapped branch works only where client
      // classes are loaded.
      return key == null ? ZzzText.get(fallback) : I18n.get(key);
   }
}
