package com.garvinex.aclient.mvp.model;

/**
 * 1100：快速入口<br>
 * 动态获取数据
 * 
 */
public class Data1100Item extends BaseItem {
}
