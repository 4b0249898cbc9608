package standin.agent;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

/**
 * Names {@link StandInMixinService} to Mixin; nothing else to prepare.
 */
public class StandInMixinBootstrap implements IMixinServiceBootstrap {

    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public String getServiceClassName() {
        return "standin.agent.StandInMixinService";
    }

    @Override
    public void bootstrap() {
    }
}
