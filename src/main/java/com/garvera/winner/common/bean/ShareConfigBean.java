/*
 * Marked deprecated. Holds a list of ShareBean entries, each a platform id and a platform name.
 */
package com.garvera.winner.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

@Deprecated
public class ShareConfigBean {

    /**
     * Public with no default, so it stays null until set.
     */
    public ArrayList<ShareBean> list;

    public ArrayList<ShareBean> getList() {
        return list;
    }

    public void setList(ArrayList<ShareBean> list) {
        this.list = list;
    }

    /**
     * A serializable entry whose accessors drop the underscore from the field names, as
     * getPlatformid does when it reads platform_id.
     */
    public static class ShareBean implements Serializable {
        private int platform_id;
        private String platform_name;

        public int getPlatformid(){
            return platform_id;
        }

        public void setPlatformid(int platformid){
            this.platform_id=platformid;
        }

        public String getPlatformname(){
            return platform_name;
        }

        public void setPlatformname(String platformname){
            this.platform_name=platformname;
        }
    }
}
