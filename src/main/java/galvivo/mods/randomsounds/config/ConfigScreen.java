/*
 * A Minecraft client screen that edits the randomizer settings for sounds, atlas sprites,
 * textures, block and item models, and translations. The constructor copies the stored config into
 * per-domain fields, and every widget built in init writes its value straight back into one of
 * those fields through a setter lambda. Nothing reaches disk until a button calls save(), which
 * writes a fresh ModConfig and reinitialises SeedManager. initialConfig is the baseline for
 * comparison: isDirty decides whether Save & Close writes anything, and computeChangedDomains
 * picks which randomizer types RandomSounds.applyChanges reloads. Cancel and Escape return to the
 * parent and drop the edited fields without writing.
 */
package galvivo.mods.randomsounds.config;

import galvivo.mods.randomsounds.RandomSounds;
import galvivo.mods.randomsounds.randomizer.SeedManager;

import java.util.EnumSet;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ScrollableLayout;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.levelgen.RandomSupport;

public class ConfigScreen extends Screen {

    // Common prefix of the config screen's translation keys
    private static final String T = "galvivo_randomizer.config.";

    /**
     * Values each scope button cycles through. OFF appears in none of them, so a domain is
     * switched off only by its checkbox, and the constructor maps a stored OFF to a value these
     * arrays contain.
     */
    private static final ShuffleScope[] SOUND_SCOPES = {ShuffleScope.GLOBAL, ShuffleScope.PER_CATEGORY, ShuffleScope.PER_NAMESPACE};
    private static final ShuffleScope[] TEXTURE_SCOPES = {ShuffleScope.GLOBAL, ShuffleScope.PER_CATEGORY, ShuffleScope.PER_NAMESPACE, ShuffleScope.EVERYTHING};
    private static final ShuffleScope[] BLOCK_MODEL_SCOPES = {ShuffleScope.GLOBAL, ShuffleScope.PER_NAMESPACE};
    private static final ShuffleScope[] ITEM_MODEL_SCOPES = {ShuffleScope.GLOBAL, ShuffleScope.PER_NAMESPACE};
    private static final ShuffleScope[] TRANSLATION_SCOPES = {ShuffleScope.GLOBAL, ShuffleScope.PER_NAMESPACE};
    /**
     * Atlas buttons cycle AtlasScope instead of ShuffleScope, so they use their own array and
     * their own translation prefix.
     */
    private static final AtlasScope[] ATLAS_SCOPES = {
            AtlasScope.BLOCKS, AtlasScope.ITEMS, AtlasScope.PARTICLES,
            AtlasScope.ALL, AtlasScope.EVERYTHING
    };

    /**
     * Prepended to the lower-cased enum name to form a value label's key; for example
     * PER_NAMESPACE becomes T + "scope.per_namespace", whose fallback is "Per Mod".
     */
    private static final String SCOPE_PREFIX = T + "scope.";
    private static final String ATLAS_PREFIX = T + "atlas_scope.";

    /**
     * Screen shown again on every way out: Save & Close, Cancel and Escape.
     */
    private final Screen parent;
    /**
     * Baseline that the edited fields are compared against. It is loaded once and then overwritten
     * in place by updateInitialConfig after each Apply & Reload.
     */
    private ModConfig initialConfig;

    // Layout
    private GridLayout layout;
    /**
     * Wraps the whole grid so the sections can scroll when the window is shorter than the content.
     */
    private ScrollableLayout bodyScroll;
    /**
     * Set at the start of init and read by every widget builder, so the builders only give correct
     * sizes when they run after it is assigned.
     */
    private int colWidth;

