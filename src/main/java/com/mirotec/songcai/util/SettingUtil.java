/*
 * Stores and reads on/off settings as booleans in the private "setting" preferences file. Each
 * setter writes one key with commit(), and each getter reads the same key back, returning false
 * when that key has never been written. Every call opens the preferences by name anew, so no state
 * is held in this class.
 */
package com.mirotec.songcai.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingUtil {
     /**
      * Read back by getSound under the same "sound" key.
      */
     public static void setSound(boolean openOrClose,Context   context){
          SharedPreferences sp = context.getSharedPreferences("setting",
                  Context.MODE_PRIVATE);
          SharedPreferences.Editor editor = sp.edit();
          editor.putBoolean("sound",openOrClose);
          // commit() writes to disk before returning, on the calling thread.
          editor.commit();
     }
    /**
     * Read back by getVibration, which reports false until this is first called.
     */
    public static void setVibration(boolean openOrClose,Context   context){
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("vibration",openOrClose);
        editor.commit();
    }
    /**
     * Read back by getInvitation; same file and write pattern as setSound.
     */
    public static void setInvitation(boolean openOrClose,Context   context){
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("invitation",openOrClose);
        editor.commit();
    }
    /**
     * Read back by getActivityState under the "activityState" key.
     */
    public static void setActivityState(boolean openOrClose,Context   context){
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("activityState",openOrClose);
        editor.commit();
    }
    /**
     * Read back by getFriendRequest under the "friendRequest" key.
     */
    public static void setFriendRequest(boolean openOrClose,Context   context){
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("friendRequest",openOrClose);
        editor.commit();
    }
    /**
     * Read back by getOneHour under the "oneHour" key.
     */
    public static void setOneHour(boolean openOrClose,Context   context){
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("oneHour",openOrClose);
        editor.commit();
    }
    /**
     * Read back by getNewMessage under the "newMessage" key.
     */
    public static void setNewMessage(boolean openOrClose,Context   context){
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("newMessage",openOrClose);
        editor.commit();
    }

    /**
     * Read back by getGroupMemberRemark under the "groupMemberRemark" key.
     */
    public static void setGroupMemberRemark(boolean openOrClose,Context   context){
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("groupMemberRemark",openOrClose);
        editor.commit();
    }




    /**
     * Defaults to false, so sound counts as off until setSound(true) has been committed.
     */
    public static boolean getSound(Context   context){
    	SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
    return sp.getBoolean("sound",  false);
    } 
    /**
     * False until setVibration has stored a value.
     */
    public static boolean getVibration(Context   context){
    	SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
    return sp.getBoolean("vibration",  false);
    } 
    /**
     * False until setInvitation has stored a value.
     */
    public static boolean getInvitation(Context   context){
    	SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
    return sp.getBoolean("invitation",  false);
    } 
    /**
     * False until setActivityState has stored a value.
     */
    public static boolean getActivityState(Context   context){
    	SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
    return sp.getBoolean("activityState",  false);
    } 
    /**
     * False until setFriendRequest has stored a value.
     */
    public static boolean getFriendRequest(Context   context){
    	SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
    return sp.getBoolean("friendRequest",  false);
    } 
    /**
     * False until setOneHour has stored a value.
     */
    public static boolean getOneHour(Context   context){
    	SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
    return sp.getBoolean("oneHour",  false);
    } 
    /**
     * False until setNewMessage has stored a value.
     */
    public static boolean getNewMessage(Context   context){
    	SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
    return sp.getBoolean("newMessage",  false);
    }

    /**
     * False until setGroupMemberRemark has stored a value.
     */
    public static boolean getGroupMemberRemark(Context   context){
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        return sp.getBoolean("groupMemberRemark",  false);
    }
}
