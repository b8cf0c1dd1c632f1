package cn.dalvovo.repair.swipeListView;

/**
 * Fills the swipe menu of a SwipeMenuListView row; called once for each row view made.
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
