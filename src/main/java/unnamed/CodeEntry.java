/*
 * Pairs a short code with its text; next links entries into a singly linked chain.
 */
package unnamed;

public final class CodeEntry {
    public short code; // 代号
    public String text; // 文字
    public CodeEntry next = null; // 后一项记录位置

    /**
     * 构造方法
     */
    public CodeEntry(short code, String text) {
        this.code = code;
        this.text = text;
    }
}
