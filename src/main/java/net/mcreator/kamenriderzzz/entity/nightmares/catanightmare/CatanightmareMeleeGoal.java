/*
 * Server AI goal that keeps the boss facing and chasing a living target. Once the target is within
 * two blocks, it stops and asks the boss controller to start a basic attack. It halts movement
 * whenever the controller reports that a skill is in use.
 */
package net.mcreator.kamenriderzzz.entity.nightmares.catanightmare;

import java.util.EnumSet;

import net.mcreator.kamenriderzzz.entity.CatanightmareEntity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * 日本語: サーバーサイドでターゲットへ接近し、通常攻撃範囲に入ります。
 * English: Moves the server-side Catanightmare boss toward its target and enters
 * basic-attack range.
 */
public final class CatanightmareMeleeGoal extends Goal {
    private final CatanightmareEntity boss;
    private final double speed;

    public CatanightmareMeleeGoal(CatanightmareEntity boss, double speed) {
        this.boss = boss;
        this.speed = speed;
        // Claiming MOVE and LOOK keeps other goals that use these flags from running at the same
        // time.
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = boss.getTarget();
        return target != null && target.isAlive();
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }

    @Override
    public void stop() {
        boss.getNavigation().stop();
    }

    @Override
    public void tick() {
        LivingEntity target = boss.getTarget();
        if (target == null)
            return;

        boss.getLookControl().setLookAt(target, 30.0F, 30.0F);
        // The boss keeps looking at the target during a skill, but pathing stops so movement
        // doesn't fight the skill.
        if (CatanightmareBossController.isUsingSkill(boss)) {
            boss.getNavigation().stop();
            return;
        }

        double distance = boss.distanceTo(target);
        // Example: at 2.5 blocks the boss paths toward the target; at 1.8 blocks it stops and asks
        // the controller to start a basic attack.
        if (distance > 2.0) {
            boss.getNavigation().moveTo(target, speed);
        } else {
            boss.getNavigation().stop();
            CatanightmareBossController.tryStartBasicAttack(boss);
        }
    }
}
