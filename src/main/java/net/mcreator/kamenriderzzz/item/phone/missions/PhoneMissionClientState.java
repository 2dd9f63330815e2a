/*
 * Holds the latest mission snapshot received from the server for client UI to read. apply decodes
 * the status and target ids through byId and swaps in a whole new snapshot, copying the reward
 * list. Before any sync, get returns EMPTY: NONE status, GUN target, zeroed coordinates and no
 * rewards.
 */
package net.mcreator.kamenriderzzz.item.phone.missions;

import java.util.List;

public final class PhoneMissionClientState {
    private static Snapshot snapshot = Snapshot.EMPTY;

    private PhoneMissionClientState() {}

    public static void apply(PhoneMissionSyncPacket packet) {
        snapshot = new Snapshot(PhoneMissionState.Status.byId(packet.status()),
                PhoneMissionState.Target.byId(packet.target()), packet.x(), packet.y(), packet.z(),
                packet.completedMissions(), List.copyOf(packet.rewards()));
    }

    public static Snapshot get() {
        return snapshot;
    }

    /**
     * Any status other than OFFERED, including NONE before the first sync, gives false.
     */
    public static boolean hasAlert() {
        return snapshot.status() == PhoneMissionState.Status.OFFERED;
    }

    public record Snapshot(PhoneMissionState.Status status, PhoneMissionState.Target target, int x, int y, int z,
                           int completedMissions,
                           List<PhoneMissionSyncPacket.RewardData> rewards) {
        private static final Snapshot EMPTY = new Snapshot(PhoneMissionState.Status.NONE,
                PhoneMissionState.Target.GUN, 0, 0, 0, 0, List.of());
    }
}
