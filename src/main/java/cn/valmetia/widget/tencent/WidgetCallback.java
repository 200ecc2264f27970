/*
 * Declares one action with no arguments, which subclasses supply by implementing execute.
 */
package cn.valmetia.widget.tencent;

public abstract class WidgetCallback {
    /**
     * 执行回调动作
     */
    public abstract void execute();
}
