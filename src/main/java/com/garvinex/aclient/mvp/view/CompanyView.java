/*
 * Company detail screen with one callback per data section: basic info, statistics, main products,
 * and the photos, news, messages, jobs and products of the latest-activity module. Each section
 * arrives through its own callback rather than in one combined object, so an implementation fills
 * its part of the screen as each call comes in.
 */
package com.garvinex.aclient.mvp.view;

import com.garvinex.aclient.mvp.model.CompanyItem;
import com.garvinex.aclient.mvp.model.CompanyJobsItem;
import com.garvinex.aclient.mvp.model.CompanyMsgItem;
import com.garvinex.aclient.mvp.model.CompanyNewsItem;
import com.garvinex.aclient.mvp.model.CompanyPhotoItem;
import com.garvinex.aclient.mvp.model.CompanyProductItem;
import com.garvinex.aclient.mvp.model.StatisticItem;

import java.util.List;

public interface CompanyView extends BaseView
{
    public void onCompanyFinished(CompanyItem company);                             // 公司基本信息获取完成

    public void onCompanyStatisticFinished(StatisticItem statisticItem);             // 公司统计信息获取完成

    public void onCompanyProductFinished(List<CompanyProductItem> productList);     // 公司主营产品数据获取完成

    public void onCompanySubPhotoFinished(List<CompanyPhotoItem> photoList);        // 最新活动模块图片数据获取完成

    public void onCompanySubNewsFinished(List<CompanyNewsItem> newsList);           // 最新活动模块新闻列表获取完成

    public void onCompanySubMessageFinished(List<CompanyMsgItem> msgList);          // 最新活动模块消息列表获取完成

    /**
     * Unlike the other section callbacks, this one receives a single jobs item instead of a list.
     */
    public void onCompanySubJobsFinished(CompanyJobsItem jobs);                     // 最新活动模块招聘信息获取完成

    /**
     * Uses the same product list type as onCompanyProductFinished, so an implementation must route
     * the two calls to different parts of the screen.
     */
    public void onCompanySubProductFinished(List<CompanyProductItem> productList);  // 最新活动模块产品列表数据获取完成
}
