/*
 * Turns server JSON strings into model objects through GsonUtils, builds the list of twelve
 * constellation entries, produces a signed account request body, records search history in Realm,
 * and, in the nested UrlGenUtils, builds request URLs by string concatenation. Each parser skips
 * Gson entirely and returns null when its input is null or empty, so every caller has to
 * null-check the result. List parsers pass jsonToList a generic Type taken from an anonymous
 * TypeToken subclass. Without it, erasure would drop the element type. No method here reads or
 * writes shared fields, so the helpers can be called in any order.
 */
package com.garvinex.aclient.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.garvinex.aclient.R;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.model.AccountModel;
import com.garvinex.aclient.mvp.model.AdItem;
import com.garvinex.aclient.mvp.model.ChildCateDetailItem;
import com.garvinex.aclient.mvp.model.CompanyItem;
import com.garvinex.aclient.mvp.model.CompanyJobsItem;
import com.garvinex.aclient.mvp.model.CompanyMsgItem;
import com.garvinex.aclient.mvp.model.CompanyNewsItem;
import com.garvinex.aclient.mvp.model.CompanyPhotoItem;
import com.garvinex.aclient.mvp.model.CompanyProductItem;
import com.garvinex.aclient.mvp.model.ConstellationDetailItem;
import com.garvinex.aclient.mvp.model.ConstellationItem;
import com.garvinex.aclient.mvp.model.GalleryItem;
import com.garvinex.aclient.mvp.model.HistoryItem;
import com.garvinex.aclient.mvp.model.HomeDataItem;
import com.garvinex.aclient.mvp.model.HotSearchItem;
import com.garvinex.aclient.mvp.model.MyCompanyItem;
import com.garvinex.aclient.mvp.model.NavItem;
import com.garvinex.aclient.mvp.model.NewsCateItem;
import com.garvinex.aclient.mvp.model.NewsItem;
import com.garvinex.aclient.mvp.model.StatisticItem;
import com.garvinex.aclient.mvp.model.Weather;

import io.realm.Realm;
import io.realm.RealmResults;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static methods and nested helpers and has no fields, so it is never instantiated.
 */
public class DataUtils {


    /**
     * Returns null rather than an empty list when adJson is null or empty; otherwise it returns
     * whatever GsonUtils.jsonToList builds for AdItem elements.
     */
    public static List<AdItem> getAdItems(String adJson) {
        List<AdItem> adItems = null;
        if (!TextUtils.isEmpty(adJson)) {
            // The anonymous subclass captures the full List<AdItem> type, so Gson can build AdItem
            // elements instead of untyped maps; the other list parsers below repeat this pattern
            // with their own element types.
            Type type = new TypeToken<List<AdItem>>() {
            }.getType();
            adItems = GsonUtils.jsonToList(adJson, type);
        }
        return adItems;
    }

    /**
     * Parses a single JSON object, not an array, into HomeDataItem; null or empty input returns
     * null without touching Gson.
     */
    public static HomeDataItem getHomeDataItem(String data) {
        HomeDataItem item = null;
        if (!TextUtils.isEmpty(data)) {
            item = GsonUtils.jsonToClass(data, HomeDataItem.class);
        }
        return item;
    }

    /**
     * Expects a JSON array of company objects; getCompanyItem further down reads one company
     * object instead.
     */
    public static List<CompanyItem> getCompanyItems(String data) {
        List<CompanyItem> item = null;
        if (!TextUtils.isEmpty(data)) {
            Type type = new TypeToken<List<CompanyItem>>() {
            }.getType();
            item = GsonUtils.jsonToList(data, type);
        }
        return item;
    }

    public static List<NavItem> getNavItems(String data) {
        List<NavItem> item = null;
        if (!TextUtils.isEmpty(data)) {
            Type type = new TypeToken<List<NavItem>>() {
            }.getType();
            item = GsonUtils.jsonToList(data, type);
        }
        return item;
    }

    /**
     * Pairs with UrlGenUtils.genHotSearchUrl, whose response has a list shape, though only the
     * JSON layout matters to this method.
     */
    public static List<HotSearchItem> getHotSearchItems(String data) {
        List<HotSearchItem> item = null;
        if (!TextUtils.isEmpty(data)) {
            Type type = new TypeToken<List<HotSearchItem>>() {
            }.getType();
            item = GsonUtils.jsonToList(data, type);
        }
        return item;
    }

    public static List<ChildCateDetailItem> getChildCateDetailItems(String data) {
        List<ChildCateDetailItem> items = null;
        if (!TextUtils.isEmpty(data)) {
            Type type = new TypeToken<List<ChildCateDetailItem>>() {
            }.getType();
            items = GsonUtils.jsonToList(data, type);
        }
        return items;
    }

