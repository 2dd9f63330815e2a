// Stand-in for Immersive Portals' IPOuterClientMisc: not its code. Keeps the notices it would show.
package qouteall.imm_ptl.peripheral;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.MutableComponent;

public class IPOuterClientMisc {
	public static final List<String> NOTICES = new ArrayList<>();

	public static void informWithURL(String link, MutableComponent text) {
		NOTICES.add(text.getString() + " " + link);
	}
}
