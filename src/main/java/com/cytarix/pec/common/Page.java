/*
 * Holds paging values for a list of records: the page size, the current page and the record count
 * are set first, and the first, last, next and previous page numbers are computed from them. The
 * derived setters read other fields, so they must run in order: setTotalPages before setLastpage
 * and setNextPage. Both constructors follow that order.
 */
package com.cytarix.pec.common;

/**
 * 分页方法.
 */
public class Page {

	/**
	 * 每页的总条数.
	 */
	private int pageSize;

	/**
	 * 当前页码.
	 */
	private int pageNo;

	/**
	 * 总记录数.
	 */
	private int totalRecords;

	/**
	 * 总页数.
	 */
	private int totalPages;

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages()
	{
		// Rounds up: 25 records at 10 per page gives (25 + 9) / 10 = 3 pages; 0 records gives 0
		// pages.
		this.totalPages = (this.getTotalRecords() + this.getPageSize() - 1)
				/ this.getPageSize();
	}

	/**
	 * 首页.
	 */
	private int topPage;

	/**
	 * 尾页.
	 */
	private int lastPage;

	public int getTopPage() {
		return topPage;
	}

	public void setTopPage() 
	{
		this.topPage = 1;
	}

	public int getLastPage() {
		return lastPage;
	}

	public void setLastpage() {
		this.lastPage = this.getTotalPages();
	}

	/**
	 * 上一页.
	 */
	private int previousPage;

	/**
	 * 下一页.
	 */
	private int nextPage;

	public int getNextPage() {
		return nextPage;
	}

	public void setNextPage() {
		// With no pages the next page is 1; on the last page it stays on the last page, so with 3
		// pages page 3 gives 3 and page 2 gives 3.
		if (this.getTotalPages() == 0) {
			this.nextPage = 1;
		} 
		else 
		{
			if (this.getPageNo() == this.getTotalPages()) 
			{
				this.nextPage = this.getTotalPages();
			} else 
			{
				this.nextPage = this.getPageNo() + 1;
			}
		}

	}

	public int getPreviousPage() {
		return previousPage;
	}

	public void setPreviousPage() 
	{
		// Page 1 maps to 1 rather than 0, and page 3 gives 2; no lower bound is applied below page
		// 1.
		this.previousPage = 0 == this.getPageNo() - 1 ? 1 : this.getPageNo() - 1;
	}

	/**
	 * 连接地址
	 */
	private String url;
	public Page() 
	{
		super();
	}

	public Page(int pageSize, int pageNo, int count) 
	{
		super();
		this.setPageSize(pageSize);
		this.setTotalRecords(count);
		this.setPageNo(pageNo);
		this.setTotalPages();
		this.setTopPage();
		this.setLastpage();
		this.setNextPage();
		this.setPreviousPage();

	}

	public Page(int pageSize, int pageNo, int count, String url) 
	{
		super();
		this.setPageSize(pageSize);
		this.setTotalRecords(count);
		this.setPageNo(pageNo);
		this.setTotalPages();
		this.setTopPage();
		this.setLastpage();
		this.setNextPage();
		this.setPreviousPage();
		this.setUrl(url);
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		// Sizes of zero or less become 1, which keeps the division in setTotalPages from dividing
		// by zero once the size has been set.
		this.pageSize = (pageSize <= 0 ? 1 : pageSize);
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public static void main(String[] args) {

	}

}
