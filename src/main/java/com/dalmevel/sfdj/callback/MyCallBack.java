/*
 * Wraps the xUtils cache callback so a subclass receives cached data first and network data after
 * it. onCache keeps the cached result and returns false, so the request still goes to the network.
 * onSuccess passes null to onNetWorkData when the network result equals the cached one, which
 * tells the subclass nothing changed.
 */
package com.dalmevel.sfdj.callback;

import org.xutils.common.Callback;

/**
 * 回调接口 添加缓存模拟数据
 * 
 * @param <ResultType>
 */
public abstract class MyCallBack<ResultType> implements Callback.CacheCallback<ResultType> {

	@Override
	public void onFinished() {

	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {

	}

	public abstract void onError(Throwable ex, boolean isOnCallback);

	public abstract void onCacheData(ResultType result);

	public abstract void onNetWorkData(ResultType result);

	private ResultType resultData = null;

	public ResultType getResultData() {
		return resultData;
	}

	@Override
	public boolean onCache(ResultType result) {
		this.resultData = result;
		onCacheData(result);
		return false;
	}

	@Override
	public void onSuccess(ResultType result) {
		if (result.equals(resultData)) {
			onNetWorkData(null);
		} else {
			onNetWorkData(result);
		}
	}

}
