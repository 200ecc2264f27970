/*
 * Holds one order as the bought course's id and name and the amount paid. It is Serializable, so
 * it can travel whole through Java serialization.
 */
package cn.valmetia.bean;

import java.io.Serializable;

/**
 * A course order: the bought course (goods) and the money paid.
 */
public class OrderBean implements Serializable {

    private int goodsId;
    private String goodsName;
    /**
     * The amount is text, so sums or comparisons need it parsed first.
     */
    private String money;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
