package ai.infinity.game.api;

/**
 * 数据上报所需的参数名称
 */
public interface TGEventParamName {
    /**
     * 游戏ID
     */
    String GAME_ID="af_game_id";
    /**
     * 用户ID
     */
    String USER_ID="af_user_uid";
    /**
     * 用户类型
     */
    String USER_TYPE="af_user_type";
    /**
     * 用户VIP等级
     */
    String USER_VIP="af_user_vip";
    /**
     * 商品ID
     */
    String PRODUCT_ID="af_product_id";
    /**
     * 订单号
     */
    String ORDER_ID="af_order_id";
    /**
     * 货币类型
     */
    String CURRENCY="af_currency";
    /**
     * 收入金额
     */
    String REVENUE="af_revenue";
    /**
     * 广告ID
     */
    String AD_ID="af_ad_id";
    /**
     * 奖励ID
     */
    String REWARD_ID="af_reward_id";
    /**
     * 活动ID
     */
    String ACTIVE_ID="af_activity_id";
    /**
     * 活动行为
     */
    String ACTIVE_ACTION="af_activity_action";
}