    public static List<CompanyNewsItem> getCompanyNewsItems(String data) {
        List<CompanyNewsItem> items = null;
        if (!TextUtils.isEmpty(data)) {
            Type type = new TypeToken<List<CompanyNewsItem>>() {
            }.getType();
            items = GsonUtils.jsonToList(data, type);
        }
        return items;
    }

    public static List<CompanyProductItem> getCompanyProductItems(String data) {
        List<CompanyProductItem> model = null;
        if (!TextUtils.isEmpty(data)) {
            Type type = new TypeToken<List<CompanyProductItem>>() {
            }.getType();
            model = GsonUtils.jsonToList(data, type);
        }
        return model;
    }

    /**
     * Reads one CompanyJobsItem object; getCompanyJobsItems just below reads a JSON array of the
     * same type, so pick the method that matches the response layout.
     */
    public static CompanyJobsItem getCompanyJobsItem(String data) {
        CompanyJobsItem model = null;
        if (!TextUtils.isEmpty(data)) {
            model = GsonUtils.jsonToClass(data, CompanyJobsItem.class);
        }
        return model;
    }

    public static List<CompanyJobsItem> getCompanyJobsItems(String data) {
        List<CompanyJobsItem> model = null;
        if (!TextUtils.isEmpty(data)) {
            Type type = new TypeToken<List<CompanyJobsItem>>() {
            }.getType();
            model = GsonUtils.jsonToList(data, type);
        }
        return model;
    }

    public static List<CompanyPhotoItem> getCompanyPhotoItems(String data) {
        List<CompanyPhotoItem> model = null;
        if (!TextUtils.isEmpty(data)) {
            Type type = new TypeToken<List<CompanyPhotoItem>>() {
            }.getType();
            model = GsonUtils.jsonToList(data, type);
        }
        return model;
    }

    /**
     * Element type is GalleryItem, not CompanyPhotoItem, even though both read photo-like lists.
     */
    public static List<GalleryItem> getCompanyGalleryItems(String data) {
        List<GalleryItem> model = null;
        if (!TextUtils.isEmpty(data)) {
            Type type = new TypeToken<List<GalleryItem>>() {
            }.getType();
            model = GsonUtils.jsonToList(data, type);
        }
        return model;
    }

    /**
     * Parses a single StatisticItem object; an empty string gives null just like a missing one.
     */
    public static StatisticItem getCompanyStatisticItem(String data) {
        StatisticItem model = null;
        if (!TextUtils.isEmpty(data)) {
            model = GsonUtils.jsonToClass(data, StatisticItem.class);
        }
        return model;
    }

    public static CompanyItem getCompanyItem(String data) {
        CompanyItem model = null;
        if (!TextUtils.isEmpty(data)) {
            model = GsonUtils.jsonToClass(data, CompanyItem.class);
        }
        return model;
    }

    /**
     * Reads a JSON array of CompanyMsgItem; which endpoint produced it (public or managed, see
     * genCompanyMsgUrl) does not change the parse.
     */
    public static List<CompanyMsgItem> getCompanyMsgItems(String data) {
        List<CompanyMsgItem> items = null;
        if (!TextUtils.isEmpty(data)) {
            Type type = new TypeToken<List<CompanyMsgItem>>() {
            }.getType();
            items = GsonUtils.jsonToList(data, type);
        }
        return items;
    }

    /**
     * Parses one NewsItem for the detail view, while getNewsItems reads an array of the same type
     * for list pages.
     */
    public static NewsItem getNewsContent(String newsContent) {
        NewsItem item = null;
        if (!TextUtils.isEmpty(newsContent)) {
            item = GsonUtils.jsonToClass(newsContent, NewsItem.class);
        }
        return item;
    }

    public static List<NewsItem> getNewsItems(String newsJson) {
        List<NewsItem> newsItems = null;
        if (!TextUtils.isEmpty(newsJson)) {
            Type type = new TypeToken<List<NewsItem>>() {
            }.getType();
            newsItems = GsonUtils.jsonToList(newsJson, type);
        }
        return newsItems;
    }

    /**
     * Parses the category list into NewsCateItem elements; null or empty JSON yields null.
     */
    public static List<NewsCateItem> getNewsCate(String cateJson) {
        List<NewsCateItem> newsCates = null;
        if (!TextUtils.isEmpty(cateJson)) {
            Type type = new TypeToken<List<NewsCateItem>>() {
            }.getType();
            newsCates = GsonUtils.jsonToList(cateJson, type);
        }
        return newsCates;
    }

