package com.garvinex.aclient.mvp.model;

import java.io.Serializable;

/**
 * 基础的数据item<br>
 * 主要用做映射json数据
 * 
 */
public class BaseOldItem implements Serializable {
}
