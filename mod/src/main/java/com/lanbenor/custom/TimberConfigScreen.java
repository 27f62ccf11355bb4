/*
 * Builds an in-game settings screen as a two-column grid of buttons, one per config value. Each
 * button starts from the value's current get() and writes every change straight back with set(),
 * so edits take effect in memory at once. The Done button and onClose both save the spec to disk
 * and then show the screen that opened this one. The layout places rows 22 pixels apart starting
 * at y = 20.
 */
package com.lanbenor.custom;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class TimberConfigScreen extends Screen {
    /**
     * This is the screen shown again when the user presses Done or closes this screen.
     */
    private final Screen parent;

    public TimberConfigScreen(Screen parent) {
        super(Component.literal("Timber Physics Plus Configuration"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Buttons are 150 wide. For a width of 400 the left column spans 45 to 195 and the right
        // spans 205 to 355, leaving a 10-pixel gap centred on the screen.
        int leftCol = this.width / 2 - 155;
        int rightCol = this.width / 2 + 5;
        // Rows start at 20 to leave room for the title at 4. A step of 22 with 18-tall buttons
        // leaves 4 pixels between rows.
        int y = 20;
        int h = 22;

        // Row 1: Ignore Fallen Logs & Require Leaves
        this.addRenderableWidget(CycleButton.onOffBuilder(TimberConfig.CONFIG.ignoreFallenLogs.get())
                .create(leftCol, y, 150, 18, Component.literal("Ignore Fallen Logs"), (button, value) -> {
                    // set only changes the in-memory value. Nothing reaches disk until SPEC.save()
                    // runs on Done or close.
                    TimberConfig.CONFIG.ignoreFallenLogs.set(value);
                }));

        this.addRenderableWidget(CycleButton.onOffBuilder(TimberConfig.CONFIG.requireNaturalLeaves.get())
                .create(rightCol, y, 150, 18, Component.literal("Require Leaves"), (button, value) -> {
                    TimberConfig.CONFIG.requireNaturalLeaves.set(value);
                }));
        y += h;

        // Row 2: Allow Mixed Trunks & Cross Branches
        this.addRenderableWidget(CycleButton.onOffBuilder(TimberConfig.CONFIG.allowMixedTrunks.get())
                .create(leftCol, y, 150, 18, Component.literal("Mixed Trunks"), (button, value) -> {
                    TimberConfig.CONFIG.allowMixedTrunks.set(value);
                }));

        this.addRenderableWidget(CycleButton.onOffBuilder(TimberConfig.CONFIG.allowCrossTreeBranches.get())
                .create(rightCol, y, 150, 18, Component.literal("Cross Branches"), (button, value) -> {
                    TimberConfig.CONFIG.allowCrossTreeBranches.set(value);
                }));
        y += h;

        // Row 3: Allow Mixed Leaves & Voronoi partition
        this.addRenderableWidget(CycleButton.onOffBuilder(TimberConfig.CONFIG.allowMixedLeaves.get())
                .create(leftCol, y, 150, 18, Component.literal("Mixed Leaves"), (button, value) -> {
                    TimberConfig.CONFIG.allowMixedLeaves.set(value);
                }));

        this.addRenderableWidget(CycleButton.onOffBuilder(TimberConfig.CONFIG.enableVoronoiPartition.get())
                .create(rightCol, y, 150, 18, Component.literal("2D Voronoi"), (button, value) -> {
                    TimberConfig.CONFIG.enableVoronoiPartition.set(value);
                }));
        y += h;

        // Row 4: Sneak-To-Chop-Single & Logs Destroy Leaves
        this.addRenderableWidget(CycleButton.onOffBuilder(TimberConfig.CONFIG.enableSneakToChopSingle.get())
                .create(leftCol, y, 150, 18, Component.literal("Sneak to Chop 1"), (button, value) -> {
                    TimberConfig.CONFIG.enableSneakToChopSingle.set(value);
                }));

        this.addRenderableWidget(CycleButton.onOffBuilder(TimberConfig.CONFIG.logsDestroyLeaves.get())
                .create(rightCol, y, 150, 18, Component.literal("Logs Destroy Leaves"), (button, value) -> {
                    TimberConfig.CONFIG.logsDestroyLeaves.set(value);
                }));
        y += h;

        // Row 5: Leaf Shatter Loot Landing & Instant Leaf Shatter
        this.addRenderableWidget(CycleButton.onOffBuilder(TimberConfig.CONFIG.leafShatterOnLand.get())
                .create(leftCol, y, 150, 18, Component.literal("Leaves Drop Loot"), (button, value) -> {
                    TimberConfig.CONFIG.leafShatterOnLand.set(value);
                }));

        // Numeric percent cycle from 0 to 100 using preset limits
        this.addRenderableWidget(CycleButton.builder((Integer val) -> Component.literal(val + "%"),
                        TimberConfig.CONFIG.leafShatterPercent.get())
                .withValues(List.of(0, 10, 25, 50, 100))
                .create(rightCol, y, 150, 18, Component.literal("Instant Shatter"), (button, value) -> {
                    // The config accepts any value from 0 to 100, but this button cycles only
                    // through the five listed percentages.
                    TimberConfig.CONFIG.leafShatterPercent.set(value);
                }));
        y += h;

        // Row 6: Axe Damage Toggle & Voronoi Search Radius
        this.addRenderableWidget(CycleButton.onOffBuilder(TimberConfig.CONFIG.damageAxe.get())
                .create(leftCol, y, 150, 18, Component.literal("Axe Durability Loss"), (button, value) -> {
                    TimberConfig.CONFIG.damageAxe.set(value);
                }));

        // The five preset radii all lie inside the 8 to 48 range defined in TimberConfig and
        // include the default of 24.
        this.addRenderableWidget(CycleButton.builder((Integer val) -> Component.literal(val + " blocks"),
                        TimberConfig.CONFIG.voronoiSearchRadius.get())
                .withValues(List.of(8, 16, 24, 32, 48))
                .create(rightCol, y, 150, 18, Component.literal("Voronoi Radius"), (button, value) -> {
                    TimberConfig.CONFIG.voronoiSearchRadius.set(value);
                }));
        y += h;

        // Row 7: Leaf Flood-fill Radius limit
        this.addRenderableWidget(CycleButton.builder((Integer val) -> Component.literal(val + " blocks"),
                        TimberConfig.CONFIG.leafSearchRadius.get())
                .withValues(List.of(3, 5, 7, 9, 11, 14))
                .create(rightCol, y, 150, 18, Component.literal("Leaf Distance"), (button, value) -> {
                    // This row fills only the right column and leaves the left cell empty. The
                    // presets fall within the allowed 1 to 14 and include the default of 7.
                    TimberConfig.CONFIG.leafSearchRadius.set(value);
                }));
        // y still advances past the half-empty row, so row 8 starts at 20 + 7 × 22 = 174.
        y += h;

        // Row 8: Nether Trees Toggle & Bamboo Felling
        this.addRenderableWidget(CycleButton.onOffBuilder(TimberConfig.CONFIG.enableNetherTrees.get())
                .create(leftCol, y, 150, 18, Component.literal("Nether Trees"), (button, value) -> {
                    TimberConfig.CONFIG.enableNetherTrees.set(value);
                }));

        this.addRenderableWidget(CycleButton.onOffBuilder(TimberConfig.CONFIG.enableBamboo.get())
                .create(rightCol, y, 150, 18, Component.literal("Bamboo"), (button, value) -> {
                    TimberConfig.CONFIG.enableBamboo.set(value);
                }));
        y += h;

        // Row 9: Huge Mushrooms & Modded Trees
        this.addRenderableWidget(CycleButton.onOffBuilder(TimberConfig.CONFIG.enableMushrooms.get())
                .create(leftCol, y, 150, 18, Component.literal("Huge Mushrooms"), (button, value) -> {
                    TimberConfig.CONFIG.enableMushrooms.set(value);
                }));

        this.addRenderableWidget(CycleButton.onOffBuilder(TimberConfig.CONFIG.enableModdedTrees.get())
                .create(rightCol, y, 150, 18, Component.literal("Modded Trees"), (button, value) -> {
                    TimberConfig.CONFIG.enableModdedTrees.set(value);
                }));
        y += h;

        // Row 10: Drop Logs on Landing Toggle & Maximum Logs
        this.addRenderableWidget(CycleButton.onOffBuilder(TimberConfig.CONFIG.dropLogsOnLand.get())
                .create(leftCol, y, 150, 18, Component.literal("Drop Logs on Land"), (button, value) -> {
                    TimberConfig.CONFIG.dropLogsOnLand.set(value);
                }));

        // The presets lie within the allowed 10 to 2000 and include the default of 300.
        this.addRenderableWidget(CycleButton.builder((Integer val) -> Component.literal(String.valueOf(val)),
                        TimberConfig.CONFIG.maxLogs.get())
                .withValues(List.of(50, 100, 200, 300, 500, 1000))
                .create(rightCol, y, 150, 18, Component.literal("Max Logs"), (button, value) -> {
                    TimberConfig.CONFIG.maxLogs.set(value);
                }));
        y += h;

        // Row 11: Maximum Leaves & Done Button
        this.addRenderableWidget(CycleButton.builder((Integer val) -> Component.literal(String.valueOf(val)),
                        TimberConfig.CONFIG.maxLeaves.get())
                .withValues(List.of(200, 500, 800, 1000, 2000, 3000))
                .create(leftCol, y, 150, 18, Component.literal("Max Leaves"), (button, value) -> {
                    // This button takes the left column because Done fills the right. The presets
                    // lie within 50 to 5000 and include the default of 1000.
                    TimberConfig.CONFIG.maxLeaves.set(value);
                }));

        // Done sits on the last row at y = 20 + 10 × 22 = 240. It saves before switching screens
        // so the edits are on disk before the parent shows.
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> {
            TimberConfig.SPEC.save();
            // Without a client reference the settings are still saved, but the screen does not
            // switch.
            if (this.minecraft != null) {
                this.minecraft.setScreenAndShow(this.parent);
            }
        }).bounds(rightCol, y, 150, 18).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float partialTick) {
        // The superclass draws first, so the title is drawn afterwards and ends up on top.
        super.extractRenderState(extractor, mouseX, mouseY, partialTick);
        // The title is centred at y = 4, above the first row at 20. 0xFFFFFFFF is fully opaque
        // white in ARGB.
        extractor.centeredText(this.font, this.title, this.width / 2, 4, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        // This repeats the Done logic, so leaving the screen without pressing Done still saves the
        // edits and returns to the parent.
        TimberConfig.SPEC.save();
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.parent);
        }
    }
}
