/*
 * Holds fixed version constants for the unrar package and turns them into printable text. help()
 * builds a usage string, getVerInfo() frames the version string and update count inside an
 * asterisk border, and the two print methods send either text to standard output. Every member is
 * static, and no state exists beyond the constants.
 */
package de.brirovio.unrar.ver;

public class Ver {
	
	/**
	 * 类的说明
	 */
	public static final String CLASS_TITLE = "版本信息类";

	/**
	 * 最后更新的版本，如2008-08-08
	 */
	public static final String VER = "2008-08-18 19:54";

	/**
	 * 自 上次小版本发布后，更新次数 
	 */
	public static final int UPDATE_COUNT = 1;

	/**
	 * 版本历史列表
	 */
	public static void history() {
	}

	/**
	 * 帮助部分
	 * @return 帮助信息
	 */
	public static final String help() {

		// Each append returns the same buffer, so the whole usage text is built in one chained
		// expression.
		StringBuffer sbf = new StringBuffer();
		sbf.append("\n功能类为Archive类\n")
				.append("目前该包只支持解压缩RAR包，不过估计够用了\n")
				.append("调用setFile方法设置rar文件路径\n")
				.append("调用setExtractPath方法设置解压缩根路径\n")
				.append("调用extractAllFile方法解压缩所有文件\n")
				.append("调用getFileHeaders方法获取元素为FileHeader类的List")
				.append("调用extractFile方法解压缩指定文件")
				.append("调用setEnabledLog方法设置是否输出调试日志")
				.append("调用setOutExtractInfo方法设置解压缩文件时的事件处理类"); 

		return sbf.toString();
	}

	/**
	 * @return 获得版本历史最后更新时间
	 */
	public static final String getVER() {
		return VER;
	}

	/**
	 * @return 获得最后一次小版本升级后，更新次数
	 */
	public static final int getUpdateCount() {
		return UPDATE_COUNT;
	}

	/**
	 * 显示帮助信息
	 */
	public static final void printHelp() {
		System.out.println(help());
	}

	/**
	 * 打印版本信息
	 */
	public static void printVERInfo() {
		System.out.println(getVerInfo());
	}

	/**
	 *@return 版本信息字串
	 */
	public static final String getVerInfo() {
		// Reads the values through getVER() and getUpdateCount() rather than the fields, so the
		// banner shows whatever those getters return.
		StringBuffer reSbf = new StringBuffer();
		reSbf.append("\n\n\n").append(
				"**********************************************\n").append(
				"*              RaR4J                *\n").append("*")
				.append("             ").append(getVER()).append("               *\n")
				.append("*").append("                   ")
				.append(getUpdateCount()).append("                      *\n").append(
						"**********************************************\n");
		return reSbf.toString();
	}
}
