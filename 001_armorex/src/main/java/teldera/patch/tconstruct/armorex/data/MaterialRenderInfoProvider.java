/*
 * Registers a material render-info provider under its own display name; since
 * addMaterialRenderInfo adds nothing, this subclass contributes no render-info entries.
 */
package teldera.patch.tconstruct.armorex.data;

import net.minecraft.data.PackOutput;

import slimeknights.tconstruct.library.client.data.material.AbstractMaterialRenderInfoProvider;

public class MaterialRenderInfoProvider extends AbstractMaterialRenderInfoProvider {

    public MaterialRenderInfoProvider(PackOutput packOutput) {
        super(packOutput);
    }

    @Override
    public String m_6055_() {
        return "TCAE Material Render Info";
    }

    @Override
    protected void addMaterialRenderInfo() {
        // No render info is generated here.
    }
}
