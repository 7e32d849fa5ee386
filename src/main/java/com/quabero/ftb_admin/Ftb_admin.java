/*
 * Entry point of the mod, wiring it into the NeoForge event buses and registering a common config
 * built from Config.SPEC. Server lifecycle events are handed to Config when the server starts and
 * stops. Once the server has started, each ClaimType whose admin team already exists in the
 * overworld is fetched again to re-apply its settings. Command registration is delegated to
 * AdminClaimCommands.
 */
package com.quabero.ftb_admin;

import com.quabero.ftb_admin.commands.AdminClaimCommands;
import com.mojang.logging.LogUtils;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.slf4j.Logger;

@Mod(Ftb_admin.MODID)
public class Ftb_admin {

    public static final String MODID = "admin_chunk_manager";
    private static final Logger LOGGER = LogUtils.getLogger();


    public Ftb_admin(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(this::commonSetup);
        // Registering the instance rather than the class is what lets the non-static
        // @SubscribeEvent methods below receive game-bus events.
        NeoForge.EVENT_BUS.register(this);
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("FTB Admin Claims initialized");
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Initialize config with server
        Config.onServerStart(event.getServer());
        LOGGER.info("FTB Admin Claims - Server starting");
    }

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        // Admin teams are looked up against the overworld only.
        ServerLevel overworld = event.getServer().overworld();

        // Re-apply settings to existing admin teams on server start
        for (ClaimType type : ClaimType.values()) {
            // The existence check keeps getTeam from being called for types with no team yet, and
            // the value getTeam returns is discarded.
            if (AdminClaimManager.teamExists(overworld, type)) {
                AdminClaimManager.getTeam(overworld, type);
            }
        }
        LOGGER.info("Re-applied admin team properties on server start");
    }

    @SubscribeEvent
    public void onServerStopped(ServerStoppedEvent event) {
        // Pairs with the Config.onServerStart call made while the server is starting.
        Config.onServerStop();
    }


    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        AdminClaimCommands.register(event.getDispatcher());
        LOGGER.info("Registered admin claim commands");
    }
}
