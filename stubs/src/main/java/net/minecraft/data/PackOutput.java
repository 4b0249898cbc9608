// Stand-in for Minecraft's net.minecraft.data.PackOutput, written from the mod's calls.
package net.minecraft.data;

import java.nio.file.Path;

/**
 * The output folder of a data run. Data pack files go under its data/ folder and resource pack
 * files under its assets/ folder.
 */
public class PackOutput {

    private final Path root;

    public PackOutput(Path root) {
        this.root = root;
    }

    /**
     * The output folder itself; callers add "data/..." or "assets/..." to it.
     */
    public Path m_245114_() {
        return root;
    }

    /**
     * The folder of one pack kind: RESOURCE_PACK gives root/assets.
     */
    public Path m_247566_(Target target) {
        return root.resolve(target.folder);
    }

    public enum Target {
        RESOURCE_PACK("assets");

        private final String folder;

        Target(String folder) {
            this.folder = folder;
        }
    }
}