    // Per-domain config values
    private long soundSeed, textureSeed, modelSeed, translationSeed;
    /**
     * These fields hold the unsaved edits. They outlive a rebuild in repositionElements, because
     * widgets are recreated from them.
     */
    private boolean soundEnabled, atlasEnabled, textureEnabled;
    private boolean blockModelEnabled, itemModelEnabled, translationEnabled;
    private ShuffleScope soundScope, textureScope;
    private AtlasScope atlasScope;
    private ShuffleScope blockModelScope, itemModelScope, translationScope;
    /**
     * Texture-section option. Its change is counted for the ATLAS domain only.
     */
    private boolean atlasShuffleSameSizeOnly;
    /**
     * Sound-section option. Its change is counted for the SOUNDS domain only.
     */
    private boolean soundShuffleAcrossTypes;

    /**
     * Reads the stored config once, here. Widgets are not built until init.
     */
    public ConfigScreen(Screen parent) {
        super(text(T + "title"));
        this.parent = parent;
        this.initialConfig = ConfigStore.load();
        // initialise from persisted config so the screen opens with current settings
        soundSeed       = this.initialConfig.soundSeed;
        textureSeed     = this.initialConfig.textureSeed;
        modelSeed       = this.initialConfig.modelSeed;
        translationSeed = this.initialConfig.translationSeed;

        soundEnabled        = this.initialConfig.soundEnabled;
        // A stored OFF is shown as GLOBAL. The field then differs from initialConfig.soundScope,
        // so domainDirty reports a change and Save & Close saves even when nothing was touched.
        soundScope          = this.initialConfig.soundScope == ShuffleScope.OFF ? ShuffleScope.GLOBAL : this.initialConfig.soundScope;
        atlasEnabled        = this.initialConfig.atlasEnabled;
        atlasScope          = this.initialConfig.atlasScope == AtlasScope.OFF ? AtlasScope.ALL : this.initialConfig.atlasScope;
        textureEnabled      = this.initialConfig.textureEnabled;
        textureScope        = this.initialConfig.textureScope == ShuffleScope.OFF ? ShuffleScope.GLOBAL : this.initialConfig.textureScope;
        blockModelEnabled   = this.initialConfig.blockModelEnabled;
        blockModelScope     = this.initialConfig.blockModelScope == ShuffleScope.OFF ? ShuffleScope.GLOBAL : this.initialConfig.blockModelScope;
        itemModelEnabled    = this.initialConfig.itemModelEnabled;
        itemModelScope      = this.initialConfig.itemModelScope == ShuffleScope.OFF ? ShuffleScope.GLOBAL : this.initialConfig.itemModelScope;
        translationEnabled  = this.initialConfig.translationEnabled;
        translationScope    = this.initialConfig.translationScope == ShuffleScope.OFF ? ShuffleScope.GLOBAL : this.initialConfig.translationScope;
        atlasShuffleSameSizeOnly = this.initialConfig.atlasShuffleSameSizeOnly;
        soundShuffleAcrossTypes  = this.initialConfig.soundShuffleAcrossTypes;
    }

