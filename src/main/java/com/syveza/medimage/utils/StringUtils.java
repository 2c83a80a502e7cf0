package com.syveza.medimage.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers.
 */
public class StringUtils {
    /** A mention: "@" followed by CJK ideographs, word characters, dots or hyphens. */
    private static final Pattern AT = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\.-]+");

    /** The nicknames mentioned in the text, in order, without the "@"; empty when there are none. */
    public static List<String> parseAtList(String content) {
        List<String> names = new ArrayList<String>();
        if (content == null) {
            return names;
        }
        Matcher m = AT.matcher(content);
        while (m.find()) {
            names.add(m.group().substring(1));
        }
        return names;
    }
}
