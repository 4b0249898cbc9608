// Stand-in for Minecraft's CreativeModeTab, written from the mod's calls: a title, an icon and the
// items its generator lists.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;
    private final List<ResourceLocation> tabsBefore;
    private final boolean searchBar;
    private final List<ItemStack> displayItems = new ArrayList<>();

    private CreativeModeTab(Builder builder) {
        this.title = builder.title;
        this.icon = builder.icon;
        this.generator = builder.generator;
        this.tabsBefore = builder.tabsBefore;
        this.searchBar = builder.searchBar;
    }

    public static Builder builder() {
        return new Builder();
    }

    public ItemStack getIconItem() {
        return icon.get();
    }

    public boolean hasSearchBar() {
        return searchBar;
    }

    /** Runs the tab's generator, as the game does when the tab is opened. */
    public List<ItemStack> buildContents() {
        displayItems.clear();
        if (generator != null) {
            // A fresh, empty parameters object is passed here, whereas Minecraft's buildContents
            // takes the parameters (enabled features, operator flag, registries) from its caller.
            generator.accept(new ItemDisplayParameters(), new Output() {
                @Override
                public void m_246342_(ItemStack stack) {
                    // Any stack is kept, whatever its count and even if it was added before;
                    // Minecraft's builder throws for a count other than one or for a stack added
                    // twice.
                    displayItems.add(stack);
                }
            });
        }
        return Collections.unmodifiableList(displayItems);
    }

    public static class Builder {
        private Component title;
        private Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator generator;
        private List<ResourceLocation> tabsBefore = List.of();
        private boolean searchBar;

        /** title */
        public Builder m_257941_(Component title) {
            this.title = title;
            return this;
        }

        /** icon */
        public Builder m_257737_(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        public Builder withTabsBefore(ResourceLocation... tabs) {
            this.tabsBefore = List.of(tabs);
            return this;
        }

        public Builder withSearchBar() {
            this.searchBar = true;
            return this;
        }

        /** build */
        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(this);
        }
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS
    }

    public static class ItemDisplayParameters {
    }

    public interface Output {
        /** accept(ItemStack) */
        void m_246342_(ItemStack stack);

        /** accept(ItemLike) */
        default void m_246326_(ItemLike item) {
            m_246342_(new ItemStack(item));
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }
}
