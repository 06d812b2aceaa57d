package com.didi.virtualapk.download;

public interface PreDexOptHandler {

    /**
     * 返回 false 表示本接口实现类未处理此次请求
     * 返回 true 表示本接口实现类 已经处理，使用方不需要重复做pre-dex-opt了
     */
    public boolean handleModule(Module module) throws Exception;

}
