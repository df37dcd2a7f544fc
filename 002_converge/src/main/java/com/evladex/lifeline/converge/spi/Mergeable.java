package com.evladex.lifeline.converge.spi;

/**
 * 实现本接口的，必需可以实现将某个同类实例根据规则进行合并操作。
 */
public interface Mergeable<T> {

    /**
     * 依据预定义的规则将指定的资源合并至本实例规则中。
     *
     * @param that 被合并的资源。
     */
    void merge(T that);

}
