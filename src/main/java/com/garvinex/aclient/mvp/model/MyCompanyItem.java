/*
 * Mutable bean that holds one company's profile, contact, location, category and
 * business-registration values, on top of BaseOldItem. Most fields are reached only through plain
 * getters and setters. Several accessor pairs with different spellings read or write the same
 * field, so a value stored under one name is returned under the other. A few reads build display
 * values: a null-safe address, a city-area label, a map coordinate pair and a flag taken from one
 * bit of show_icon. Nothing stored here is validated.
 */
package com.garvinex.aclient.mvp.model;

public class MyCompanyItem extends BaseOldItem {
    /**
     * Also written by setId and read by getId, so the two naming schemes share one id.
     */
    private long companyid; // id
    private String companyname;// 昵称;
    private String contactpeople;// 联系人;
    private String email;// 邮箱;
    private String mobilephone;// 手机号码;
    private String website;// 商铺网址
    /**
     * A field separate from website even though both carry the same note; setWebsiteurl writes it,
     * and getWebsiteurl and getWebSiteUrl both read it.
     */
    private String websiteurl; // 商铺网址
    /**
     * Shared with setCityId and getCityId, which differ from setCityid and getCityid only in case.
     */
    private long cityid;// 城区id;
    /**
     * Kept as a string, unlike the numeric cityid; setSortId also writes it and getCitateId also
     * reads it.
     */
    private String cateid;// 分类id;
    /**
     * getCateids and setCateids reach this same field as aliases.
     */
    private String cateidstr;
    /**
     * getypCateName and setypCateName are aliases over this field.
     */
    private String catename;
    private String province;// 省份;
    private String city;// 城市;
    private String area;// 区级;
    private String address;// 地址;
    private String telephone;// 电话;
    /**
     * A field separate from telephone, with its own getter and setter, so callers must pick the
     * right one.
     */
    private String contactphone;// 电话;
    /**
     * getCompanyLogo and setCompanyLogo read and write this same field.
     */
    private String logo;// 商铺logo
    /**
     * Read as bit flags: isVip tests the bit with value 2, so other bits can be set without
     * changing that result.
     */
    private int show_icon;
    private String circle;//行业地位
    private String audit;
//----------------------工商注册信息---------------------------------
    private String icname;
    private String icaddress;
    private String icbusiness;
    /**
     * Coordinates are kept as strings and not parsed. setMapXY writes both with mapy, and getMapXY
     * hands them back as one pair.
     */
    private String mapx;
    private String mapy;
    private String siteurl;
    private String name;
    private long siteid;
    /**
     * Registered and paid capital are long whole numbers, so a fractional amount cannot be stored
     * in them.
     */
    private long icregisteredcapital;
    private long icpaidcapital;
    private int iccompanytype;
    private String iclegalperson;
    private String icaudit;
    private String iclicensesn;
    private String iclicenseregisteredsn;
    private String iclicensecopysn;
    private String shortname;
    private String businesshour;
    private String street;
    private String zipcode;
    private String employeecount;
    private String payment;
    private String contactfax;
    private String im;
    private String homepage;
    /**
     * Both setInfo and setParentnames write this field, so whichever runs later decides what
     * getInfo returns.
     */
    private String info;
    private String product;
    private String show_address;
    private long line;
    private String catenum;
    private int state;//认证状态
    public long getCompanyid() {
        return companyid;
    }

