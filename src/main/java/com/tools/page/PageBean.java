/*
 * Holds one page of a query result together with its paging numbers. The three no-argument setters
 * derive totalPages, startIndex and lastIndex from currentPage, numPerPage and totalRows, so those
 * three must be set first.
 */
package com.tools.page;

import java.io.Serializable;
import java.util.List;

/**
 * 分页结果
 */
public class PageBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**当前页**/
	private int currentPage;
	/**每页记录数**/
	private int numPerPage;
	/**总记录数**/
	private int totalRows;
	/**总页数**/
	private int totalPages;
	/**本页第一行之前的行数(ROWNUM > startIndex)**/
	private int startIndex;
	/**本页最后一行(ROWNUM <= lastIndex)**/
	private int lastIndex;
	/**本页数据**/
	private List resultList;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getNumPerPage() {
		return numPerPage;
	}

	public void setNumPerPage(int numPerPage) {
		this.numPerPage = numPerPage;
	}

	public int getTotalRows() {
		return totalRows;
	}

	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}

	public int getTotalPages() {
		return totalPages;
	}

	/**
	 * 总页数，向上取整
	 */
	public void setTotalPages() {
		// Ceiling division: 5 rows at 2 per page gives (5 + 1) / 2 = 3; a numPerPage of zero
		// throws ArithmeticException.
		this.totalPages = (totalRows + numPerPage - 1) / numPerPage;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex() {
		// Page 3 at 2 per page gives 4, the number of rows skipped before this page.
		this.startIndex = (currentPage - 1) * numPerPage;
	}

	public int getLastIndex() {
		return lastIndex;
	}

	/**
	 * 最后一页不足一页时取总记录数
	 */
	public void setLastIndex() {
		// Page 3 of 5 rows at 2 per page gives min(6, 5) = 5.
		this.lastIndex = Math.min(currentPage * numPerPage, totalRows);
	}

	public List getResultList() {
		return resultList;
	}

	public void setResultList(List resultList) {
		this.resultList = resultList;
	}
}
