// A small replacement of the document library's ResultResponse, written for this app.
package com.foobnix.pdf.info;

public interface ResultResponse<T> {
	void onResult(T result);
}
