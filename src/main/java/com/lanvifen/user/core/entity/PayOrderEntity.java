package com.lanvifen.user.core.entity;

/**
 * Plain holder of public string fields describing a payment order; every field starts null.
 */
public class PayOrderEntity {

    public String weChatAppID;
    public String objectData;
    public String approach;
    public String orderId;
    public String totalCost;
    public String payBody;
    public String message;
    public String validity;
    public String timestamp;
}
