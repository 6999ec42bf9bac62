/*
 * Serializable record of five public fields, one int and four strings.
 */
package com.garvinex.aclient.mvp.model;

import java.io.Serializable;

public class NewsItem implements Serializable{
    public int ni;//ID
    public String nc;//类型

    public String nt;//标题
    public String pt;//时间
    public String logo;
}
