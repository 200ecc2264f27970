/*
 * Maps an option's list index to its letter, 0 to "A" through 25 to "Z"; index 26 or more falls
 * outside the array.
 */
package cn.valmetia.analytics;

/**
 * 题目选项标签，按列表位置取：第 0 项为 "A"
 */
public class AnswerOptions {

    public static String[] options = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
}
