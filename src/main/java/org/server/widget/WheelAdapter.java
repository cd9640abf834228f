package org.server.widget;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {

	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * Gets a wheel item by index.
	 * @param index the item index between 0 and wheel items count
	 */
	public String getItem(int index);
	
	/**
	 * Gets maximum item length. 它被用来确定 wheel width. 
	 * If -1 is returned,将在线测量的宽度.
	 *  
	 * @return 最大轮子的项目
	 */
	public int getMaximumLength();
}
