package com.briralor;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件统计
 */
public class ZPTrackEvent {

    /**
     * Forwards page and click events to the manager and remembers the last started page so that
     * clicks carry it.
     */
    private AliyunLogManager mManager;
    private Map<String, Object> pageInfo = new HashMap<>();

    public ZPTrackEvent() {
        this.mManager = AliyunLogManager.getInstance();
    }

    private Map<String, Object> buildPageParams(String pageName, Map<String, Object> pageParams){
        Map<String, Object> params = new HashMap<>();
        // "pn" is put first, so a "pn" key in pageParams replaces the page name.
        params.put("pn", pageName);
        if(pageParams != null){
            params.putAll(pageParams);
        }
        return params;
    }

    /**
     * 页面创建
     * @param pageName 页面名称
     * @param pageParams 页面参数
     */
    public void onPageCreate(String pageName, Map<String, Object> pageParams) {
        if (mManager != null) {
            mManager.onPageEvent("page_load", buildPageParams(pageName, pageParams));
        }
    }

    /**
     * 页面进入
     * @param pageName 页面名称
     * @param pageParams 页面参数
     */
    public void onPageStart(String pageName, Map<String, Object> pageParams) {
        if (mManager != null) {
            mManager.onPageEvent("page_appear", buildPageParams(pageName, pageParams));
        }

        Object pId = pageParams != null ? pageParams.get("pId") : null;
        if(pId != null){
            pageInfo.put("pId", pId);
        }else{
            // A missing pId is stored as "", so clicks never carry the previous page's pId.
            pageInfo.put("pId", "");
        }
        pageInfo.put("pn",pageName);
    }

    /**
     * 页面离开
     * @param pageName 页面名称
     * @param pageParams 页面参数
     */
    public void onPageEnd(String pageName, Map<String, Object> pageParams) {
        if (mManager != null) {
            mManager.onPageEvent("page_disappear", buildPageParams(pageName,pageParams));
        }
    }

    /**
     * 点击事件
     * @param onClickName 事件名称
     * @param eventParams 事件参数
     */
    public void onClick(String onClickName,Map<String, Object> eventParams) {
        if(mManager != null){
            // Page info is merged last, so its "pId" and "pn" override the caller's keys. The
            // caller's map, which may be null or unmodifiable, is copied.
            Map<String, Object> params = new HashMap<>();
            if(eventParams != null){
                params.putAll(eventParams);
            }
            params.putAll(pageInfo);
            mManager.onClickEvent(onClickName,params);
        }
    }

}
