/*
 * Turns xUtils JSON responses into three outcomes for callers: onSuccessBack when the response's
 * code equals WebUtils.SUCCESS_ID, onFailBack for any other code, and onRequestError for transport
 * errors. A missing or non-integer code throws JSONException, which is only printed, so none of
 * the three runs. An optional object passed to the constructor lets a caller carry a value into
 * the callback and read it back with getObject.
 */
package com.dalmevel.sfdj.callback;

import com.dalmevel.sfdj.utils.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public abstract class RequestCallBack implements Callback.CommonCallback<JSONObject> {

    public abstract void onSuccessBack(JSONObject jsonObject);

    public abstract void onRequestError(Throwable throwable);

    public abstract void onFailBack(JSONObject jsonObject);

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            if (jsonObject.getInt("code") == WebUtils.SUCCESS_ID) {
                onSuccessBack(jsonObject);
            } else {
                onFailBack(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onCancelled(Callback.CancelledException e) {

    }


    @Override
    public void onError(Throwable throwable, boolean b) {
        onRequestError(throwable);
    }

    private Object object;

    public RequestCallBack() {

    }

    /**
     * 如果有需要传值用这个构造方法 传进去的参数可通过getObject获取
     *
     * @param object
     */
    public RequestCallBack(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
