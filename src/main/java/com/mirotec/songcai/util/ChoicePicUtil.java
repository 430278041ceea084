/*
 * Declares a public class with no fields or methods of its own.
 */
package com.mirotec.songcai.util;

public class ChoicePicUtil {
}
