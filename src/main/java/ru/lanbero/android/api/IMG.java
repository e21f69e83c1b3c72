/*
 * Builds new cover options on each call: address_book shows while loading, for empty URLs and on
 * failure, and images are cached in memory and on disc.
 */
package ru.lanbero.android.api;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import ru.lanbero.android.R;

public class IMG {
	
	
	public static DisplayImageOptions OPTIONS(){
		return new DisplayImageOptions.Builder().showStubImage(R.drawable.address_book)
				.showImageForEmptyUri(R.drawable.address_book).showImageOnFail(R.drawable.address_book).cacheInMemory()
				.cacheOnDisc().build();
	}

}
