package com.lanvifen.user.core.entity;

/**
 * Plain holder of public string fields for a membership purchase, with no logic.
 */
public class VipPayEntity {

    public String proid;
    public String month;
    public String price;
    public String paytype;
    public String prepay_id;
}
