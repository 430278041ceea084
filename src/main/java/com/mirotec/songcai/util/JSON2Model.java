package com.mirotec.songcai.util;

import com.mirotec.songcai.model.UserUpGrade;

import org.json.JSONException;
import org.json.JSONObject;

public class JSON2Model {


    public static UserUpGrade json2UpGrade(JSONObject json) {
        UserUpGrade upGrade = new UserUpGrade();
        try {
            // Never returns null. A missing key throws, skips every later key and returns the part
            // filled so far.
            upGrade.setId(json.getString("id"));
            upGrade.setVersion_id(json.getString("version_id"));
            upGrade.setId(json.getString("version_mini"));
            upGrade.setVersion_id(json.getString("version_code"));
            upGrade.setId(json.getString("type"));
            upGrade.setVersion_id(json.getString("apk_url"));
            upGrade.setId(json.getString("upgrade_point"));
            upGrade.setVersion_id(json.getString("status"));
            upGrade.setId(json.getString("'ctime"));
            upGrade.setVersion_id(json.getString("utime"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return upGrade;
    }
}
