// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** The client's player. Not an entity of the (shared) level: the server player stands for it there. */
public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.m_20148_(), serverPlayer.m_7755_().getString());
        this.serverPlayer = serverPlayer;
        shareInventory(serverPlayer.m_150109_());
        acceptTeleport();
    }

    public ServerPlayer getServerPlayer() { return serverPlayer; }

    /** Takes the server player's position, motion and sprinting; the view turns only by teleports. */
    public void mirror() {
        m_6034_(serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_());
        setDeltaMovement(serverPlayer.m_20184_());
        setOnGround(serverPlayer.m_20096_());
        m_6858_(serverPlayer.m_20142_());
        tickCount++;
    }

    /** A teleport from the server: the one way the server turns the client's view. */
    public void acceptTeleport() {
        m_146922_(serverPlayer.m_146908_());
        m_146926_(serverPlayer.m_146909_());
        yHeadRot = m_146908_();
    }
}
