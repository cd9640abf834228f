package com.fr.android.report.event;

/**
 * 针对下钻后翻页事件的接口
 */
public interface Operator {
	// 显示全部
	public void showPages();

	// 上一页
	public void doLastPage();
	
	// 下一页
	public void doNextPage(int n);
	
	// 收藏
	public void doCollection();
	
	public void doFilter();
}