    /**
     * Builds a two-column grid: sounds and models on the left, textures and translations on the
     * right, and the buttons below. It is rerun whenever the screen is repositioned.
     */
    @Override
    protected void init() {
        // Example: a screen 400 wide leaves 368.
        int availableWidth = this.width - 32; // padding 16 each side
        // The two columns share the space left after the 10-pixel gap; for the example, (368 - 10)
        // / 2 = 179.
        colWidth = (availableWidth - 10) / 2;

        layout = new GridLayout().columnSpacing(10).rowSpacing(6);
        layout.defaultCellSetting().alignHorizontallyCenter();
        // Each addChild fills the next of two cells per row. Passing 2 as the extra argument makes
        // a widget span both cells.
        GridLayout.RowHelper grid = layout.createRowHelper(2);

        // --- Sections ---
        LinearLayout leftColumn = LinearLayout.vertical().spacing(8);
        // Order of adding is the top-to-bottom order on screen.
        leftColumn.addChild(buildSoundsSection());
        leftColumn.addChild(buildModelsSection());

        LinearLayout rightColumn = LinearLayout.vertical().spacing(8);
        rightColumn.addChild(buildTexturesSection());
        rightColumn.addChild(buildTranslationsSection());

        // These two columns fill the first grid row side by side.
        grid.addChild(leftColumn);
        grid.addChild(rightColumn);

        // --- Buttons ---
        int halfBtn = (colWidth * 2 + 10 - 4) / 2;
        // Spans both columns at colWidth * 2 + 10. halfBtn is (that width - 4) / 2, which is 182
        // for colWidth 179. computeChangedDomains runs after save() but still compares against the
        // baseline from when the screen opened, because updateInitialConfig is not called here.
        grid.addChild(Button.builder(Component.literal("Save & Close"), btn -> {
            if (isDirty()) {
                save();
                Set<SeedManager.RandomizerType> changed = computeChangedDomains();
                applyChanges(changed);
            }
            // Runs whether or not anything was saved.
            minecraft.gui.setScreen(parent);
        }).width(colWidth * 2 + 10).tooltip(Tooltip.create(Component.literal("Save changes, apply, and close"))).build(), 2);
        // Saves unconditionally, then reloads only the domains that differ from the baseline. It
        // then moves the baseline forward, so pressing it a second time with no edits reloads
        // nothing unless an enabled domain has seed 0.
        grid.addChild(Button.builder(Component.literal("Apply & Reload"), btn -> {
            save();
            Set<SeedManager.RandomizerType> changed = computeChangedDomains();
            applyChanges(changed);
            updateInitialConfig();
        }).width(halfBtn).tooltip(Tooltip.create(Component.literal("Save changes and apply immediately"))).build());
        // Leaves without calling save(), so edits held only in the fields are lost. Whatever Apply
        // & Reload already wrote stays on disk.
        grid.addChild(Button.builder(CommonComponents.GUI_CANCEL, btn -> minecraft.gui.setScreen(parent)).width(halfBtn).tooltip(Tooltip.create(Component.literal("Discard changes and close"))).build());

        // --- Position and register ---
        layout.arrangeElements();
        // Only valid after arrangeElements, which sizes the grid from its children.
        int contentWidth = layout.getWidth();

        // Leaves a 10-pixel margin above and below. The layout is arranged before it is centred
        // horizontally using the measured width.
        bodyScroll = new ScrollableLayout(minecraft, layout, this.height - 20);
        bodyScroll.arrangeElements();
        bodyScroll.setPosition((this.width - contentWidth) / 2, 10);
        // Only widgets registered here are drawn and receive input. The layouts themselves are not
        // widgets.
        bodyScroll.visitWidgets(widget -> addRenderableWidget(widget));
    }

    // ===== Sections =====

    private LinearLayout buildSoundsSection() {
        LinearLayout s = LinearLayout.vertical().spacing(4);
        s.addChild(sectionHeader(T + "sounds_header"));
        // Each checkbox writes its field on every toggle, so the field always matches the
        // checkbox.
        s.addChild(checkbox(T + "sound_enabled", T + "sound_enabled.tooltip", soundEnabled, v -> soundEnabled = v));
        s.addChild(checkbox(T + "sound_shuffle_across_types", T + "sound_shuffle_across_types.tooltip", soundShuffleAcrossTypes, v -> soundShuffleAcrossTypes = v));
        // Scope buttons get plain English labels rather than keys. Unless a language file defines
        // such a string, translatableWithFallback shows it through fallback's default branch,
        // which returns the key unchanged.
        s.addChild(scopeButton("Sound Shuffling", "Scope of sound shuffling", SCOPE_PREFIX, SOUND_SCOPES, soundScope, v -> soundScope = v));
        // The seed-row label passes through text() in the same way.
        s.addChild(seedRow("Sound Seed", soundSeed, v -> soundSeed = v));
        return s;
    }

