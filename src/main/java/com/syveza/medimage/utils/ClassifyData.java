/*
 * Holds static lookup tables of mipmap resource ids, numeric ids and Chinese labels, with no
 * methods. Two flat arrays of 33 entries each sit beside four tables arranged by section and then
 * by item. The sections array has 5 entries. Each row of sortname, sortid and byjpimgs has the
 * same length as the matching row in the other two: 10, 6, 6, 9 and 4. Readers index these tables
 * together, so any edit must keep all their lengths in step.
 */
package com.syveza.medimage.utils;

import com.syveza.medimage.R;

public class ClassifyData {
    /**
     * Has 33 mipmap ids, classify0 to classify31 and then classify35, so from index 32 on the
     * position no longer equals the number in the resource name.
     */
    public static int[] sortimgs = {
            R.mipmap.classify0,
            R.mipmap.classify1,
            R.mipmap.classify2,
            R.mipmap.classify3,
            R.mipmap.classify4,
            R.mipmap.classify5,
            R.mipmap.classify6,
            R.mipmap.classify7,
            R.mipmap.classify8,
            R.mipmap.classify9,
            R.mipmap.classify10,
            R.mipmap.classify11,
            R.mipmap.classify12,
            R.mipmap.classify13,
            R.mipmap.classify14,
            R.mipmap.classify15,
            R.mipmap.classify16,
            R.mipmap.classify17,
            R.mipmap.classify18,
            R.mipmap.classify19,
            R.mipmap.classify20,
            R.mipmap.classify21,
            R.mipmap.classify22,
            R.mipmap.classify23,
            R.mipmap.classify24,
            R.mipmap.classify25,
            R.mipmap.classify26,
            R.mipmap.classify27,
            R.mipmap.classify28,
            R.mipmap.classify29,
            R.mipmap.classify30,
            R.mipmap.classify31,
            R.mipmap.classify35,
    };

    /**
     * Also holds 33 entries, the same count as sortimgs. The values skip numbers, for example
     * 10010 is followed by 10111, so an id cannot be computed from its index and must be looked
     * up.
     */
    public static int[] categoryid = {
            10001,
            10002,
            10003,
            10004,
            10005,
            10006,
            10007,
            10008,
            10009,
            10010,
            10111,
            10121,
            10131,
            10132,
            10133,
            10134,
            10135,
            10136,
            10137,
            10238,
            10239,
            10240,
            10343,
            10344,
            10345,
            10346,
            10347,
            10348,
            10349,
            10350,
            10351,
            10352,
            10356,

    };

    /**
     * Row r holds the item labels of section r, in the same order as sortid[r] and byjpimgs[r].
     * For example, sortname[3][7] is 肾, which pairs with sortid[3][7] = 421 and byjpimgs[3][7] =
     * jp37.
     */
    public static String[][] sortname = {
            {"颅骨", "脑", "眼", "耳", "鼻", "颌面", "口腔", "气管", "食管", "颈椎"},
            {"心", "乳腺", "肺", "纵隔", "胸椎", "循环"},
            {"上肢及肩", "腕掌指", "下肢", "髋关节",

                    "膝关节", "足踝关节"},
            {"胃", "十二指肠", "肝", "胆", "胰腺", "脾", "结肠下区", "肾", "输尿管"},
            {"膀胱", "直肠", "肛门", "生殖系统"},

    };

    /**
     * Ids within a row are not contiguous: row 3 jumps from 408 to 421 and row 4 skips 504. Treat
     * them as keys, not as offsets.
     */
    public static int[][] sortid = {
            {101, 102, 103, 104, 105, 106, 107, 108, 109, 110},
            {201, 202, 203, 204, 205, 206},
            {301, 302, 303, 304, 305, 306},
            {402, 403, 404, 405, 406, 407, 408, 421, 422},
            {501, 502, 503, 505}

    };

    /**
     * Five labels, one per row of sortname, sortid and byjpimgs.
     */
    public static String[] sections = {
            "头颈部",
            "胸",
            "四肢",
            "腹部",
            "盆腔"

    };

    /**
     * From jp10 on, the image names follow row and then column, but row 0 uses jp01 to jp09 and
     * then jp010 for its tenth entry.
     */
    public static int[][] byjpimgs = {
            {
                    R.mipmap.jp01,
                    R.mipmap.jp02,
                    R.mipmap.jp03,
                    R.mipmap.jp04,
                    R.mipmap.jp05,
                    R.mipmap.jp06,
                    R.mipmap.jp07,
                    R.mipmap.jp08,
                    R.mipmap.jp09,
                    R.mipmap.jp010,
            },
            {
                    R.mipmap.jp10,
                    R.mipmap.jp11,
                    R.mipmap.jp12,
                    R.mipmap.jp13,
                    R.mipmap.jp14,
                    R.mipmap.jp15
            },
            {
                    R.mipmap.jp20,
                    R.mipmap.jp21,
                    R.mipmap.jp22,
                    R.mipmap.jp23,
                    R.mipmap.jp24,
                    R.mipmap.jp25},
            {
                    R.mipmap.jp30,
                    R.mipmap.jp31,
                    R.mipmap.jp32,
                    R.mipmap.jp33,
                    R.mipmap.jp34,
                    R.mipmap.jp35,
                    R.mipmap.jp36,
                    R.mipmap.jp37,
                    R.mipmap.jp38
            },
            {
                    R.mipmap.jp40,
                    R.mipmap.jp41,
                    R.mipmap.jp42,
                    R.mipmap.jp43
            }

    };

}
