/*
 * Lazily creates one shared HyHolder the first time getInstance touches the nested holder class.
 */
package com.selreza.videoxopensdk.open;

/**
 * 懒加载 单例
 */
public class HyHolder {
    private HyHolder(){}
    public static HyHolder getInstance(){
        // The JVM initializes HyHolderImp only on this first access, and class initialization is
        // thread-safe, so no locking is needed.
        return HyHolderImp.holder;
    }
    private static class HyHolderImp{
        private static HyHolder holder=new HyHolder();
    }
}
