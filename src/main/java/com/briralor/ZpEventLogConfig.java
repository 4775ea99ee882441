/*
 * Static entry points that start and stop logging sessions on the shared log manager and keep its
 * config cached locally. A config stored by refreshConfig is reused on the next startSession, and
 * refreshConfig also rebuilds the client. When no config is cached, the registered listener is
 * notified.
 */
package com.briralor;

import java.util.HashMap;
import java.util.Map;

public class ZpEventLogConfig {

    private static RefreshConfigListener mListener;

    /**
     * 启动 Session
     * @param logStoreName 日志库名称
     * @param publicParams 公共参数
     */
    public static void startSession(String logStoreName, HashMap<String, Object> publicParams,RefreshConfigListener listener){
        mListener = listener;
        //读取本地配置
        AliyunConfig aliyunConfig = (AliyunConfig) ACache.get(ZPEventLogClient.mContext).getAsObject("log_init_config");
        AliyunLogManager.getInstance().startSession(aliyunConfig, logStoreName);
        addPubSession(publicParams);
        // Without a cached config the client runs on defaults without credentials, so a real
        // config is requested right away.
        if(aliyunConfig == null) { //首次初始化
            refreshLogConfig();
        }
    }

    /**
     * 添加 公共 Session 数据
     */
    public static void addPubSession(Map<String, Object> publicParams){
        if (publicParams != null) {
            AliyunLogManager.getInstance().addSession(publicParams);
        }
    }

    /**
     * 关闭 Session
     */
    public static void stopSession (){
        // flush must come before close, because flush returns early once the client is null.
        AliyunLogManager.getInstance().flush();
        AliyunLogManager.getInstance().close();
    }

    public interface RefreshConfigListener {
        void refreshConfig();
    }

    /**
     * 刷新 配置
     */
    static void refreshLogConfig(){
        if(mListener != null){
            mListener.refreshConfig();
        }
    }


    /**
     * 刷新 配置
     */
    public static void refreshConfig(AliyunConfig aliyunConfig){
        if(aliyunConfig == null){
            return;
        }
        long expireTime = aliyunConfig.getExpireTime() - System.currentTimeMillis();
        // The remaining lifetime is turned from milliseconds into seconds for the cache: one hour
        // left gives 3600, and a second or less gives -1.
        if (expireTime > 1000) {
            expireTime = expireTime / 1000;
        }else{
            expireTime = -1;
        }
        ACache.get(ZPEventLogClient.mContext).put("log_init_config", aliyunConfig, (int) expireTime);
        AliyunLogManager.getInstance().initClient(aliyunConfig);
    }

}
