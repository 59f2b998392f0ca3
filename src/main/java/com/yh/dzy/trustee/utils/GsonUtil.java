/*
 * Shared Gson instance that reads and writes only @Expose-annotated fields.
 */
package com.yh.dzy.trustee.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {
	public static Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
}
