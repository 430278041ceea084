/*
 * Copies ten string fields of a JSON object into a new UserUpGrade by key. Any missing key makes
 * getString throw. The exception is caught and printed, and the object is returned with that field
 * and all later ones never set.
 */
package com.mirotec.songcai.util;

import com.mirotec.songcai.model.UserUpGrade;

import org.json.JSONException;
import org.json.JSONObject;

public class JSON2Model {


    public static UserUpGrade json2UpGrade(JSONObject json) {
        UserUpGrade upGrade = new UserUpGrade();
        try {
            upGrade.setId(json.getString("id"));
            upGrade.setVersion_id(json.getString("version_id"));
            upGrade.setVersion_mini(json.getString("version_mini"));
            upGrade.setVersion_code(json.getString("version_code"));
            upGrade.setType(json.getString("type"));
            upGrade.setApk_url(json.getString("apk_url"));
            upGrade.setUpgrade_point(json.getString("upgrade_point"));
            upGrade.setStatus(json.getString("status"));
            upGrade.setCtime(json.getString("ctime"));
            upGrade.setUtime(json.getString("utime"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return upGrade;
    }
}
