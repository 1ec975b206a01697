/*
 * Static helpers that validate strings (phone, email and password patterns, emptiness), turn
 * numbers, sizes and counts into display text, escape text for XML, and cut or measure text by a
 * byte-like weight or by pixel width from a Paint. No instance state is kept. The public pattern
 * strings are the only mutable statics, and checkMobilePhoneNo compiles ZHENGZE_PHONE again on
 * each call, so a new value takes effect at once. Several methods make their blank checks through
 * isEmpty, so blank text and the literal "null" behave like null. The layout helpers
 * splitTextViewText, autoSplit and getLineCount measure with the caller's Paint, so it must
 * already carry the target text size.
 */
package com.aldano.library.util;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.aldano.library.R;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Matches single UTF-16 units or surrogate pairs. Pairs with high surrogate D83C or D83D cover
     * code points U+1F000 to U+1F7FF, and the third branch covers U+2600 to U+27FF in the basic
     * plane.
     */
    private final static String EMOJISTR = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
    //手机号正则
    public static String ZHENGZE_PHONE = "^1[0-9]{10}";
    //密码正则（6~12位字母或数字）
    public static String ZHENGZE_PASSWORD = "[0-9A-Za-z]{6,12}";

    /**
     * 判断字符串是否一个电话号码
     * phone :待判断的字符串
     * 返回值    true:是电话号码  false:不是电话号码
     **/
    public static boolean checkMobilePhoneNo(String phone) {
        // Whitespace is trimmed first, and matches() needs the whole string to fit, so "
        // 13812345678 " passes while "138 1234 5678" fails. A null phone makes the matcher throw,
        // and the catch turns that into false.
        try {
            if (phone != null) {
                phone = phone.trim();
            }
            Pattern p = Pattern.compile(ZHENGZE_PHONE);
            Matcher m = p.matcher(phone);
            return m.matches();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断字符串是否为空
     * 说明 ： false 表示不为空  true表示为空
     */
    public static boolean isEmpty(String str) {
        // The "null" comparison uses the untrimmed text, so "NULL" counts as empty while " null "
        // does not.
        if (str == null || "".equals(str.trim()) || "null".equalsIgnoreCase(str)) {
            return true;
        }
        return false;
    }

    /**
     * 判断字符串是否不为空
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isIegalEmail(String str) {
        Pattern regex = Pattern.compile("\\w+([-_.]\\w+)*@\\w+([-_.]\\w+)*\\.\\w+([-_.]\\w+)*");
        Matcher matcher = regex.matcher(str);
        return matcher.matches();
    }

    public static boolean isContainChinese(String str) {
        // find() returns true as soon as any one character from U+4E00 to U+9FA5 appears anywhere,
        // so "abc中" is true.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    public static String getCDATA(String str) {
        // str is inserted unchanged, and by StringBuilder rules a null str appends the text
        // "null".
        StringBuilder sb = new StringBuilder();
        sb.append("<![CDATA[");
        sb.append(str);
        sb.append("]]>");
        return sb.toString();
    }


    public static int formatInt(String str) {
        int i = -1;
        try {
            // Integer.valueOf throws NumberFormatException for null, non-decimal text and values
            // outside the int range such as "3000000000"; each of these leaves -1.
            i = Integer.valueOf(str);
        } catch (NumberFormatException e) {
        }

        return i;
    }

    public static String formatFileSize(long size) {
        String newSize = "";
        try {
            // Dividing by 1024 three times gives units of 1024^3 bytes, so 1610612736 gives 1.5.
            double m_size = size / 1024.0 / 1024 / 1024;
            DecimalFormat df = new DecimalFormat("#,###,###,##0.00");
            String s = df.format(m_size);
            // The two-decimal text is parsed back to a double so trailing zeros drop: "1.50"
            // becomes "1.5" and "2.00" becomes "2.0". Any failure while formatting or parsing
            // leaves the result as "".
            newSize = String.valueOf(new Double(s).doubleValue());
        } catch (Throwable throwable) {
        }

        return newSize;
    }

    public static String replace(String src, String tmp, String cmp) {
        int s = 0;
        int t = src.indexOf(tmp);
        if (t != -1) {
            StringBuilder sb = new StringBuilder();

            // Copies the text between matches and appends cmp in its place. Matches never overlap
            // because the scan resumes after each one, so replace("aaa", "aa", "b") gives "ba".
            // When tmp never occurs, src itself is returned.
            do {
                sb.append(src.substring(s, t)).append(cmp);
                s = t + tmp.length();
            } while ((t = src.indexOf(tmp, s)) != -1);

            // Appends the tail after the last match. It is empty when src ends with tmp.
            sb.append(src.substring(s));

            return sb.toString();
        }

        return src;
    }

    public static String encode(String cdata) {
        // Emits the XML entities for & < > " and ', a hex reference for every other char above
        // 0x7F, and other ASCII as is. Each UTF-16 unit is handled alone, so a character outside
        // the basic plane becomes two references, one per surrogate. Example: "a<中" becomes
        // "a&lt;&#x4e2d;".
        char[] charArr = cdata.toCharArray();

        StringBuilder result = new StringBuilder();

        for (int i = 0; i < charArr.length; i++) {
            if (charArr[i] == '&') {
                result.append("&amp;");
            } else if (charArr[i] == '<') {
                result.append("&lt;");
            } else if (charArr[i] == '>') {
                result.append("&gt;");
            } else if (charArr[i] == '"') {
                result.append("&quot;");
            } else if (charArr[i] == '\'') {
                result.append("&apos;");
            } else {
                String hex = Integer.toHexString(charArr[i]);
                // Non-ASCII characters below 0x100 are padded to four hex digits, so 0xe9 becomes
                // "&#x00e9;". ASCII other than the five markup characters passes through
                // unchanged.
                if (hex.length() == 2 && charArr[i] > 0x7f) {
                    result.append("&#x").append("00").append(hex).append(";");
                } else if (hex.length() > 2) {
                    result.append("&#x").append(hex).append(";");
                } else {
                    result.append(charArr[i]);
                }

            }
        }

        // An empty input yields a single space rather than an empty string.
        if (result.length() == 0) {
            result.append(" ");
        }

        return result.toString();

    }

    private static boolean isLetterOrDigit(final char aChar) {
        // Only ASCII letters and digits count, through the helpers below.
        return isLetter(aChar) || isDigit(aChar);
    }

    private static boolean isHexDigit(char c) {
        return isHexLetter(c) || isDigit(c);
    }

    private static boolean isLetter(final char aChar) {
        // Only ASCII a to z and A to Z count; accented letters return false, unlike
        // Character.isLetter.
        return (((aChar >= 0x0061) && (aChar <= 0x007a)) || ((aChar >= 0x0041) && (aChar <= 0x005a)));
    }

    private static boolean isHexLetter(final char aChar) {
        // Only ASCII a to f and A to F count.
        return (((aChar >= 0x0061) && (aChar <= 0x0066)) || ((aChar >= 0x0041) && (aChar <= 0x0046)));
    }

    private static boolean isDigit(final char aChar) {
        return ((aChar >= 0x0030) && (aChar <= 0x0039));
    }

    public static boolean isWhitespace(char c) {
        // Space, CR, LF, tab, form feed and the zero-width space U+200B count as whitespace. Other
        // characters, such as the no-break space U+00A0, do not.
        return (c == 0x0020)
                || (c == 0x000D)
                || (c == 0x000A)
                || (c == 0x0009)
                || (c == 0x000C)
                || (c == 0x200B);
    }

    public static String validFileName(String fileName) {
        // Removes each listed character everywhere, in turn, and drops ".." last, so earlier
        // removals can create new pairs: "a.-.b" loses "-" to become "a..b" and then "ab". One
        // pass turns "..." into ".". A null name gives "".
        if (fileName != null) {
            String patternStr = "?";
            String replaceStr = "";
            fileName = fileName.replace(patternStr, replaceStr);
            patternStr = "@";
            fileName = fileName.replace(patternStr, replaceStr);
            patternStr = "#";
            fileName = fileName.replace(patternStr, replaceStr);
            patternStr = "$";
            fileName = fileName.replace(patternStr, replaceStr);
            patternStr = "&";
            fileName = fileName.replace(patternStr, replaceStr);
            patternStr = "(";
            fileName = fileName.replace(patternStr, replaceStr);
            patternStr = ")";
            fileName = fileName.replace(patternStr, replaceStr);
            patternStr = "|";
            fileName = fileName.replace(patternStr, replaceStr);
            patternStr = ";";
            fileName = fileName.replace(patternStr, replaceStr);
            patternStr = "'";
            fileName = fileName.replace(patternStr, replaceStr);
            patternStr = "\"";
            fileName = fileName.replace(patternStr, replaceStr);
            patternStr = "<";
            fileName = fileName.replace(patternStr, replaceStr);
            patternStr = ">";
            fileName = fileName.replace(patternStr, replaceStr);
            patternStr = "+";
            fileName = fileName.replace(patternStr, replaceStr);
            patternStr = "-";
            fileName = fileName.replace(patternStr, replaceStr);
            patternStr = "/";
            fileName = fileName.replace(patternStr, replaceStr);
            patternStr = "\\";
            fileName = fileName.replace(patternStr, replaceStr);
            patternStr = "..";
            fileName = fileName.replace(patternStr, replaceStr);
        } else {
            fileName = "";
        }

        return fileName;
    }

    public static String getPid(String ttid) {
        // The marker must sit after position 0. Text that starts with "PID=" or lacks it returns a
        // single space. The value runs to the next "&" or the end, so "a?PID=42&x=1" gives "42".
        int index = ttid.indexOf("PID=");
        String pid = " ";
        if (index > 0) {
            pid = ttid.substring(index + "PID=".length());
            index = pid.indexOf("&");
            if (index > 0) {
                pid = pid.substring(0, index);
            }
        }
        return pid;
    }

    public static String removeItemFromStr(String removestring, String listString, String delimetor, int option) {
        // Null arguments return listString unchanged.
        if ((listString != null) && (removestring != null) && (delimetor != null)) {
            // Option 1 lowercases and option 2 uppercases both strings before comparing, and the
            // returned list stays in that converted case. Other options compare exactly.
            if (option == 1) {
                listString = listString.toLowerCase();
                removestring = removestring.toLowerCase();
            } else if (option == 2) {
                listString = listString.toUpperCase();
                removestring = removestring.toUpperCase();
            }

            // Only the first matching branch runs. A middle match turns each non-overlapping
            // delimited occurrence into one delimiter, so ("b", "a,b,c", ",", 0) gives "a,c";
            // failing that, a leading item is cut, then a trailing one. An absent item leaves the
            // list unchanged.
            if (removestring.equals(listString)) {
                listString = "";
            } else if (listString.indexOf(delimetor.concat(removestring).concat(delimetor)) != -1) {
                listString = listString.replace(delimetor.concat(removestring).concat(delimetor), delimetor);
            } else if (listString.startsWith(removestring.concat(delimetor))) {
                listString = listString.substring(removestring.length() + delimetor.length());
            } else if (listString.endsWith(delimetor.concat(removestring))) {
                listString = listString.substring(0, listString.length() - (removestring.length() + delimetor.length()));
            }
        }

        return listString;
    }

    public static float formatIntToFloat(int src, int t, int num) {
        // The quotient is computed in float, then rounded half up to num places: (1, 3, 2) gives
        // 0.33 and (2, 3, 2) gives 0.67. A zero t gives an infinite or NaN float, which the
        // BigDecimal constructor rejects with NumberFormatException.
        return new BigDecimal(src * 1.0f / t).setScale(num, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 按每行可用宽度（size，不足时使用 size[0]）把文本拆分为最多 maxLine 行，
     * 换行符会开始新的一行；文本未显示完时最后一行以 "..." 结尾，
     * 行数不足 maxLine 时追加一个 "..." 元素。
     */
    public static ArrayList<String> splitTextViewText(String str, Paint p,
                                                      int maxLine, int... size) {

        char c;
        int count = 0;                // 始终记录当前所需显示的行数
        int preWidth = 0;            // 当前行已占用的宽度
        int mMaxLine = maxLine;
        ArrayList<String> list = new ArrayList<String>();
        if (!isEmpty(str)) {
            int len = str.length();
            // count doubles as the index of the line being filled. Each line uses size[count] as
            // its width, and lines past the supplied widths reuse size[0]. maxLine must be at
            // least 1 because the collection loop below reads sbs[0] before testing its bound.
            int maxSize = size.length;
            StringBuilder[] sbs = new StringBuilder[maxLine];
            boolean staticFlag = false; // 标记是否还有未显示的文本
            int i = 0;
            while (true) {
                if (i < len) {
                    c = str.charAt(i);

                    // 求每个字符的宽度
                    float[] widths = new float[1];
                    String srt = String.valueOf(c);
                    // Each character is measured alone, so spacing between neighbours is not
                    // counted. Widths are rounded up to whole pixels before adding.
                    p.getTextWidths(srt, widths);
                    // A line break closes the current line and is not stored. Consecutive breaks
                    // leave a null builder, which the collection loop skips, so blank lines
                    // vanish.
                    if (c == '\n' || c == '\r') {
                        count++;
                        preWidth = 0;
                        if (count == mMaxLine) {
                            if (i < len - 1) {
                                staticFlag = true;
                            }
                            break;
                        }
                        i++;
                        continue;
                    }
                    preWidth = preWidth + (int) Math.ceil(widths[0]);
                    if (preWidth > size[count < maxSize ? count : 0]) {
                        count++;
                        preWidth = 0;
                        // 当前字符放到下一行重新计算
                        i--;
                        if (count == mMaxLine) {
                            if (i < len - 1) {
                                staticFlag = true;
                            }
                            break;
                        } else {
                            i++;
                            continue;
                        }
                    }
                    if (sbs[count] == null) {
                        sbs[count] = new StringBuilder();
                    }

                    sbs[count].append(c);

                    // Counting the line that holds the last character lets the check below stop on
                    // a full final line without marking the text as cut.
                    if (i == len - 1) {
                        count++;
                    }
                    if (count == mMaxLine) {
                        if (i < len - 1) {
                            staticFlag = true;
                        }
                        break;
                    }
                } else {
                    break;
                }
                i++;
            }
            int srcIndex = 0;
            do {
                if (sbs[srcIndex] != null) {
                    list.add(sbs[srcIndex].toString());
                }
                ++srcIndex;
            } while (srcIndex < mMaxLine);

            srcIndex = list.size();
            if (srcIndex == 0) {
                return list;
            }
            String tempStr = list.get(srcIndex - 1);
            int tempLen = tempStr.length();
            // Example: "ab" with maxLine 2 gives ["ab", "..."]. When the text was cut, the last
            // three characters become "...", keeping the line length. A last line of three or
            // fewer characters is left as is.
            if (srcIndex < mMaxLine) {
                list.add("...");
            } else if (staticFlag) {
                if (tempLen > 3) {
                    tempLen -= 3;
                    tempStr = tempStr.substring(0, tempLen);
                    tempStr = tempStr.concat("...");
                    list.set(srcIndex - 1, tempStr);
                }
            }
        }
        return list;
    }

    /**
     * 转换手机号码
     */
    public static String filterPhoneNumber(String str) {
        // Blank input, including the text "null", becomes "". Strings shorter than 11 characters
        // pass unchanged.
        if (StringUtil.isEmpty(str)) {
            str = "";
        } else if (str.length() >= 11) {
            // Every "+86" is removed, then every "+", and the last 11 characters are kept.
            // "+8613812345678" gives "13812345678", and "8613812345678" loses its leading "86" by
            // the cut.
            str = replace(str, "+86", "");
            str = str.replace("+", "");
            if (str.length() > 11) {
                str = str.substring(str.length() - 11);
            }
        }
        return str;
    }

    public static String[] autoSplit(String content, Paint p, float width) {
        int length = content.length();
        float textWidth = p.measureText(content);
        // Text that fits returns as one element. Otherwise the array size is estimated as
        // ceil(total width / width).
        if (textWidth <= width) {
            return new String[]{content};
        }

        int start = 0, end = 1, i = 0;
        int lines = (int) Math.ceil(textWidth / width);
        String[] lineTexts = new String[lines];
        while (start < length) {
            // end grows one character at a time. When [start, end) gets wider than width, that
            // span is emitted, so each emitted line includes the character that crossed the limit.
            // The end-of-text branch stores the rest.
            if (p.measureText(content, start, end) > width) { // 文本宽度超出控件宽度时
                lineTexts[i++] = (String) content.subSequence(start, end);
                start = end;
            }
            if (end == length) { // 不足一行的文本
                lineTexts[i] = (String) content.subSequence(start, end);
                break;
            }
            end += 1;
        }

        return lineTexts;
    }

    public static int getLineCount(String str, Paint p, float width) {
        String[] array = autoSplit(str, p, width);
        int lines = array.length;
        // Line breaks are counted only when the text fits on one line. Each '\n' and each '\r'
        // adds one, so "a\r\nb" reports 3.
        if (array.length == 1) {
            int strLen = str.length();
            for (int index = 0; index < strLen; index++) {
                char c = str.charAt(index);
                if (c == '\n' || c == '\r') {
                    lines++;
                }
            }
        }
        return lines;
    }

    /**
     * 字节长度截取字符串
     */
    public static String getSubStringByCNlength(String str, int length) {
        StringBuffer sb = new StringBuffer();

        if (!isEmpty(str)) {
            int eLength = 0;
            int cLength = 0;
            for (int i = 0; i < str.length(); i++) {
                String temp = String.valueOf(str.charAt(i));

                // getBytes() uses the default charset. A one-byte character counts as half a unit
                // and any wider one as a full unit, and mLength rounds the half units up.
                int size = temp.getBytes().length;
                if (size < 2) {
                    eLength++;
                } else {
                    cLength++;
                }
                // mLength rises by at most one per character, so for a positive length the loop
                // stops on the equality branch. Example with length 2 and "ab中": "a" and "b" make
                // 1 unit and "中" makes 2, so the result is "ab中".
                int mLength = cLength + (eLength + 1) / 2;
                if (mLength == length) {
                    sb.append(temp);
                    break;
                } else if (mLength > length) {
                    sb.delete(sb.length() - 1, sb.length());
                    break;
                }
                sb.append(temp);
            }

        }

        return sb.toString();
    }


    public static int getTotalBytes(String tempStr) {
        int len = 0;

        if (!StringUtil.isEmpty(tempStr)) {

            int eLength = 0;
            int cLength = 0;

            try {
                // A character whose UTF-8 form is one byte weighs one, and any other weighs two.
                // So "a中" totals 3, though its UTF-8 size is 4. Blank input returns 0.
                for (int i = 0; i < tempStr.length(); i++) {
                    String temp = String.valueOf(tempStr.charAt(i));
                    byte[] bt = temp.getBytes("utf-8");
                    if (bt.length < 2) {
                        eLength++;
                    } else {
                        cLength += 2;
                    }
                }

                len = cLength + eLength;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return len;
    }
    public static int getSubLeng(String tempStr, int mLength) {
        int len = 0;

        if (!StringUtil.isEmpty(tempStr)) {

            int eLength = 0;
            int cLength = 0;

            try {
                int i = 0;
                // Uses the getTotalBytes weights until the budget mLength is reached and returns
                // how many characters fit. For "a中b", budget 2 backs out "中" and returns 1, and
                // budget 3 returns 2. A budget above the total returns the full character count.
                while (i < tempStr.length()) {
                    String temp = String.valueOf(tempStr.charAt(i));
                    byte[] bt = temp.getBytes("utf-8");
                    if (bt.length < 2) {
                        eLength++;
                    } else {
                        cLength += 2;
                    }
                    if (eLength + cLength == mLength) {
                        break;
                    } else if (eLength + cLength > mLength) {
                        if (bt.length < 2) {
                            eLength--;
                        } else {
                            cLength -= 2;
                        }
                        break;
                    } else {
                        i++;
                    }
                }
                // cLength grows only in steps of two, so halving it gives the number of wide
                // characters.
                len = cLength / 2 + eLength;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return len;
    }


    /**
     * 字节长度截取字符串
     */
    public static String getSubBytes(String tempStr, int mLength) {
        StringBuffer sb = new StringBuffer();

        if (isEmpty(tempStr)) {
            return "";
        } else {
            try {
                int eLength = 0;
                int cLength = 0;
                // Uses the getTotalBytes weights to keep the longest prefix whose weight stays
                // within mLength. For "a中b", 2 gives "a" and 3 gives "a中".
                for (int i = 0; i < tempStr.length(); i++) {
                    String temp = String.valueOf(tempStr.charAt(i));
                    byte[] bt = temp.getBytes("utf-8");
                    if (bt.length < 2) {
                        eLength++;
                    } else {
                        cLength += 2;
                    }
                    if (eLength + cLength == mLength) {
                        sb.append(tempStr.charAt(i));
                        break;
                    } else if (eLength + cLength > mLength) {
                        break;
                    } else {
                        sb.append(tempStr.charAt(i));
                    }
                }

                return sb.toString();

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    public static byte[] getBytes(String tempStr) {
        // Passing no charset selects UTF-8 in the overload below.
        return getBytes(tempStr, null);
    }

    public static byte[] getBytes(String tempStr, String charsetName) {
        // Blank text or the text "null" returns null. An empty charsetName selects UTF-8, and a
        // charset the runtime does not support falls back to the default charset.
        byte[] bt = null;
        try {
            if (!StringUtil.isEmpty(tempStr)) {
                if (!isEmpty(charsetName)) {
                    bt = tempStr.getBytes(charsetName);
                } else {
                    bt = tempStr.getBytes("utf-8");
                }

            }
        } catch (UnsupportedEncodingException e) {
            bt = tempStr.getBytes();
        }

        return bt;
    }

    public static String getUnitBySize(long size) {

        String unit = "";
        try {
            // "0.##" shows at most two decimals and drops trailing zeros. Steps are powers of
            // 1024, and anything under 1 MB is shown in KB, so 512 gives "0.5KB" and 1536 gives
            // "1.5KB". The division is done in float.
            DecimalFormat df = new DecimalFormat("0.##");

            if (size >= (1024l * 1024l * 1024l * 1024l)) {
                unit = df.format((float) size / (1024l * 1024l * 1024l * 1024l)) + "TB";
            } else if (size >= 1024 * 1024 * 1024) {
                unit = df.format((float) size / (1024l * 1024l * 1024l)) + "GB";
            } else if (size >= 1024 * 1024) {
                unit = df.format((float) size / (1024l * 1024l)) + "MB";
            } else {
                unit = df.format((float) size / 1024) + "KB";
            }
        } catch (Exception e) {
        }

        return unit;
    }

    public static String formatNumber(Context context, long number) {
        String format = String.valueOf(number);
        // Rounds down, not to nearest, and "#.00" always prints two decimals. 123456 gives "12.34"
        // plus the unit_wan string, and 10000 gives "1.00" plus it. Values below 10000, including
        // negatives, stay plain digits.
        if (number >= 10000000) {
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.DOWN);

            format = df.format(number / 10000000d) + context.getString(R.string.unit_qian_wan);
        } else if (number >= 10000) {
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.DOWN);

            format = df.format(number / 10000d) + context.getString(R.string.unit_wan);
        }

        return format;
    }

    public static String formatNumber2(Context context, long number) {
        String format = String.valueOf(number);
        // Values from 1000 to 9999 get one comma after the first digit, so 1234 becomes "1,234".
        // From 10000 on, the text comes from formatNumber.
        if (number >= 1000) {
            if (number < 10000) {
                format = format.substring(0, 1) + "," + format.substring(1);
            } else {
                format = formatNumber(context, number);
            }
        }
        return format;
    }

    public static String formatNumberScore(Context context, long number) {
        String format = String.valueOf(number);
        // Scales as formatNumber does, but with one decimal, still rounded down, and a trailing
        // "+". 12345 gives "1.2", the unit_wan string and "+".
        if (number >= 10000000) {
            DecimalFormat df = new DecimalFormat("#.0");
            df.setRoundingMode(RoundingMode.DOWN);

            format = df.format(number / 10000000d) + context.getString(R.string.unit_qian_wan) + "+";
        } else if (number >= 10000) {
            DecimalFormat df = new DecimalFormat("#.0");
            df.setRoundingMode(RoundingMode.DOWN);

            format = df.format(number / 10000d) + context.getString(R.string.unit_wan) + "+";
        }

        return format;
    }

    public static String formatScore(double src) {
        DecimalFormat df = new DecimalFormat("#.0");
        df.setRoundingMode(RoundingMode.HALF_EVEN);

        // "#.0" prints no leading zero, so 0.5 would show as ".5"; the prefix makes it "0.5".
        // HALF_EVEN rounds the binary value of src, so 4.25 gives "4.2".
        return (src < 1 ? "0" : "") + df.format(src);
    }

    public static String formatGiftAlias(int id) {
        // Pads to at least three digits: 7 gives "007", and 1234 stays "1234".
        DecimalFormat df = new DecimalFormat("000");

        return df.format(id);
    }

    public static void copyMsg(Context context, String msg) {
        if (msg != null) {
            // API levels below 11 use android.text.ClipboardManager. Newer ones store a plain-text
            // ClipData with an empty label. Both paths trim msg, and a null msg is ignored.
            if (Build.VERSION.SDK_INT < 11) {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(msg.trim());
            } else {
                android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("", msg.trim());
                clipboardManager.setPrimaryClip(clipData);
            }
        }
    }

    public static boolean checkEmojText(String msg) {
        Pattern emoji = Pattern.compile(EMOJISTR, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher emojiMatcher = emoji.matcher(msg);
        // find() is true when any single matching character or pair is present.
        return emojiMatcher.find();
    }

    public static String replaceEmojText(String str) {
        Pattern pattern = Pattern.compile(EMOJISTR, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);
        // Each surrogate-pair emoji matches as a whole pair, so both units are removed together.
        return matcher.replaceAll("");
    }

    public static String getMoney(int m) {
        return getMoney(Long.valueOf(m));
    }

    public static String getMoney(long m) {
        BigDecimal bd = new BigDecimal(m);

        // The pattern groups by three, so 1234567 becomes "1,234,567" and negatives keep their
        // sign.
        DecimalFormat df = new DecimalFormat(",###,###");

        return df.format(bd);
    }

    public static SpannableString get60TextColor(Context context, String content) {
        StringBuffer sb = new StringBuffer();
        // Text that does not start with "#" is wrapped as "# content #". The span runs from index
        // 1 to length - 2, so for "abc", "# abc #" colors " abc" and leaves the first "#" and the
        // final " #" in the default color.
        if (content.startsWith("#")) {
            sb.append(content);
        } else {
            sb.append("# ").append(content).append(" #");
        }
        SpannableString sp = new SpannableString(sb.toString());
        sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_black_90)), 1, sb.length() - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return sp;
    }


    public static String formatPhoneNum(String phoneNum) {
        try {
            // The lookbehind needs a digit before the gap, and the lookahead needs whole
            // four-digit groups up to the end, so groups count from the right: "13812345678"
            // becomes "138 1234 5678". A string ending in a non-digit gets no spaces, and null
            // returns null through the catch.
            Pattern pattern = Pattern.compile("(?<=\\d)(?=(\\d\\d\\d\\d)+$)");
            Matcher matcher = pattern.matcher(phoneNum);
            return matcher.replaceAll(" ");
        } catch (Throwable throwable) {
            return phoneNum;
        }
    }


    public static void setupMatchTypeFace(Context context, TextView textView) {
        // The font is read from assets again on each call.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "font/match.ttf");
        if (typeFace != null)
            textView.setTypeface(typeFace);
    }


    /**
     * 获取字符串长度   一个汉字＝2个英文字符长度
     * <p>
     * return int 字符串长度
     */
    public static int getRegExpLength(String str) {
        // Every character outside 0x00 to 0xFF counts as two, so "a中" has length 3. Unlike
        // getTotalBytes, Latin-1 letters such as "é" count as one.
        String st = str.replaceAll("[^\\x00-\\xff]", "**");
        return st.length();
    }


    public static String formatReadCount(int num) {
        // "#,###" groups thousands, so 1234567 becomes "1,234,567".
        DecimalFormat decimalFormat = new DecimalFormat("#,###");
        return decimalFormat.format(num);
    }

    public static String formatCount(long num) {
        // Only values above 10000 are shortened, so 10000 stays "10000". A remainder of at least
        // 1000 is appended as raw digits: 12345 gives "1万2345", while 10500 gives "1万".
        if (num > 10000) {
            long ten = num % 10000;
            if (ten < 1000) {
                return (num / 10000) + "万";
            } else {
                return (num / 10000) + "万" + ten;
            }
        }
        return num + "";
    }

    public static  String formatCountPay(long num) {
        // Values above 10000 drop to whole 万 by integer division, so 19999 gives "1万".
        if (num > 10000) {

            return (num / 10000) + "万";
        }
        return num + "";
    }

    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        // The ideographic space U+3000 becomes an ASCII space, and U+FF01 to U+FF5E shift down by
        // 0xFEE0 onto ASCII 0x21 to 0x7E, so "Ａ１" becomes "A1". Other characters are left
        // unchanged.
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }

        return new String(c);
    }
}
