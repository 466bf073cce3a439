/*
 * Holds one entry, with a count, pinyin, tree value, parent id, name, id and theme key, filled
 * either by the six-argument constructor or from JSON. parseJson uses opt lookups, so a missing
 * key gives 0 or an empty string instead of an exception. It always returns true.
 */
package com.calterio.mfwapp.activity.mdd;

import com.fo.export.model.ModelItem;

import org.json.JSONException;
import org.json.JSONObject;

public class MddModel extends ModelItem {

    public int    num;
    public String pinYin;
    public int    tree;
    public int    pMddId;
    public String name;
    public int    mddId;
    public String mThemeKey;
    public boolean mClickFlag;

    public MddModel() {

    }

    public MddModel(int Num, String py, int tree, int pMddId, String name, int mddId) {
        num = Num;
        pinYin = py;
        this.tree = tree;
        this.pMddId = pMddId;
        this.name = name;
        this.mddId = mddId;
    }

    public boolean parseJson(JSONObject json) throws JSONException {

        num = json.optInt("num");
        pinYin = json.optString("py");
        tree = json.optInt("tree");
        pMddId = json.optInt("p_mddid");
        name = json.optString("name");
        mddId = json.optInt("id");
        mThemeKey = json.optString("key");

        return true;
    }
}
