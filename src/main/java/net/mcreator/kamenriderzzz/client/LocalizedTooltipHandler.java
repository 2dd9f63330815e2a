/*
 * Replaces tooltip lines whose visible text exactly equals one of a fixed set of phrases with
 * translatable components, so the shown text comes from the listed translation keys. Each table
 * entry stores two accepted texts joined by a NUL character as the map key, with the translation
 * key as the value, and onTooltip splits them apart again for every line it checks.
 */
package net.mcreator.kamenriderzzz.client;

import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class LocalizedTooltipHandler {
	/**
	 * Map.ofEntries rejects duplicate keys when the class loads, so each english and chinese pair
	 * must be unique. Its iteration order is unspecified, so no entry should match the same text
	 * as another.
	 */
	private static final Map<String, String> KEYS = Map.ofEntries(
			entry("Right-click to view missions and information", "\u53f3\u952e\u67e5\u770b\u4efb\u52a1\u4e0e\u4fe1\u606f", "tooltip.kamen_rider_zzz.zzzphone"),
			entry("Hold left-click or right-click to use", "\u957f\u6309\u5de6\u952e\u6216\u53f3\u952e\u4f7f\u7528", "tooltip.kamen_rider_zzz.catagun"),
			entry("Sneak and scroll to switch weapon forms",
					"\u8e72\u4e0b\u6eda\u8f6e\u5207\u6362\u6b66\u5668\u5f62\u6001", "tooltip.kamen_rider_zzz.weapon_switch"),
			entry("Basic attacks sweep; sneak and scroll to switch weapon forms",
					"\u666e\u653b\u6a2a\u626b\uff1b\u8e72\u4e0b\u6eda\u8f6e\u5207\u6362\u6b66\u5668\u5f62\u6001", "tooltip.kamen_rider_zzz.weapon_sickle"),
			entry("Right-click to shoot; sneak and scroll to switch weapon forms",
					"\u53f3\u952e\u5c04\u51fb\uff1b\u8e72\u4e0b\u6eda\u8f6e\u5207\u6362\u6b66\u5668\u5f62\u6001", "tooltip.kamen_rider_zzz.weapon_gun"),
			entry("Place it to summon a new motorcycle; remember to sneak-right-click with the phone to bind it",
					"\u653e\u4e0b\u5373\u53ec\u5524\u65b0\u6469\u6258\uff0c\u8bb0\u5f97\u7528\u624b\u673a\u8e72\u4e0b\u53f3\u952e\u7ed1\u5b9a",
					"tooltip.kamen_rider_zzz.zerobike"),
			entry("Tap or hold right-click to fire different arrows",
					"\u70b9\u6309\u6216\u957f\u6309\u53f3\u952e\u91ca\u653e\u4e0d\u540c\u7bad\u77e2", "tooltip.kamen_rider_zzz.plasma_weapon"),
			entry("When its energy is depleted or the transformation is cancelled, it becomes a Blank Capsule. It cannot be upgraded (the three-stage finisher can defeat nearly any enemy instantly)",
					"\u80fd\u91cf\u8017\u5c3d\u6216\u4e3b\u52a8\u53d6\u6d88\u53d8\u8eab\u5219\u53d8\u4e3a\u7a7a\u767d\u80f6\u56ca\uff0c\u65e0\u6cd5\u5347\u661f(\u4e09\u6bb5\u5fc5\u6740\u51e0\u4e4e\u79d2\u6740\u4e00\u5207\u654c\u4eba)",
					"tooltip.kamen_rider_zzz.realizeball"),
			entry("Sneak-right-click to switch", "\u8e72\u4e0b\u53f3\u952e\u5207\u6362", "tooltip.kamen_rider_zzz.capsule_switch"));

	private LocalizedTooltipHandler() {
	}

	/**
	 * The NUL character is the separator that onTooltip splits on at its first occurrence, so
	 * neither text may contain one. For example, entry("A", "B", "k") maps "A\0B" to "k".
	 */
	private static Map.Entry<String, String> entry(String english, String chinese, String key) {
		return Map.entry(english + '\0' + chinese, key);
	}

	@SubscribeEvent
	public static void onTooltip(ItemTooltipEvent event) {
		// Each line is replaced at its own index, so the list size never changes and the loop
		// bound stays valid.
		for (int index = 0; index < event.getToolTip().size(); index++) {
			Component original = event.getToolTip().get(index);
			// A line matches only on exact equality, so a line with any extra or different text is
			// left as it is.
			String visible = original.getString();
			for (Map.Entry<String, String> entry : KEYS.entrySet()) {
				int separator = entry.getKey().indexOf('\0');
				String english = entry.getKey().substring(0, separator);
				String chinese = entry.getKey().substring(separator + 1);
				if (visible.equals(english) || visible.equals(chinese)) {
					MutableComponent replacement = Component.translatable(entry.getValue());
					// Copying the original style keeps the line's colour and formatting. Without
					// it, the replacement would show in the default style.
					replacement.setStyle(original.getStyle());
					event.getToolTip().set(index, replacement);
					// Stops at the first matching entry for this line.
					break;
				}
			}
		}
	}
}
