/*
 * Defines per-modifier accumulator stacks: a stack is opened per modifier id, values are pushed
 * onto it and read back, and apply closes its scope.
 */
package teldera.patch.tconstruct.armorex.respchain.i;

import slimeknights.tconstruct.library.modifiers.ModifierId;

public interface IAccumulatorManager<T extends IAccumulator> {

    /**
     * 添加一个新堆栈，参数传入修饰符，返回 IAccumulatorStack
     */
    IAccumulatorStack<T> add(ModifierId modifierId);

    /**
     * 直接获取当前堆栈顶部的数值
     */
    T current(ModifierId modifierId);

    // 内部接口：堆栈对象
    interface IAccumulatorStack<T extends IAccumulator> {
        // 压入新值
        void add();

        // 获取当前计算出的结果值
        T current();

        // 结束作用域并应用结果
        void apply();
    }
}
