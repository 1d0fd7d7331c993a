/*
 * Makes LevelSummary.getLevelName return a fake name for about a second in each cycle instead of
 * the real one. Each instance derives a seed from its identity hash. The seed fixes the length of
 * its cycle, the length of its fake-name window and which fake name it shows, so timing depends
 * only on the wall clock and the instance.
 */
package com.obbenex.client.mixin;

import net.minecraft.world.level.storage.LevelSummary;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LevelSummary.class)
public abstract class WorldSelectionMixin {

    @Unique
    private static final String[] OBBENEX_MONTHS = {
        "January", "February", "March", "April", "May", "June",
        "July", "August", "September", "October", "November", "December"
    };

    @Unique
    private static final String[] OBBENEX_CRYPTIC_NAMES = {
        "RECOVERED_DATA", "save_backup_FINAL", "DO NOT OPEN", "last_session",
        "error_0x00F7", "not_your_save", "corrupted_index", "world_backup_2",
        "DELETED", "found_footage"
    };

    @Inject(method = "getLevelName", at = @At("HEAD"), cancellable = true)
    private void obbenex$mutateWorldName(CallbackInfoReturnable<String> cir) {
        // 'this' is the LevelSummary instance
        LevelSummary self = (LevelSummary)(Object)this;

        // Use System.identityHashCode(self) as a stable per-instance seed.
        int identityHash = System.identityHashCode(self);
        long timeMs = System.currentTimeMillis();

        // Each world mutates every 55–85 seconds (derived from identityHash)
        long seed = (long) identityHash * 2654435761L; // multiplicative hash
        // seed may be negative, so the remainder is made positive before adding, and cycleMs runs
        // from 55,000 to 84,999.
        long cycleMs = 55_000L + Math.abs(seed % 30_000L); // 55–85 sec
        // Wall-clock time modulo cycleMs needs no stored state, and the phase simply repeats every
        // cycleMs.
        long positionInCycle = timeMs % cycleMs;

        // Show corrupt text in final 0.8–1.2 sec of cycle
        long mutationWindowMs = 800L + Math.abs((seed >> 16) % 400L); // 800–1200ms
        // With cycleMs 60,000 and mutationWindowMs 1,000, the fake name is returned whenever
        // positionInCycle is between 59,000 and 59,999, which is one second per minute.
        if (positionInCycle >= (cycleMs - mutationWindowMs)) {
            String mutatedName = obbenex$generateMutatedName(seed, timeMs);
            // A cancellable CallbackInfoReturnable treats setting the value as cancelling, so the
            // original method body is skipped.
            cir.setReturnValue(mutatedName);
            // do NOT call cir.cancel() — setReturnValue is sufficient
        }
        // Otherwise the original name is returned
    }

    /**
     * The choice and every generator read only bits of seed, so a given instance shows the same
     * fake name in every window.
     */
    @Unique
    private String obbenex$generateMutatedName(long seed, long timeMs) {
        // 5 different mutation types; chosen by seed
        int choice = (int)(Math.abs(seed >> 8) % 5);
        return switch (choice) {
            case 0 -> obbenex$generateFakeDate(seed);
            case 1 -> obbenex$generateFakeCoords(seed);
            case 2 -> obbenex$getCrypticName(seed);
            case 3 -> {
                // num runs from 1 to 50.
                int num = (int)(Math.abs(seed >> 12) % 50) + 1;
                yield "session_" + num;
            }
            default -> {
                // backupNum runs from 1 to 99.
                int backupNum = (int)(Math.abs(seed >> 20) % 99) + 1;
                yield "save_" + backupNum + "_FINAL";
            }
        };
    }

    @Unique
    private String obbenex$generateFakeDate(long seed) {
        int year = 2019 + (int)(Math.abs(seed >> 4) % 8);    // 2019–2026
        int month = (int)(Math.abs(seed >> 12) % 12);        // 0–11
        int day = 1 + (int)(Math.abs(seed >> 20) % 28);      // 1–28
        return OBBENEX_MONTHS[month] + " " + day + ", " + year;
    }

    @Unique
    private String obbenex$generateFakeCoords(long seed) {
        int x = (int)(Math.abs(seed >> 4) % 2000) - 1000;     // -1000 to 999
        int y = (int)(Math.abs(seed >> 14) % 128) - 64;       // -64 to 63
        int z = (int)(Math.abs(seed >> 24) % 2000) - 1000;    // -1000 to 999
        return "x:" + x + " y:" + y + " z:" + z;
    }

    @Unique
    private String obbenex$getCrypticName(long seed) {
        // The remainder by the array length keeps the index within 0–9.
        int index = (int)(Math.abs(seed >> 4) % OBBENEX_CRYPTIC_NAMES.length);
        return OBBENEX_CRYPTIC_NAMES[index];
    }
}
