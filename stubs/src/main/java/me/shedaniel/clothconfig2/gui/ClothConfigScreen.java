// Stand-in for Cloth Config's screen: lists its categories and entries; saving refuses while an entry has an error, else saves every entry and then runs the saving runnable.
package me.shedaniel.clothconfig2.gui;

import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.class_2561;
import net.minecraft.class_437;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ClothConfigScreen extends Screen {
    private final class_437 parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(class_2561 title, class_437 parent, List<ConfigCategory> categories, Runnable savingRunnable) {
        super((Component) title);
        this.parent = parent;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    public List<ConfigCategory> getCategories() {
        return categories;
    }

    public boolean saveAll() {
        for (ConfigCategory category : categories) {
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                if (entry.getError().isPresent()) return false;
            }
        }
        categories.forEach(category -> category.getEntries().forEach(AbstractConfigListEntry::save));
        savingRunnable.run();
        return true;
    }

    /**
     * Draws the title and every category and entry as plain text lines, 12 pixels apart, each
     * entry with its value, default and any error, where Cloth Config shows editable widgets
     * instead.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float partialTick) {
        extractor.centeredText(font, title, width / 2, 4, 0xFFFFFFFF);
        int y = 20;
        for (ConfigCategory category : categories) {
            extractor.text(font, (Component) category.getCategoryKey(), 10, y += 12, 0xFFFFFFFF);
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                String line = entry.getFieldName() + ": " + entry.getValue() + " (default " + entry.getDefaultValue() + ")";
                extractor.text(font, Component.literal(line + entry.getError().map(error -> " - " + error).orElse("")), 20, y += 12, 0xFFFFFFFF);
            }
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow((Screen) parent);
    }
}
