/*
 * Declares an empty public class: no fields, no methods, default constructor only.
 */
package com.mirotec.songcai.model;

public class UserSetting {
}
