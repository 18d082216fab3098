package org.obrinia.ildg.fc.ws;

import java.util.Calendar;

/**
 * The response of getURL: the time of the query and one
 * TSURLInfo for each LFN of the request.
 * 
 */
public class TGetURL implements java.io.Serializable {
	private static final long serialVersionUID = 777L;

	private Calendar queryTime;
	private int numberOfResults;
	private TSURLInfo[] resultList;

	public Calendar getQueryTime() {
		return queryTime;
	}

	public void setQueryTime(Calendar queryTime) {
		this.queryTime = queryTime;
	}

	public int getNumberOfResults() {
		return numberOfResults;
	}

	public void setNumberOfResults(int numberOfResults) {
		this.numberOfResults = numberOfResults;
	}

	public TSURLInfo[] getResultList() {
		return resultList;
	}

	public void setResultList(TSURLInfo[] resultList) {
		this.resultList = resultList;
	}
}
