package ai.infinity.game.api;

/**
 * 数据上报事件类型常量
 */
public interface TGEventType {
    /**
     * 广告点击
     */
    String AD_CLICK="af_ad_click";
    /**
     * VIP信息
     */
    String VIP_INFO="af_vip_info";
    /**
     * 登陆
     */
    String LOGIN="af_login";
    /**
     * 购买
     */
    String PURCHASE="af_purchase";
    /**
     * 奖励
     */
    String REWARD="af_reward";
    /**
     * 引导
     */
    String GUIDE="af_guide";
    /**
     * 活跃用户
     */
    String ACTIVE_USER="af_activity";
    /**
     * 排名
     */
    String RANK="af_rank";
}
