/*
 * Lists questions the same way as MyWdListAdapter. It also shows the item_state_ marker only when
 * the current user's role ids overlap the role ids stored on the question.
 */
package com.dalmevel.sfdj.adapter.dwwd;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.SfdjApp;
import com.dalmevel.sfdj.entity.DwwdQuestionModel;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class QmWdListAdapter extends BaseQuickAdapter<DwwdQuestionModel, BaseViewHolder> {
    public QmWdListAdapter(int layoutResId, @Nullable List<DwwdQuestionModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DwwdQuestionModel item) {

        // Both values are comma-separated id lists that are split without trimming, so "1, 3"
        // yields " 3", which will not match "3". Example: user "1,3,5" and question "5,7"
        // intersect to {"5"}, so the marker is shown.
        String[] myRoles = SfdjApp.getInstance().getUserInfo().getRoleIds().split(",");
        String[] opRoles = item.getOperRoleIds().split(",");
        String[] state = intersect(myRoles, opRoles);
        if (state.length > 0) {
            helper.setVisible(R.id.item_state_, true);
        } else {
            helper.setVisible(R.id.item_state_, false);
        }

        helper.setText(R.id.item_title, item.getQuesTitle()).setText(R.id.item_date, item.getCreateTime());
        if (item.isIsAnswered()) {
            helper.setText(R.id.item_state, "已回复");
        } else {
            helper.setText(R.id.item_state, "未回复");
        }
    }

    /**
     * Deduplicates arr1 into a list, then adds each element of arr2 that is found in that list to
     * a HashSet. The result therefore holds each shared value once, in no fixed order, even when a
     * value repeats in both arrays.
     */
    public String[] intersect(String[] arr1, String[] arr2) {
        List<String> list = new LinkedList<String>();
        Set<String> set = new HashSet<String>();
        for (String str : arr1) {
            if (!list.contains(str)) {
                list.add(str);
            }
        }
        for (String str : arr2) {
            if (list.contains(str)) {
                set.add(str);
            }
        }
        return set.toArray(new String[0]);
    }
}
