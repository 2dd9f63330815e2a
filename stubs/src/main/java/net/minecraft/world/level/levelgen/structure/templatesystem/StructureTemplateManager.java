// Stand-in for Minecraft's StructureTemplateManager: not its code. Loads data/<namespace>/structure/<path>.nbt from
// the class path (gzipped NBT: size, palette, blocks) the first time a template is asked for.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.zip.GZIPInputStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class StructureTemplateManager {
	private final Map<ResourceLocation, Optional<StructureTemplate>> templates = new HashMap<>();

	public Optional<StructureTemplate> get(ResourceLocation id) {
		return templates.computeIfAbsent(id, StructureTemplateManager::load);
	}

	@SuppressWarnings("unchecked")
	private static Optional<StructureTemplate> load(ResourceLocation id) {
		String path = "data/" + id.getNamespace() + "/structure/" + id.getPath() + ".nbt";
		try (InputStream in = StructureTemplateManager.class.getClassLoader().getResourceAsStream(path)) {
			if (in == null)
				return Optional.empty();
			DataInputStream data = new DataInputStream(new GZIPInputStream(in));
			data.readByte();
			data.readUTF();
			Map<String, Object> root = (Map<String, Object>) read(data, 10);
			List<Integer> size = (List<Integer>) root.get("size");
			List<BlockState> palette = new ArrayList<>();
			for (Object entry : (List<Object>) root.get("palette"))
				palette.add(BuiltInRegistries.BLOCK.get(ResourceLocation.parse((String) ((Map<String, Object>) entry).get("Name"))).defaultBlockState());
			List<StructureTemplate.StructureBlockInfo> blocks = new ArrayList<>();
			for (Object entry : (List<Object>) root.get("blocks")) {
				Map<String, Object> block = (Map<String, Object>) entry;
				List<Integer> pos = (List<Integer>) block.get("pos");
				// Block nbt is left null here, while Minecraft keeps it for block entities.
				blocks.add(new StructureTemplate.StructureBlockInfo(new BlockPos(pos.get(0), pos.get(1), pos.get(2)), palette.get((Integer) block.get("state")), null));
			}
			return Optional.of(new StructureTemplate(new Vec3i(size.get(0), size.get(1), size.get(2)), blocks));
		} catch (IOException e) {
			return Optional.empty();
		}
	}

	/** One NBT payload of the given type: compounds as maps, lists as lists, numbers and strings as themselves. */
	private static Object read(DataInputStream in, int type) throws IOException {
		switch (type) {
			case 1: return in.readByte();
			case 2: return in.readShort();
			case 3: return in.readInt();
			case 4: return in.readLong();
			case 5: return in.readFloat();
			case 6: return in.readDouble();
			case 8: return in.readUTF();
			case 9: {
				int elementType = in.readByte();
				int n = in.readInt();
				List<Object> list = new ArrayList<>();
				for (int i = 0; i < n; i++)
					list.add(read(in, elementType));
				return list;
			}
			case 10: {
				Map<String, Object> map = new HashMap<>();
				for (int t = in.readByte(); t != 0; t = in.readByte())
					map.put(in.readUTF(), read(in, t));
				return map;
			}
			// Array tags end here, so the file loads as empty; Minecraft reads them.
			default: throw new IOException("NBT type " + type + " is not read here");
		}
	}
}
