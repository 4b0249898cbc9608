package teldera.patch.tconstruct.armorex.respchain.i;

/**
 * 所有在api层的context都应有的接口，无任何方法
 */
public interface IContext {
}