    /**
     * Atlas and texture settings share this section and its single seed row, so the texture seed
     * drives both domains.
     */
    private LinearLayout buildTexturesSection() {
        LinearLayout s = LinearLayout.vertical().spacing(4);
        s.addChild(sectionHeader(T + "textures_header"));
        s.addChild(checkbox(T + "atlas_enabled", T + "atlas_enabled.tooltip", atlasEnabled, v -> atlasEnabled = v));
        s.addChild(checkbox(T + "atlas_shuffle_same_size_only", T + "atlas_shuffle_same_size_only.tooltip", atlasShuffleSameSizeOnly, v -> atlasShuffleSameSizeOnly = v));
        s.addChild(scopeButton("Atlas Shuffling", "Which texture atlases to shuffle", ATLAS_PREFIX, ATLAS_SCOPES, atlasScope, v -> atlasScope = v));
        s.addChild(checkbox(T + "texture_enabled", T + "texture_enabled.tooltip", textureEnabled, v -> textureEnabled = v));
        s.addChild(scopeButton("Texture Shuffling", "Scope of texture shuffling", SCOPE_PREFIX, TEXTURE_SCOPES, textureScope, v -> textureScope = v));
        // Editing this seed marks both ATLAS and TEXTURES as changed.
        s.addChild(seedRow("Texture Seed", textureSeed, v -> textureSeed = v));
        return s;
    }

    /**
     * One seed row serves both block and item models.
     */
    private LinearLayout buildModelsSection() {
        LinearLayout s = LinearLayout.vertical().spacing(4);
        s.addChild(sectionHeader(T + "models_header"));
        s.addChild(checkbox(T + "block_model_enabled", T + "block_model_enabled.tooltip", blockModelEnabled, v -> blockModelEnabled = v));
        s.addChild(scopeButton("Block Models", "Scope of block model swapping", SCOPE_PREFIX, BLOCK_MODEL_SCOPES, blockModelScope, v -> blockModelScope = v));
        s.addChild(checkbox(T + "item_model_enabled", T + "item_model_enabled.tooltip", itemModelEnabled, v -> itemModelEnabled = v));
        s.addChild(scopeButton("Item Models", "Scope of item model swapping", SCOPE_PREFIX, ITEM_MODEL_SCOPES, itemModelScope, v -> itemModelScope = v));
        s.addChild(seedRow("Model Seed", modelSeed, v -> modelSeed = v));
        return s;
    }

    /**
     * Translations have no extra flag, only a toggle, a scope and a seed.
     */
    private LinearLayout buildTranslationsSection() {
        LinearLayout s = LinearLayout.vertical().spacing(4);
        s.addChild(sectionHeader(T + "translations_header"));
        s.addChild(checkbox(T + "translation_enabled", T + "translation_enabled.tooltip", translationEnabled, v -> translationEnabled = v));
        s.addChild(scopeButton("Text Shuffling", "Scope of text shuffling", SCOPE_PREFIX, TRANSLATION_SCOPES, translationScope, v -> translationScope = v));
        s.addChild(seedRow("Text Seed", translationSeed, v -> translationSeed = v));
        return s;
    }

    // ===== Widget builders =====

    private StringWidget sectionHeader(String key) {
        // The section-sign code switches on bold for the appended header text. The width is fixed
        // to one column.
        return new StringWidget(colWidth, 12, Component.literal("\u00a7l").append(text(key)), font);
    }

    /**
     * The 0,0 position is replaced when the layout arranges its children. maxWidth keeps the label
     * inside one column.
     */
    private Checkbox checkbox(String key, String tooltipKey, boolean selected, Consumer<Boolean> setter) {
        return Checkbox.builder(text(key), font).pos(0, 0).maxWidth(colWidth).selected(selected)
                .onValueChange((btn, val) -> setter.accept(val))
                .tooltip(Tooltip.create(text(tooltipKey))).build();
    }

