/*
 * Central string keys for analytics. The UMID_ values are event ids, which the event subclasses
 * pass to BaseUMentEvent as eventId. The other constants are attribute keys for company, ad,
 * search and install data. Keeping them here lets a renamed id change in one place for every event
 * class that uses it.
 */
package com.garvinex.aclient.umeng;

public class UMengConstant {

    public static final String COMPANY_NAME = "company_id_name";

    public static final String AD_TITLE = "ad_title";
    public static final String SEARCH_CONTENT = "content";

    /**
     * The INSTALL_ keys are lowercase field names grouped by a shared prefix; none of them is
     * passed as an event id by the event classes.
     */
    public static final String INSTALL_MAC = "mac";
    public static final String INSTALL_IP = "ip";
    public static final String INSTALL_IMEI = "imei";
    public static final String INSTALL_REFER_ID = "referrerid";
    public static final String INSTALL_FIXED = "fixed";

    /**
     * From here on the values are event ids. The first two equal their own constant names, while
     * the rest are lowercase words; for example, AddNewsEvent sends UMID_NEWS_ADD.
     */
    public static final String UMID_INSTALL = "UMID_INSTALL";
    public static final String UMID_UNINSTALL = "UMID_UNINSTALL";
    public static final String UMID_INSTALL_REFER = "installreferrer";
    public static final String UMID_CLICK_AD = "clickad";
    public static final String UMID_HOME_COMPANY_CLICKED = "recommedCompanyClickCount";
    public static final String UMID_SEARCH = "search";
    public static final String UMID_VOICE_RECOGNITION = "voicerecognition";
    public static final String UMID_SHARED_WITH_SMS = "sharedwithsms";
    public static final String UMID_FEEDBACK = "feedback";
    public static final String UMID_MESSAGE_DELIVER = "messageadd";
    public static final String UMID_MESSAGE_DELETED = "messagedeleted";
    public static final String UMID_MESSAGE_REPLYED = "messagereplyed";
    public static final String UMID_MESSAGE_PASSED = "messagepassed";
    public static final String UMID_PRODUCT_ADD = "productadd";
    public static final String UMID_PRODUCT_DELETED = "productdeleted";
    public static final String UMID_NEWS_ADD = "newsadd";
    public static final String UMID_NEWS_DELETED = "newsdeleted";
    public static final String UMID_PHOTO_ADD = "photoadd";
    public static final String UMID_PHOTO_DELETED = "photodeleted";

    /**
     * Bar-code ids follow the same lowercase form as the content ids above.
     */
    public static final String UMID_BAR_CODE_SCAN = "barcodescan";
    public static final String UMID_BAR_CODE_SHARED = "barcodeshared";
}
