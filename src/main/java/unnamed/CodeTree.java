/*
 * Binary tree node keyed by a short code: interior nodes link left and right children and leave
 * text null, while leaves carry text and have no children.
 */
package unnamed;

/**
 * 二叉树节点
 */
final class CodeTree {
    public CodeTree left;
    public CodeTree right;
    public String text;
    public short code;

    /**
     * 中间节点构造方法
     */
    public CodeTree(CodeTree left, CodeTree right, short code) {
        this.left = left;
        this.right = right;
        this.code = code;
    }

    /**
     * 叶子节点构造方法
     */
    public CodeTree(String text, short code) {
        this.text = text;
        this.code = code;
    }
}
