/*
 * Category model with a name, ids, icon and child categories. A static helper splits a flat
 * category list into five consecutive groups for paged display.
 */
package com.garvinex.aclient.mvp.model;

import java.util.LinkedList;
import java.util.List;

public class CateItem extends BaseOldItem {
    /**
     * MODULE_COUNT sets both the number of modules and the divisor for each module's length.
     */
    private static final int MODULE_COUNT = 5;//一个Pager显示的格子数

    public String name;
    public int cateId;
    public int orderid;
    public String icon;//左上角图标地址

    public List<ChildCateItem> childCates;


    /**
     * 将一维List形式转化为二维List数据<br>
     *     将一维数组按顺序分为5个模块，每个模块的长度为总长度除以5向上取整，<br>
     * 最后数据格式为：list[i][j];其中i为模块标识，j为模块内的位置
     * @param allCates
     * @return
     */
    public static LinkedList<LinkedList<CateItem>> fifthCateItems (List<CateItem> allCates) {
        // Stays null when the input is null or empty, so callers get null rather than an empty
        // outer list.
        LinkedList<LinkedList<CateItem>> fiveCates = null;
        if (allCates != null && allCates.size() > 0) {
            fiveCates = new LinkedList<>();

            // Group length is the size divided by MODULE_COUNT, rounded up: 12 items give 12/5 = 2
            // remainder 2, so each group holds up to 3.
            int oneLine = 0;//一个模块的长度
            if (allCates.size() % MODULE_COUNT == 0) {
                oneLine = allCates.size() / MODULE_COUNT;
            } else {
                oneLine = (allCates.size() / MODULE_COUNT) + 1;
            }

            // Always yields exactly five inner lists. With 12 items they hold 3, 3, 3, 3 and 0
            // entries; with 3 items they hold 1, 1, 1, 0 and 0.
            for (int i = 0; i < MODULE_COUNT; i++) {
                LinkedList<CateItem> line = new LinkedList<>();
                for (int j = 0; j < oneLine; j++) {
                    // 总数不是5的倍数时，后面的模块可能不满
                    if (i * oneLine + j < allCates.size()) {
                        line.add(allCates.get(i * oneLine + j));
                    }
                }
                fiveCates.add(line);
            }
        }
        return fiveCates;
    }
}