    /**
     * Reads one ConstellationDetailItem object, such as the body returned for a
     * genConstellationDetailURl request.
     */
    public final static ConstellationDetailItem getConstellationDetailItem(String item) {
        ConstellationDetailItem detailItem = null;
        if (!TextUtils.isEmpty(item)) {
            detailItem = GsonUtils.jsonToClass(item, ConstellationDetailItem.class);
        }
        return detailItem;
    }

    /**
     * Builds a new LinkedList on every call, holding the twelve constellations in calendar order
     * from the one starting 21 March. Each entry combines an icon resource, the Chinese name, a
     * date range, the value AssetUtils.getXZ returns for its 1-based index, an empty string and
     * the English name. The index passed to getXZ equals the list position plus one, so reordering
     * lines without changing the indexes would pair entries with the wrong getXZ values.
     */
    public static List<ConstellationItem> genConstellationItems(Context context) {
        List<ConstellationItem> items = new LinkedList<>();
        items.add(new ConstellationItem(R.mipmap.ic_by_default, "白羊座", "3月21日~4月20日", AssetUtils.getXZ(context, 1), "", "Aries"));
        items.add(new ConstellationItem(R.mipmap.ic_jn_default, "金牛座", "4月21日~5月20日", AssetUtils.getXZ(context, 2), "", "Taurus"));
        items.add(new ConstellationItem(R.mipmap.ic_shz_default, "双子座", "5月21日~6月21日", AssetUtils.getXZ(context, 3), "", "Gemini"));
        items.add(new ConstellationItem(R.mipmap.ic_jx_default, "巨蟹座", "6月22日~7月22日", AssetUtils.getXZ(context, 4), "", "Cancer"));
        items.add(new ConstellationItem(R.mipmap.ic_sz_default, "狮子座", "7月23日~8月22日", AssetUtils.getXZ(context, 5), "", "Leo"));
        items.add(new ConstellationItem(R.mipmap.ic_cn_default, "处女座", "8月23日~9月22日", AssetUtils.getXZ(context, 6), "", "Virgo"));
        items.add(new ConstellationItem(R.mipmap.ic_tp_default, "天秤座", "9月23日~10月23日", AssetUtils.getXZ(context, 7), "", "Libra"));
        items.add(new ConstellationItem(R.mipmap.ic_tx_default, "天蝎座", "10月24日~11月22日", AssetUtils.getXZ(context, 8), "", "Scorpio"));
        items.add(new ConstellationItem(R.mipmap.ic_ss_default, "射手座", "11月23日~12月21日", AssetUtils.getXZ(context, 9), "", "Sagittarius"));
        items.add(new ConstellationItem(R.mipmap.ic_mj_default, "摩羯座", "12月22日~1月21日", AssetUtils.getXZ(context, 10), "", "Capricorn"));
        items.add(new ConstellationItem(R.mipmap.ic_sp_default, "水瓶座", "1月20日~2月18日", AssetUtils.getXZ(context, 11), "", "Aquarius"));
        items.add(new ConstellationItem(R.mipmap.ic_sy_default, "双鱼座", "2月19日~3月20日", AssetUtils.getXZ(context, 12), "", "Pisces"));
        return items;
    }

    public final static MyCompanyItem getMyCompanyItem(String mycompanyJson) {
        MyCompanyItem item = null;
        if (!TextUtils.isEmpty(mycompanyJson)) {
            item = GsonUtils.jsonToClass(mycompanyJson, MyCompanyItem.class);
        }
        return item;
    }

    /**
     * 获取我的企业 中可能用到的model类属性
     *
     * @param ac 账号信息
     */
    public static String genGetMyCompanySubGson(Account ac, String model) {
        // Signing takes two serializations. The AccountModel is first written with the placeholder
        // verify time and permit, then the MD5 of that JSON replaces the permit and the model is
        // written again. The returned body therefore carries a digest of its own text as it looked
        // with the placeholder permit. Anything checking it has to rebuild the JSON with the same
        // placeholder values and the same field layout.
        AccountModel m = new AccountModel();
        m.setAccount(ac);
        m.setModel(model);
        Account.Verify v = new Account.Verify();
        v.setTime("2012");
        v.setPermit("123");
        m.setVerify(v);
        // This first serialization, with the placeholder permit still in place, is the exact text
        // the digest covers.
        String subGson = GsonUtils.toJson(m);
        // Only the permit changes here; the time keeps its placeholder value, so the second
        // serialization differs from the first in that one field.
        m.getVerify().setPermit(MD5Utils.getMD5(subGson));
        // Second serialization, now holding the digest, is what callers send.
        return GsonUtils.toJson(m);
    }

