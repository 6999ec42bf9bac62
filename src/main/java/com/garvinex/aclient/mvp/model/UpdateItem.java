/*
 * Serializable version-check record whose public fields are filled in by the caller, alongside
 * four distinct status codes numbered 0 to 3.
 */
package com.garvinex.aclient.mvp.model;

import java.io.Serializable;

public class UpdateItem implements Serializable{
    public final static int FAILURED = 0;//版本数据请求失败
    public final static int NO_UPDATE = 1;//无新版本
    public final static int HAS_UPDATE = 2;//有新版本
    public final static int MUST_UPDATE = 3;//必须更新

    public String m;//是否有新版本
    public String c;//更新
    public String v;
    public String p;//包大小
    public String u;//地址
    public int r;
}
