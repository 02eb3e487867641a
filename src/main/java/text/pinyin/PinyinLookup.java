package text.pinyin;

/**
 * 汉字转拼音查询
 */
public final class PinyinLookup {

    /**
     * Rebuilds a 9-bit value: the low 8 bits come from lowBytes[index], and the 9th comes from bit
     * BIT_MASKS[index % 8] of bitmap byte highBits[index / 8]. For example, index = 10 reads
     * highBits[1] with mask index 2; if that bit is set and lowBytes[10] is 5, the result is 261.
     */
    public static short readEntry(byte[] highBits, byte[] lowBytes, int index) {
        int pos = index / 8;
        int mod = index % 8;
        short result = (short) (lowBytes[index] & 255);

        // 高位单独存放在位图中
        if ((highBits[pos] & PinyinDictionary.BIT_MASKS[mod]) != 0) {
            result |= 256;
        }
        return result;
    }

    /**
     * 根据汉字返回汉字对应字典序
     */
    public static int getCharIndex(char codePoint) {
        // 19968 is the code point of '一', so '一' maps to index 0 of the first table. The tables
        // hold 7000 entries each, and later tables are addressed by subtracting their start
        // offset.
        int i = (int) codePoint - 19968;

        if (0 <= i && i < 7000) {
            return readEntry(PinyinTableMain.HIGH_BITS, PinyinTableMain.LOW_BYTES, i);
        }
        if (7000 <= i && i < 14000) {
            return readEntry(PinyinTableSecond.HIGH_BITS, PinyinTableSecond.LOW_BYTES, i
                    - 7000);
        } else {
            return readEntry(PinyinTableThird.HIGH_BITS, PinyinTableThird.LOW_BYTES, i - 14000);
        }
    }

    /**
     * 判断是否是汉字
     */
    public static boolean isHanzi(char character) {
        // An index of 0 counts as no entry, so such characters are not treated as Hanzi. '〇' lies
        // outside the range and is accepted separately.
        return (('一' <= character && character <= '龥') && getCharIndex(character) > 0)
                || ('〇' == character);
    }

    /**
     * 将一个汉字转为拼音 无 声 调
     */
    public static String toPinyin(char charactor) {

        if (isHanzi(charactor)) {
            if (charactor == '〇')
                return "LING";
            int index = getCharIndex(charactor);
            return PinyinDictionary.PINYIN[index];
        } else {
            // Anything that is not Hanzi comes back unchanged as a one-character string.
            return String.valueOf(charactor);
        }
    }
}
