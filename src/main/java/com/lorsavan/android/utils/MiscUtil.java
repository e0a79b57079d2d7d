package com.lorsavan.android.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 杂项工具：短码生成、关键词高亮。
 */
public class MiscUtil {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * 由文本生成 4 个 6 位短码：MD5 的 32 位十六进制分成 4 段，每段取低 30 位，写成 6 位 62 进制。
     * 同样的文本总是得到同样的短码。
     */
    public static String[] shortUrl(String text) {
        String hex = md5Hex(text);
        String[] result = new String[4];
        for (int i = 0; i < 4; i++) {
            long bits = Long.parseLong(hex.substring(i * 8, i * 8 + 8), 16) & 0x3FFFFFFF;
            StringBuilder code = new StringBuilder();
            for (int j = 0; j < 6; j++) {
                code.append(CHARS.charAt((int) (bits % 62)));
                bits /= 62;
            }
            result[i] = code.toString();
        }
        return result;
    }

    /**
     * 把 text 中前 n 处 keyword（n <= 0 时为全部）用红色 font 标记包起来，供 Html.fromHtml 显示。
     * @param ignoreCase 为 true 时不区分大小写，标记里保留原文的写法
     */
    public static String replaceWord(String text, String keyword, int n, boolean ignoreCase) {
        if (text == null || keyword == null || keyword.length() == 0) {
            return text;
        }
        Pattern pattern = Pattern.compile(Pattern.quote(keyword), ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
        Matcher matcher = pattern.matcher(text);
        StringBuffer sb = new StringBuffer();
        int count = 0;
        while ((n <= 0 || count < n) && matcher.find()) {
            matcher.appendReplacement(sb, Matcher.quoteReplacement("<font color=\"#ff0000\">" + matcher.group() + "</font>"));
            count++;
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
