/*
 * List model hooks: fill an HTTP request task, report whether a next page can be requested, and
 * parse a finished task.
 */
package com.fo.export.httplistviewwrapper;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.model.ListModel;

public abstract class LVWListModel extends ListModel
{
    /**
     * 构造请求参数
     */
    public abstract void buildLVWRequestTask(HttpDataTask task);
    
    public abstract boolean canLVWRequestNextPage();

    public abstract void parseLVWRequestTask(HttpDataTask task);
}
