package com.bridenix.zhaosubao.domain;

/**
 * 货款流水展开listView的domain
 */
public class GoodsPayExpLvDomain {
    // 组
    private String orderNumberGroup;// 订单单号
    private String priceGroup;// 金额
    // 第一层子
    private String dateChild;// 日期
    private String priceChild;// 金额
    private String descChild;// 描述

    /**
     * @return the orderNumberGroup
     */
    public String getOrderNumberGroup() {
        return orderNumberGroup;
    }

    /**
     * @param orderNumberGroup
     *            the orderNumberGroup to set
     */
    public void setOrderNumberGroup(String orderNumberGroup) {
        this.orderNumberGroup = orderNumberGroup;
    }

    /**
     * @return the priceGroup
     */
    public String getPriceGroup() {
        return priceGroup;
    }

    /**
     * @param priceGroup
     *            the priceGroup to set
     */
    public void setPriceGroup(String priceGroup) {
        this.priceGroup = priceGroup;
    }

    /**
     * @return the dateChild
     */
    public String getDateChild() {
        return dateChild;
    }

    /**
     * @param dateChild
     *            the dateChild to set
     */
    public void setDateChild(String dateChild) {
        this.dateChild = dateChild;
    }

    /**
     * @return the priceChild
     */
    public String getPriceChild() {
        return priceChild;
    }

    /**
     * @param priceChild
     *            the priceChild to set
     */
    public void setPriceChild(String priceChild) {
        this.priceChild = priceChild;
    }

    /**
     * @return the descChild
     */
    public String getDescChild() {
        return descChild;
    }

    /**
     * @param descChild
     *            the descChild to set
     */
    public void setDescChild(String descChild) {
        this.descChild = descChild;
    }

}
