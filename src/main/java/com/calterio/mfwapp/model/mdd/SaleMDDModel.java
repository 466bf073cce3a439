/*
 * Keeps destination items along with a version string. Suggestion results come from filtering the
 * keys of suggestMDDMap into one reused list.
 */
package com.calterio.mfwapp.model.mdd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleMDDModel {

    public String destinations_version;
    public List<SaleMddItemModel> suggestMddItemModelList = new ArrayList<>();
    public List<SaleMddItemModel> parentMddItemModelList = new ArrayList<>();
    //保存suggestMddItemModelList的数据
    public Map<String, SaleMddItemModel> suggestMDDMap = new HashMap<>();

    /**
     * Matches on a substring of each map key, so an empty mdd returns every entry, and a null mdd
     * makes String.contains throw NullPointerException. Results follow HashMap iteration order and
     * are written into the same list each time, so a list returned earlier changes on the next
     * call.
     */
    public List<SaleMddItemModel> getSuggestMddList(String mdd) {
        suggestMddItemModelList.clear();
        for (Map.Entry<String, SaleMddItemModel> entry : suggestMDDMap.entrySet()) {
            String key = entry.getKey();
            if (key.contains(mdd)) {
                suggestMddItemModelList.add(entry.getValue());
            }
        }

        return suggestMddItemModelList;
    }

}