    /**
     * Generic so one builder serves both ShuffleScope and AtlasScope. Value labels come from
     * valuePrefix plus the lower-cased constant name. Every value shares the same tooltip, and
     * each click passes the new value to the setter.
     */
    private <T extends Enum<T>> CycleButton<T> scopeButton(String name, String tooltipText, String valuePrefix, T[] values, T initialValue, Consumer<T> setter) {
        return CycleButton.builder(value -> text(valuePrefix + value.name().toLowerCase()), () -> initialValue)
                .withValues(values)
                .withTooltip(value -> Tooltip.create(Component.literal(tooltipText)))
                .create(0, 0, colWidth, 20, text(name), (button, value) -> setter.accept(value));
    }

    /**
     * Lays out a label, an edit box and a Randomize button, sizing the edit box to whatever width
     * the other two leave in the column.
     */
    private LinearLayout seedRow(String labelKey, long seed, Consumer<Long> setter) {
        StringWidget label = new StringWidget(text(labelKey), font);
        // Measures the resolved label text, so a longer translation shrinks the edit box.
        int labelW = font.width(text(labelKey));
        int buttonW = 55;
        // 12 covers the spacing between the three children. Example: colWidth 179 with a 60-pixel
        // label gives 179 - 60 - 55 - 12 = 52.
        int editW = colWidth - labelW - buttonW - 12;
        // A narrow column or long label still gets a 40-pixel box, and the row may then grow wider
        // than colWidth.
        if (editW < 40) editW = 40;

        EditBox editBox = new EditBox(font, editW, 20, Component.empty());
        // Starts from the field's value, so a rebuild shows the seed currently being edited.
        editBox.setValue(String.valueOf(seed));
        // Parses on every keystroke. Text that is not a valid long, such as "", "-" or "12a", is
        // ignored, so the field keeps the last value that parsed; typing "12a" leaves 12.
        editBox.setResponder(s -> {
            try { setter.accept(Long.parseLong(s)); } catch (NumberFormatException ignored) {}
        });

        // Middle alignment lines up the 20-pixel widgets with the shorter label.
        LinearLayout row = LinearLayout.horizontal().spacing(4);
        row.defaultCellSetting().alignVerticallyMiddle();
        row.addChild(label);
        row.addChild(editBox);
        // Calls the setter directly, so the field is updated whatever setValue does with the
        // responder. The box is then refreshed to show the new seed.
        row.addChild(Button.builder(text(T + "randomize"), b -> {
            long newSeed = RandomSupport.generateUniqueSeed();
            setter.accept(newSeed);
            editBox.setValue(String.valueOf(newSeed));
        }).size(buttonW, 20).tooltip(Tooltip.create(Component.literal("Generate a new random seed"))).build());
        return row;
    }

    /**
     * A resize rebuilds every widget from the fields. Edits are kept, and colWidth is recomputed
     * for the new width.
     */
    @Override
    protected void repositionElements() {
        clearWidgets();
        init();
    }

    /**
     * Escape goes back without calling save().
     */
    @Override
    public void onClose() {
        // ESC = discard, just close
        minecraft.gui.setScreen(parent);
    }

    // ===== Config persistence =====

    private void save() {
        // Builds a new ModConfig from the edited fields instead of changing initialConfig. Any
        // ModConfig field not assigned below keeps its constructor default.
        ModConfig cfg = new ModConfig();
        cfg.configVersion = 2;
        cfg.soundSeed = soundSeed;
        cfg.textureSeed = textureSeed;
        cfg.modelSeed = modelSeed;
        cfg.translationSeed = translationSeed;

        cfg.soundEnabled = soundEnabled;
        cfg.soundScope = soundScope;
        cfg.atlasEnabled = atlasEnabled;
        cfg.atlasScope = atlasScope;
        cfg.textureEnabled = textureEnabled;
        cfg.textureScope = textureScope;
        cfg.blockModelEnabled = blockModelEnabled;
        cfg.blockModelScope = blockModelScope;
        cfg.itemModelEnabled = itemModelEnabled;
        cfg.itemModelScope = itemModelScope;
        cfg.translationEnabled = translationEnabled;
        cfg.translationScope = translationScope;
        cfg.atlasShuffleSameSizeOnly = atlasShuffleSameSizeOnly;
        cfg.soundShuffleAcrossTypes = soundShuffleAcrossTypes;

        // Writes to disk first, then hands the same object to SeedManager, so its state matches
        // the stored file before applyChanges triggers a reload.
        ConfigStore.save(cfg);
        SeedManager.init(cfg);
    }

