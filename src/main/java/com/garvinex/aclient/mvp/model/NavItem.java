/*
 * Navigation data: a titled group that holds sites directly and also sites grouped under type
 * labels, where each Site wraps one SiteItem with a name and url. Fields are public and filled in
 * by the caller.
 */
package com.garvinex.aclient.mvp.model;

import java.util.List;

public class NavItem {
    public String title;
    public List<Site> sites;
    public List<TypeItem> types;

    /**
     * A wrapper around one SiteItem; printing it shows the inner item, or null when that is unset.
     */
    public static class Site {
        public SiteItem site;
    }

    public static class SiteItem {
        public String name;
        public String url;

        @Override
        public String toString() {
            return "name = " + name + " url = " + url;
        }
    }

    public static class TypeItem {
        public String type;
        public List<Site> sites;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("title = " + title);
        // Either list may be null, and each is checked before it is walked.
        if (sites != null) {
            for (Site site : sites) {
                stringBuffer.append(" site  = " + site.site);
            }
        }
        if(types != null){
            for (TypeItem type : types) {
                stringBuffer.append(" type  = " + type.type);
                if(type.sites != null){
                    for (Site site : type.sites) {
                        // Sites of a type are printed right after that type's label, so the output
                        // keeps the grouping.
                        stringBuffer.append(" typeItem.site = " + site.site);
                    }
                }
            }
        }
        return stringBuffer.toString();
    }
}