    /**
     * Produces the same signed body with the model left null.
     */
    public static String genGetMyCompanySubGson(Account ac) {
        return genGetMyCompanySubGson(ac, null);
    }

    /**
     * Parses one Weather object; null or empty JSON returns null.
     */
    public static Weather parseWeatherJson(String json) {
        Weather weather = null;
        if (!TextUtils.isEmpty(json)) {
            weather = GsonUtils.jsonToClass(json, Weather.class);
        }
        return weather;
    }

    /**
     * Adds a search-history entry only when no HistoryItem with exactly this name exists, stamping
     * it with the current time in milliseconds. It returns true only when a row was created. A
     * repeated name leaves the existing row and its original time untouched and returns false.
     */
    public static boolean insertHistoryItem(Activity activity, String name) {
        boolean isinsert = false;
        Realm realm = Realm.getInstance(activity);
        // equalTo compares the stored name with the argument exactly, so names differing only in
        // case or spacing count as different entries.
        RealmResults<HistoryItem> result = realm.where(HistoryItem.class).equalTo("name", name).findAll();
        if (result != null && result.isEmpty()) {
            // Realm allows object creation and field writes only inside a write transaction, so
            // createObject and both setters must stay between begin and commit.
            realm.beginTransaction();
            HistoryItem item = realm.createObject(HistoryItem.class);
            item.setTime(System.currentTimeMillis());
            item.setName(name);
            // Committing makes the new row visible to later queries, including the duplicate check
            // above on the next call.
            realm.commitTransaction();
            isinsert = true;
        }
        return isinsert;
    }


    /**
     * Builds request URLs by concatenating arguments into fixed query strings. Only
     * genKeySearchUrl encodes anything, and only its keyword, so any other string argument has to
     * be valid query text already. Numeric arguments are appended in decimal form.
     */
    public static class UrlGenUtils {
        /**
         * ndi becomes nodeid and currentIndex becomes the i parameter; cityid and z have fixed
         * values.
         */
        public final static String genNewsListUrl(int ndi, int currentIndex) {
            return "http://news.portal-one.example/Aspx/api/newslist.aspx?cityid=0&z=30&nodeid=" + ndi + "&i=" + currentIndex;
        }

        public final static String genNewsContentUrl(int nid) {
            return "http://news.portal-one.example/Aspx/api/news.aspx?newid=" + nid;
        }

        /**
         * Arguments go through unchanged; for example cateid 5, pagefirst 0 and pagesize 20 end
         * the query with cateid=5&pagefirst=0&pagesize=20.
         */
        public static final String genCompanyPhotoManagerUrl(long cateid, int pagefirst, int pagesize) {
            return "http://api.listing-hub.example/v3/photo?act=get_more&isManage=1&cateid=" + cateid + "&pagefirst=" + pagefirst + "&pagesize=" + pagesize;
        }

        public static final String genCompanySubPhotoUrl(long companyId, int currentIndex, int pageSize) {
            return "http://api.listing-hub.example/v2/photo?act=getlist&type=company&id=" + companyId + "&pageindex=1&pagesize=4";
        }

        /**
         * currentIndex fills pagefirst, and cateid is appended last after pagesize.
         */
        public static final String genCompanyPhotoUrl(long companyId, int currentIndex, int pageSize, long cateid) {
            return "http://api.listing-hub.example/v3/allphoto?act=get_more&isManage=0&companyid=" + companyId + "&pagefirst=" + currentIndex + "&pagesize=" + pageSize + "&cateid=" + cateid;
        }

        public static final String genCompanySubJobsUrl(long companyId) {
            return "http://api.listing-hub.example/v2/jobinfo_getjobinfo?companyid=" + companyId;
        }

        public static final String genCompanyNewsNanagerUrl(long companyId, int currentIndex, int pageSize) {
            return "http://api.listing-hub.example/v3/mymanageaction?module=news&act=getlist&type=company&id=" + companyId + "&pagefirst=" + currentIndex + "&pagesize=" + pageSize;
        }

        public static final String genCompanyProductManagerUrl(int pagefirst, int pagesize) {
            return "http://api.listing-hub.example/v3/managebatch.action?module=product&act=getlist&pagefirst=" + pagefirst + "&pagesize=" + pagesize;
        }

        public static final String genCompanyJobsManagerUrl(int pagefirst, int pagesize) {
            return "http://api.listing-hub.example/v3/jobinfo?act=list&pagefirst=" + pagefirst + "&pagesize=" + pagesize;
        }

