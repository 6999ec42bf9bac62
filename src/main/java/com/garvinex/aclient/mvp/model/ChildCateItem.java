/*
 * Serializable child category entry holding a name, category id and order id.
 */
package com.garvinex.aclient.mvp.model;

public class ChildCateItem extends BaseOldItem {
    public String name;
    public int cateId;
    public int orderid;
}
