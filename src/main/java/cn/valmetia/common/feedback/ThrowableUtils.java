/*
 * Turns a throwable and its chain of causes into one stack trace string.
 */
package cn.valmetia.common.feedback;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 异常工具类
 */

public class ThrowableUtils {

	/**
	 * 格式化堆栈信息
	 * 
	 * @param throwable 异常
	 * @return 错误堆栈
	 */
	public static String getStackTraceString(Throwable throwable) {
		// Null input gives an empty string rather than throwing.
		if (throwable == null) {
			return "";
		}

		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);

		throwable.printStackTrace(printWriter);
		Throwable cause = throwable.getCause();

		// printStackTrace already prints the Caused by sections, so each cause appears again here
		// as its own full trace.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}

		// The text is taken before closing the writers; a StringWriter keeps its content in
		// memory.
		String result = writer.toString();
		try {
			printWriter.close();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

}