    public void setCompanyid(long companyid) {
        this.companyid = companyid;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getContactpeople() {
        return contactpeople;
    }

    public void setContactpeople(String contactpeople) {
        this.contactpeople = contactpeople;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getWebsiteurl() {
        return websiteurl;
    }

    public void setWebsiteurl(String websiteurl) {
        this.websiteurl = websiteurl;
    }

    public long getCityid() {
        return cityid;
    }

    public void setCityid(long cityid) {
        this.cityid = cityid;
    }

    public String getCateid() {
        return cateid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public String getCateidstr() {
        return cateidstr;
    }

    public void setCateidstr(String cateidstr) {
        this.cateidstr = cateidstr;
    }

    public String getCatename() {
        return catename;
    }

    public void setCatename(String catename) {
        this.catename = catename;
    }

    public void setIccompanytype(int iccompanytype) {
        this.iccompanytype = iccompanytype;
    }

    public void setIclegalperson(String iclegalperson) {
        this.iclegalperson = iclegalperson;
    }

    public void setIcaudit(String icaudit) {
        this.icaudit = icaudit;
    }

    public void setIclicensesn(String iclicensesn) {
        this.iclicensesn = iclicensesn;
    }

    public void setIclicenseregisteredsn(String iclicenseregisteredsn) {
        this.iclicenseregisteredsn = iclicenseregisteredsn;
    }

    public void setIclicensecopysn(String iclicensecopysn) {
        this.iclicensecopysn = iclicensecopysn;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public void setBusinesshour(String businesshour) {
        this.businesshour = businesshour;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public void setEmployeecount(String employeecount) {
        this.employeecount = employeecount;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public void setContactfax(String contactfax) {
        this.contactfax = contactfax;
    }

    public void setCircle(String circle) {
        this.circle = circle;
    }

    public void setIm(String im) {
        this.im = im;
    }

    public void setShow_icon(int show_icon) {
        this.show_icon = show_icon;
    }


    public long getLine() {
        return line;
    }

    public void setLine(long line) {
        this.line = line;
    }

    public String getCatenum() {
        return catenum;
    }

    public void setCatenum(String catenum) {
        this.catenum = catenum;
    }

    public String getShow_address() {
        return show_address;
    }

    public void setShow_address(String show_address) {
        this.show_address = show_address;
    }

    public String getMapy() {
        return mapy;
    }

    public void setMapy(String mapy) {
        this.mapy = mapy;
    }

    public void setMapx(String mapx) {
        this.mapx = mapx;
    }

    /**
     * Alias of getCateidstr; both return cateidstr.
     */
    public String getCateids() {
        return cateidstr;
    }

    public void setCateids(String cateids) {
        this.cateidstr = cateids;
    }


    public int getShow_icon() {
        return show_icon;
    }

    public long getIcregisteredcapital() {
        return icregisteredcapital;
    }

    public void setIcregisteredcapital(long icregisteredcapital) {
        this.icregisteredcapital = icregisteredcapital;
    }

    public long getIcpaidcapital() {
        return icpaidcapital;
    }

    public void setIcpaidcapital(long icpaidcapital) {
        this.icpaidcapital = icpaidcapital;
    }

    public int getIccompanytype() {
        return iccompanytype;
    }

    public long getId() {
        return (int) companyid;
    }
    /**
     * Writes the same field as setCompanyid.
     */
    public void setId(long companyid) {
        this.companyid = companyid;
    }
    public int getState() {
        return state;
    }
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Mixed-case alias of getCompanyname over the same field; setCompanyName likewise matches
     * setCompanyname.
     */
    public String getCompanyName() {
        return companyname;
    }

    public void setCompanyName(String companyname) {
        this.companyname = companyname;
    }

    public String getHomepage() {
        return homepage;
    }

    public String getShortname() {
        return shortname;
    }
    public String getBusinesshour() {
        return businesshour;
    }

    public String getStreet() {
        return street;
    }
    public String getMapx() {
        return mapx;
    }
    public String getZipcode() {
        return zipcode;
    }
    public String getEmployeecount() {
        return employeecount;
    }

    public String getPayment() {
        return payment;
    }

    public String getContactfax() {
        return contactfax;
    }

    public String getCircle() {
        return circle;
    }

    public String getIm() {
        return im;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }


    public String getSiteurl() {
        return siteurl;
    }

    public void setSiteurl(String siteurl) {
        this.siteurl = siteurl;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public long getSiteid() {
        return siteid;
    }

    public void setSiteid(long siteid) {
        this.siteid = siteid;
    }

    public String getIcname() {
        return icname;
    }

    public void setIcname(String icname) {
        this.icname = icname;
    }

    public String getIcaddress() {
        return icaddress;
    }

    public void setIcaddress(String icaddress) {
        this.icaddress = icaddress;
    }

    public String getIcbusiness() {
        return icbusiness;
    }

    public void setIcbusiness(String icbusiness) {
        this.icbusiness = icbusiness;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Returns the same logo field as getLogo.
     */
    public String getCompanyLogo() {
        return logo;
    }

    public void setCompanyLogo(String logo) {
        this.logo = logo;
    }


    public String getypCateName() {
        return catename;
    }

    public void setypCateName(String catename) {
        this.catename = catename;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Null-safe read of address: null comes back as an empty string, and any other value, blank or
     * not, is returned unchanged.
     */
    public String getOriginAddress() {
        return  address==null?"":address ;
    }

    public void setAddress(String addr) {
        this.address = addr;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Stores into info and overwrites whatever setInfo put there.
     */
    public void setParentnames(String info) {
        this.info = info;
    }

    /**
     * Case alias of getContactpeople over contactpeople.
     */
    public String getContactPeople() {
        return contactpeople;
    }

    public void setContactPeople(String contactpeople) {
        this.contactpeople = contactpeople;
    }

    /**
     * Returns mobilephone, the same field getMobilephone reads.
     */
    public String getMobile() {
        return mobilephone;
    }

    public void setMobile(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    /**
     * Returns email, the same field getEmail reads.
     */
    public String getEMail() {
        return email;
    }

    public void setEMail(String email) {
        this.email = email;
    }

    /**
     * Sets both coordinates in one call, so neither can go stale against the other; no value is
     * checked.
     */
    public void setMapXY(String mapx, String mapy) {
        this.mapx = mapx;
        this.mapy = mapy;
    }

    /**
     * Returns null only when either coordinate equals the empty string. A null coordinate passes
     * the test, so a pair that was never set yields an array of two nulls. For example, mapx "1"
     * with mapy "" gives null, while "1" and "2" give {"1", "2"}.
     */
    public String[] getMapXY() {
        return (!"".equals(this.mapx) && !"".equals(this.mapy)) ? new String[]{
                this.mapx, this.mapy} : null;
    }


    public String getWebSite() {
        return website;
    }

    public void setWebSite(String website) {
        this.website = website;
    }

    /**
     * Returns websiteurl, the field that setWebsiteurl writes.
     */
    public String getWebSiteUrl() {
        return websiteurl;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getContactphone() {
        return contactphone;
    }

    public void setContactphone(String contactphone) {
        this.contactphone = contactphone;
    }

    public String getProduct() {
        return product;
    }

    public String getIclegalperson() {
        return iclegalperson;
    }

    public String getIcaudit() {
        return icaudit;
    }

    public String getIclicensesn() {
        return iclicensesn;
    }

    public String getIclicenseregisteredsn() {
        return iclicenseregisteredsn;
    }

    public String getIclicensecopysn() {
        return iclicensecopysn;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    /**
     * Builds a display label from city and area. It skips any part that is null or empty and joins
     * two parts with a hyphen: city "A" with area "B" gives "A-B", area "B" alone gives "B", and
     * neither gives "".
     */
    public String getAreaString() {
        String str = "";
        if (getCity() != null && !getCity().equals("")) {
            str += getCity();
        }
        if (getArea() != null && !getArea().equals("")) {
            // The hyphen is added only after a city has already been appended, so the label never
            // starts with one.
            if (!str.equals("")) {
                str += "-";
            }
            str += getArea();
        }
        return str;
    }

    /**
     * True when the bit with value 2 is set in show_icon: show_icon 2 or 3 gives true, and 1 or 4
     * gives false.
     */
    public boolean isVip() {
        if ((getShow_icon() & 2) == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes cityid, the same field setCityid writes.
     */
    public void setCityId(long area_id) {
        this.cityid = area_id;
    }

    /**
     * Writes cateid, the same field setCateid writes.
     */
    public void setSortId(String sort_id) {
        this.cateid = sort_id;
    }


    public long getCityId() {
        return cityid;
    }

    /**
     * Returns cateid, the same value getCateid returns.
     */
    public String getCitateId() {
        return cateid;
    }

    public String getAudit() {
        return audit;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    @Override
    public String toString() {
        // Prints only seven identity and location fields; a null field shows as the text null.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("companyname ="+companyname);
        stringBuffer.append(" name ="+name);
        stringBuffer.append(" companyid ="+companyid);
        stringBuffer.append(" address ="+address);
        stringBuffer.append(" city ="+city);
        stringBuffer.append(" website ="+website);
        stringBuffer.append(" websiteurl ="+websiteurl);
        return stringBuffer.toString();
    }
}
