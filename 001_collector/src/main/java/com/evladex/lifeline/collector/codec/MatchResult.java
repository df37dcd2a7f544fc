package com.evladex.lifeline.collector.codec;

/**
 * 消息匹配结果
 * <p>
 * 
 */
public class MatchResult {

	/**
	 * Shared result meaning no decoder matched; the handler then discards the buffered data.
	 */
	public static MatchResult Default = new MatchResult(-1);

	/**
	 * MAX_VALUE marks "too short to decide"; isMatched excludes it, so a short result is never
	 * taken as a match.
	 */
	public static MatchResult Short = new MatchResult(Integer.MAX_VALUE);

	/**
	 * 开始下标
	 * <p>
	 * 
	 * <pre>
	 * - <0 匹配失败
	 * - != MAX_VALUE 匹配成功
	 * - == MAX_VALUE 长度太短无法继续做判断
	 * </pre>
	 * 
	 */
	private int matchIndex = -1;

	/** 匹配结果产生的自定义数据标签 */
	private Object tag;

	public MatchResult(int matchIndex) {
		this.matchIndex = matchIndex;
	}

	/**
	 * 自定义开始下标
	 * <p>
	 * {@link #matchIndex}
	 * </p>
	 * 
	 * @param matchIndex 匹配起始下标
	 * @param tag 匹配结果标签
	 */
	public MatchResult(int matchIndex, Object tag) {
		this.matchIndex = matchIndex;
		this.tag = tag;
	}

	/**
	 * 是否匹配成功
	 * 
	 * @return true 成功/false 失败
	 */
	public boolean isMatched() {
		// Zero counts as a match at the current read position; any negative value fails.
		return matchIndex > -1 && matchIndex != Integer.MAX_VALUE;
	}

	/**
	 * 是否数据太短无法继续进行判断
	 * 
	 * @return true 判断通知/false 继续判断
	 */
	public boolean isShort() {
		return matchIndex == Integer.MAX_VALUE;
	}

	/**
	 * 获取匹配开始下标
	 * 
	 * @return 匹配开始下标
	 */
	public int getMatchIndex() {
		return this.matchIndex;
	}

	/**
	 * 获取匹配结果标签
	 * 
	 * @return 匹配结果标签
	 */
	public Object getTag() {
		return tag;
	}
}