    /**
     * Compare the current edit state against the initial config snapshot
     * and return only the domains that actually changed.
     */
    private Set<SeedManager.RandomizerType> computeChangedDomains() {
        // Starts empty. Each domain is added independently, and any mix may result.
        Set<SeedManager.RandomizerType> changed = EnumSet.noneOf(SeedManager.RandomizerType.class);

        // The extra argument carries changes of the sound-only flag, which domainChanged counts
        // even while sounds are disabled.
        if (domainChanged(soundEnabled, soundScope, initialConfig.soundEnabled, initialConfig.soundScope,
                soundSeed, initialConfig.soundSeed,
                soundShuffleAcrossTypes != initialConfig.soundShuffleAcrossTypes)) {
            changed.add(SeedManager.RandomizerType.SOUNDS);
        }

        // Atlas shares the texture seed
        if (domainChanged(atlasEnabled, atlasScope, initialConfig.atlasEnabled, initialConfig.atlasScope,
                textureSeed, initialConfig.textureSeed,
                atlasShuffleSameSizeOnly != initialConfig.atlasShuffleSameSizeOnly)) {
            changed.add(SeedManager.RandomizerType.ATLAS);
        }

        // Compared on textureSeed like the atlas check, so a new texture seed adds both ATLAS and
        // TEXTURES. A change in the same-size flag affects only ATLAS.
        if (domainChanged(textureEnabled, textureScope, initialConfig.textureEnabled, initialConfig.textureScope,
                textureSeed, initialConfig.textureSeed, false)) {
            changed.add(SeedManager.RandomizerType.TEXTURES);
        }

        // Block and item models share the model seed
        if (domainChanged(blockModelEnabled, blockModelScope, initialConfig.blockModelEnabled, initialConfig.blockModelScope,
                modelSeed, initialConfig.modelSeed, false)) {
            // Block and item models both compare modelSeed, so a new model seed reloads both.
            changed.add(SeedManager.RandomizerType.BLOCK_MODELS);
        }
        if (domainChanged(itemModelEnabled, itemModelScope, initialConfig.itemModelEnabled, initialConfig.itemModelScope,
                modelSeed, initialConfig.modelSeed, false)) {
            changed.add(SeedManager.RandomizerType.ITEM_MODELS);
        }

        // Only domain whose seed is not shared with another.
        if (domainChanged(translationEnabled, translationScope, initialConfig.translationEnabled, initialConfig.translationScope,
                translationSeed, initialConfig.translationSeed, false)) {
            changed.add(SeedManager.RandomizerType.TRANSLATIONS);
        }

        // An empty set means nothing needs reloading.
        return changed;
    }

    /**
     * Check whether domain-specific config values have diverged from the initial snapshot.
     */
    private static boolean domainChanged(boolean enabled, Enum<?> scope, boolean initEnabled, Enum<?> initScope,
                                         long seed, long initSeed, boolean flagChanged) {
        // A scope change is ignored while the domain stays disabled. Example: sounds off with
        // scope changed from GLOBAL to PER_NAMESPACE gives false, so nothing reloads, yet
        // domainDirty returns true, so the change is still saved. Seed 0 on an enabled domain
        // counts as changed even with no edits.
        return enabled != initEnabled
                || seed != initSeed
                || flagChanged
                // Scope changes only matter while the domain is enabled
                || (enabled && scope != initScope)
                // An enabled domain with seed 0 always counts as changed
                || (enabled && seed == 0);
    }

