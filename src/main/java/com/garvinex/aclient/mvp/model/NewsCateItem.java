/*
 * Serializable holder of a public string and int, both printed by toString.
 */
package com.garvinex.aclient.mvp.model;

import java.io.Serializable;

public class NewsCateItem implements Serializable {
    public String ndn;//标题
    public int ndi;//标题编号

    @Override
    public String toString() {
        return "ndn = " + ndn + " ndi = " + ndi;
    }
}