        /**
         * Pages by pageindex, unlike the pagefirst-based manager endpoints, and appends companyId
         * last.
         */
        public static final String genCompanyGalleryUrl(long companyId, int pageindex, int pagesize) {
            return "http://api.listing-hub.example/v3/allphoto?act=get_list&isManage=0&pageindex=" + pageindex + "&pagesize=" + pagesize + "&companyid=" + companyId;
        }

        /**
         * Same endpoint as genGetHistoryManagerUrl; only the act value differs, and it selects
         * collected items rather than browsed ones.
         */
        public static final String genGetFAVManagerUrl(int pagefirst, int pagesize) {
            return "http://api.listing-hub.example/v3/collecbrowse?act=get_my_collect&userType=1&pagefirst=" + pagefirst + "&pagesize=" + pagesize;
        }

        public static final String genGetHistoryManagerUrl(int pagefirst, int pagesize) {
            return "http://api.listing-hub.example/v3/collecbrowse?act=get_my_browse&userType=1&pagefirst=" + pagefirst + "&pagesize=" + pagesize;
        }

        public static final String genCompanyGalleryManagerUrl(int pageindex, int pagesize) {
            return "http://api.listing-hub.example/v3/photo?act=get_list&isManage=1&pageindex=" + pageindex + "&pagesize=" + pagesize;
        }

        public static final String genCompanyProductUrl(long companyId, int currentIndex, int pageSize) {
            return "http://api.listing-hub.example/v2/product?act=getlist&type=company&id=" + companyId + "&pageindex=" + currentIndex + "&pagesize=" + pageSize;
        }

        /**
         * isFromMyCompany picks the managed endpoint, which sends no pagesize, over the public
         * one, where pagesize is fixed at 10. For example, companyId 7, page 2 and false produce a
         * public URL ending pagesize=10&id=7&pageindex=2.
         */
        public static final String genCompanyMsgUrl(long companyId, int currentIndex, boolean isFromMyCompany) {
            return isFromMyCompany ?
                    "http://api.listing-hub.example/v3/managebatch?module=message&act=getlist&id=" + companyId
                            + "&pageindex=" + currentIndex :
                    "http://api.listing-hub.example/v2/message?act=getlist&type=company&pagesize=10&id="
                            + companyId + "&pageindex=" + currentIndex;
        }

        /**
         * Overload with an explicit page size instead of the fixed 10, always on the public
         * endpoint.
         */
        public static final String genCompanyMsgUrl(long companyId, int currentIndex, int pageSize) {
            return "http://api.listing-hub.example/v2/message?act=getlist&type=company&id=" + companyId + "&pageindex=" + currentIndex + "&pagesize=" + pageSize;
        }


        /**
         * Page size is fixed at 10 here; the three-argument overload takes any size.
         */
        public static final String genCompanyNewsUrl(long companyId, int currentIndex) {
            return "http://api.listing-hub.example/v2/news?act=getlist&type=company&pagesize=10&id=" + companyId + "&pageindex=" + currentIndex;
        }

        public static final String genCompanyNewsUrl(long companyId, int currentIndex, int pageSize) {
            return "http://api.listing-hub.example/v2/news?act=getlist&type=company&id=" + companyId + "&pageindex=" + currentIndex + "&pagesize=" + pageSize;
        }

        /**
         * Takes no arguments and always asks for the first page of ten hot search words.
         */
        public static final String genHotSearchUrl() {
            return "http://api.listing-hub.example/v2/flow.action?module=hotsearchword&pageindex=1&pagesize=10";
        }

        /**
         * Uri.encode escapes the keyword, so spaces and non-ASCII text are safe in the query.
         * cityId and cateId are appended raw and left out when null or empty. For example, keyword
         * "a b", page 1, cityId "3" and cateId null give keyword=a%20b&pageindex=1&cityid=3.
         */
        public static final String genKeySearchUrl(String keyword, int currentIndex, String cityId, String cateId) {
            String url = "http://api.listing-hub.example/v2/search.action?pagesize=10&keyword=" + Uri.encode(keyword) + "&pageindex=" + currentIndex;
            if (!TextUtils.isEmpty(cityId)) {
                url += "&cityid=" + cityId;
            }

            if (!TextUtils.isEmpty(cateId)) {
                url += "&cateid=" + cateId;
            }
            return url;
        }

        public static String genConstellationDetailURl(String name) {
            // Stamps the request with today's date as yyyy-MM-dd, taken from the device clock in
            // the default time zone; name is appended without encoding.
            return "http://res.portal-one.example/city-service/service?astrodate=" + new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE).format(new Date()) + "&cmd=astro.get&astroname=" + name;
        }
    }

}