    /**
     * Apply partial updates for changed domains.
     */
    private void applyChanges(Set<SeedManager.RandomizerType> changed) {
        // Avoids calling RandomSounds when no domain differs from the baseline.
        if (changed.isEmpty()) return;
        RandomSounds.applyChanges(changed);
    }

    /**
     * Returns true if any config value has diverged from the initial snapshot.
     * Used to only save/apply when the user actually changed something.
     */
    private boolean isDirty() {
        // Same per-domain inputs as computeChangedDomains, but joined with || and using
        // domainDirty. A scope edit on a disabled domain therefore still triggers saving.
        return domainDirty(soundEnabled, soundScope, initialConfig.soundEnabled, initialConfig.soundScope, soundSeed, initialConfig.soundSeed, soundShuffleAcrossTypes != initialConfig.soundShuffleAcrossTypes)
                || domainDirty(atlasEnabled, atlasScope, initialConfig.atlasEnabled, initialConfig.atlasScope, textureSeed, initialConfig.textureSeed, atlasShuffleSameSizeOnly != initialConfig.atlasShuffleSameSizeOnly)
                || domainDirty(textureEnabled, textureScope, initialConfig.textureEnabled, initialConfig.textureScope, textureSeed, initialConfig.textureSeed, false)
                || domainDirty(blockModelEnabled, blockModelScope, initialConfig.blockModelEnabled, initialConfig.blockModelScope, modelSeed, initialConfig.modelSeed, false)
                || domainDirty(itemModelEnabled, itemModelScope, initialConfig.itemModelEnabled, initialConfig.itemModelScope, modelSeed, initialConfig.modelSeed, false)
                || domainDirty(translationEnabled, translationScope, initialConfig.translationEnabled, initialConfig.translationScope, translationSeed, initialConfig.translationSeed, false);
    }

    /**
     * Like domainChanged but counts scope changes even when the domain is disabled.
     */
    private static boolean domainDirty(boolean enabled, Enum<?> scope, boolean initEnabled, Enum<?> initScope,
                                        long seed, long initSeed, boolean flagChanged) {
        // Unlike domainChanged, any scope difference counts here, whether or not the domain is
        // enabled.
        return enabled != initEnabled
                || scope != initScope
                || seed != initSeed
                || flagChanged
                || (enabled && seed == 0);
    }

    /**
     * Snapshot the current UI state as the new baseline for diff calculation.
     */
    private void updateInitialConfig() {
        // Copies into the loaded object instead of reloading it, so the baseline matches what
        // save() just wrote for these fields.
        initialConfig.soundSeed       = soundSeed;
        initialConfig.textureSeed     = textureSeed;
        initialConfig.modelSeed       = modelSeed;
        initialConfig.translationSeed = translationSeed;
        initialConfig.soundEnabled        = soundEnabled;
        initialConfig.soundScope          = soundScope;
        initialConfig.atlasEnabled        = atlasEnabled;
        initialConfig.atlasScope          = atlasScope;
        initialConfig.textureEnabled      = textureEnabled;
        initialConfig.textureScope        = textureScope;
        initialConfig.blockModelEnabled   = blockModelEnabled;
        initialConfig.blockModelScope     = blockModelScope;
        initialConfig.itemModelEnabled    = itemModelEnabled;
        initialConfig.itemModelScope      = itemModelScope;
        initialConfig.translationEnabled  = translationEnabled;
        initialConfig.translationScope    = translationScope;
        initialConfig.atlasShuffleSameSizeOnly = atlasShuffleSameSizeOnly;
        initialConfig.soundShuffleAcrossTypes  = soundShuffleAcrossTypes;
    }

    /**
     * Resolve translation key: tries localized lang first, falls back to known strings
     * or the key itself.
     */
    private static MutableComponent text(String key) {
        // If no language entry exists for the key, the string from fallback is shown. For keys
        // missing from fallback, that string is the key itself.
        return Component.translatableWithFallback(key, fallback(key));
    }

