// Stand-in for Mantle's slimeknights.mantle.client.TooltipKey, written from the mod's calls.
package slimeknights.mantle.client;

/**
 * The modifier key held while a tooltip is built.
 */
public enum TooltipKey {
    NORMAL, SHIFT, CONTROL, UNKNOWN
}
