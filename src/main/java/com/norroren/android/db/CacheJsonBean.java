/*
 * Plain holder for one cached JSON response: its key, its body and its update date.
 */
package com.norroren.android.db;

import java.sql.Date;

public class CacheJsonBean {

    private String cacheId; //缓存ID(一般为Json的网络连接地址)
    private String jsonContent; //返回Json内容
    /**
     * A java.sql.Date that stays null until setUpdateDate is called.
     */
    private Date updateDate;

    public String getCacheId() {
        return cacheId;
    }

    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

}