    /**
     * The case labels are compile-time constants because T is a static final String literal, which
     * is what lets them be concatenated inside a switch.
     */
    private static String fallback(String key) {
        return switch (key) {
            case T + "title" -> "Randomizer Config";
            case T + "sounds_header" -> "Sounds";
            case T + "textures_header" -> "Textures";
            case T + "models_header" -> "Models";
            case T + "translations_header" -> "Translations";
            case T + "sound_enabled" -> "Enable Sound Shuffling";
            case T + "sound_enabled.tooltip" -> "Toggle sound shuffling on/off";
            case T + "atlas_enabled" -> "Enable Atlas Shuffling";
            case T + "atlas_enabled.tooltip" -> "Toggle atlas sprite shuffling on/off";
            case T + "texture_enabled" -> "Enable Texture Shuffling";
            case T + "texture_enabled.tooltip" -> "Toggle non-atlas texture shuffling on/off";
            case T + "block_model_enabled" -> "Enable Block Model Shuffling";
            case T + "block_model_enabled.tooltip" -> "Toggle block model shuffling on/off";
            case T + "item_model_enabled" -> "Enable Item Model Shuffling";
            case T + "item_model_enabled.tooltip" -> "Toggle item model shuffling on/off";
            case T + "translation_enabled" -> "Enable Text Shuffling";
            case T + "translation_enabled.tooltip" -> "Toggle translation shuffling on/off";
            case T + "sound_scope" -> "Sound Shuffling";
            case T + "atlas_scope" -> "Atlas Shuffling";
            case T + "texture_scope" -> "Texture Shuffling";
            case T + "block_models_scope" -> "Block Models";
            case T + "item_models_scope" -> "Item Models";
            case T + "translation_scope" -> "Text Shuffling";
            case T + "sound_scope.tooltip" -> "Scope of sound shuffling";
            case T + "atlas_scope.tooltip" -> "Which texture atlases to shuffle";
            case T + "texture_scope.tooltip" -> "Scope of texture shuffling";
            case T + "block_models_scope.tooltip" -> "Scope of block model swapping";
            case T + "item_models_scope.tooltip" -> "Scope of item model swapping";
            case T + "translation_scope.tooltip" -> "Scope of text shuffling";
            case T + "atlas_shuffle_same_size_only" -> "Same-Size Only";
            case T + "atlas_shuffle_same_size_only.tooltip" -> "Only shuffle atlas sprites with identical dimensions. Disable for broken-looking results.";
            case T + "sound_shuffle_across_types" -> "Mix Short & Long Sounds";
            case T + "sound_shuffle_across_types.tooltip" -> "Allow sounds of different types to be shuffled together";
            case T + "sound_seed" -> "Sound Seed";
            case T + "texture_seed" -> "Texture Seed";
            case T + "model_seed" -> "Model Seed";
            case T + "translation_seed" -> "Text Seed";
            case T + "randomize" -> "Randomize";
            case T + "apply_reload" -> "Apply & Reload";
            case T + "done" -> "Done";
            case T + "cancel" -> "Cancel";
            // One label matches the OFF value under either prefix.
            case T + "scope.off", T + "atlas_scope.off" -> "Off";
            case T + "scope.global" -> "Global";
            case T + "scope.per_category" -> "Per Category";
            case T + "scope.per_namespace" -> "Per Mod";
            case T + "scope.everything" -> "Everything";
            case T + "atlas_scope.blocks" -> "Blocks";
            case T + "atlas_scope.items" -> "Items";
            case T + "atlas_scope.particles" -> "Particles";
            case T + "atlas_scope.all" -> "All Atlases";
            case T + "atlas_scope.everything" -> "Everything";
            // Returning the key lets callers pass plain text, such as the scope and seed labels,
            // and still have it displayed as written.
            default -> key;
        };
    }
}
