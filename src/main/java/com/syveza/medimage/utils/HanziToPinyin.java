/*
 * Holds one shared converter whose pinyin4j output format is set once in the private constructor.
 * get walks the input one char at a time and asks pinyin4j for that char's readings. A char that
 * has readings first flushes the pending run and then becomes its own token. Other chars build up
 * in a single StringBuilder run that addRun emits whenever its type changes and once more at the
 * end. For example, "ab中c" yields LATIN "ab", PINYIN "中"→"ZHONG", then LATIN "c".
 */
package com.syveza.medimage.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * Splits a text into tokens for sorting by pinyin (readings from pinyin4j): each Chinese character becomes a
 * PINYIN token whose target is its reading in capitals without tone; runs of other characters become a LATIN
 * token (ASCII) or an UNKNOWN token, with source and target both the run itself.
 */
public class HanziToPinyin {
    private static final HanziToPinyin sInstance = new HanziToPinyin();

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private HanziToPinyin() {
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as the letter V.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static HanziToPinyin getInstance() {
        return sInstance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null) {
            return tokens;
        }
        StringBuilder run = new StringBuilder();
        // The run starts as LATIN. A leading non-ASCII char therefore switches type over an empty
        // run, which addRun skips.
        int runType = Token.LATIN;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // A null or empty array means the char has no reading, for example a digit, letter or
            // punctuation mark, so it joins the run instead.
            if (readings != null && readings.length > 0) {
                // The pending run is flushed first so that tokens keep the order of the input.
                addRun(tokens, run, runType);
                // A char with several readings uses only the first one.
                tokens.add(new Token(Token.PINYIN, String.valueOf(c), readings[0]));
            } else {
                // A change of type ends the run. For example, "a1é" gives LATIN "a1" and then
                // UNKNOWN "é".
                int type = c < 128 ? Token.LATIN : Token.UNKNOWN;
                if (type != runType) {
                    addRun(tokens, run, runType);
                    runType = type;
                }
                run.append(c);
            }
        }
        // Emits the last run. For empty input nothing was collected, so the list stays empty.
        addRun(tokens, run, runType);
        return tokens;
    }

    private static void addRun(ArrayList<Token> tokens, StringBuilder run, int type) {
        if (run.length() > 0) {
            tokens.add(new Token(type, run.toString(), run.toString()));
            // The builder is emptied so the same instance can collect the next run.
            run.setLength(0);
        }
    }
}
