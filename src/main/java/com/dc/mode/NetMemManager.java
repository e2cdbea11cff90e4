/*
 * Pages through a network list. Subclasses supply requestNexts, which sends skip/rows parameters,
 * and parseMember, which turns each JSON object into an element. Loading and merging are separate:
 * loadNexts or startRefresh fills a pending page, and addNexts moves it into the member list.
 * After a refresh the page replaces the list; otherwise it is appended.
 */
package com.dc.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class NetMemManager<T extends Serializable> implements Serializable {

	private static final long serialVersionUID = -6595249441079549864L;

	/** 是否刚开始刷新数据，为刷新数据则为true 。注：一次刷新数据完成后，并更新后，会记为false */
	protected boolean mRefresh;

	/** 已获取下一页数据的刷新缓存,需要由addNexts()并入自身，才能get到 */
	protected List<T> mNexts;

	/** 每一次刷新或追加数据时提交的请求数据量*/
	private int mPageRows = 20;
	
	/** 是否已获取全部数据  */
	protected boolean mHasGotAll = false;

	private List<T> mMembers = new LinkedList<T>();
	
	
	

	/** 查询是否已获取全部数据 。true 已获取所有，false 还有数据未获取**/
	public boolean hasGotAll() {
		return mHasGotAll;
	}
	
	/** 设置一次刷新或追加数据的最大值 */
	public void setPageRows(int pageRows) {
		if (pageRows < 1) {
			throw new RuntimeException("the page rows should bigger than 0 !");
		}
		mPageRows = pageRows;
	}

	/** 一次刷新或追加数据的最大值 */
	public int getPageRows() {
		return mPageRows;
	}

	/** 获取缓存的数据 */
	public List<T> getAllMembers() {
		return mMembers;
	}

	/** 清理缓存的数据和已获取全部数据的标识 */
	public void clear() {

		mMembers.clear();
		
		mHasGotAll = false;
	}

	/**开始刷新数据 */
	public synchronized boolean startRefresh() throws Exception {
		mRefresh = true;
		
		mHasGotAll = false;
		
		// A next page not yet taken in is dropped: addNexts would otherwise put it in place of the refreshed list.
		mNexts = null;
		return loadNexts();
	}

	/** 加载下一页数据 */
	public synchronized boolean loadNexts() throws Exception {
		boolean result = false;
		// Nothing is fetched while a pending page still waits for addNexts, or once all data is in
		// unless a refresh is under way; the method then returns false.
		if ((!hasGotAll() || mRefresh) && mNexts == null) {
			final JSONObject params = new JSONObject();
			// A refresh starts at offset 0; otherwise skip is the merged count, e.g. 40 members
			// with 20 rows asks for skip 40.
			params.accumulate("skip", mRefresh ? 0 : mMembers.size());
			params.accumulate("rows", mPageRows);
			JSONArray nextArray = requestNexts(params);
			if (nextArray != null) {
				// Any length other than the page size marks the end, so 20 rows returning 7 stops
				// further loads; a full last page needs one more request to end.
				if (nextArray.length() != mPageRows) {
					mHasGotAll = true;
				}
				mNexts = new ArrayList<T>();
				for (int i = 0; i < nextArray.length(); ++i) {
					JSONObject obj = nextArray.optJSONObject(i);
					if (obj == null) {
						continue;
					}
					final T member = parseMember(obj);
					if (member != null) {
						mNexts.add(member);
					}
				}
				result = true;
			}
		}
		return result;
	}

	public synchronized void addNexts() {
		if (mNexts != null) {
			try {
				if (mRefresh) {
					// Cleared only once the new page has arrived, so the old list stays available
					// until then.
					mMembers.clear();
					mRefresh = false;
				}
				mMembers.addAll(mNexts);
			} catch (Exception ex) {

			}
			mNexts = null;
		}
	}

	/**解析API返回的数据，解析为对象T*/
	public abstract T parseMember(JSONObject jsonMember);

	protected abstract JSONArray requestNexts(JSONObject params) throws Exception;
}
