// Stand-in for Forge's net.minecraftforge.common.data.ExistingFileHelper, written from the mod's calls.
package net.minecraftforge.common.data;

/**
 * Forge's check that files a generated one refers to exist. The mod only passes it along to
 * providers, and no stand-in provider checks anything, so it has no members.
 */
public class ExistingFileHelper {
}
