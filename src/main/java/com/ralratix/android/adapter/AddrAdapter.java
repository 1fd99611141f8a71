/*
 * Binds each AddressBean to an addr_item_info row and attaches three listeners on every bind, each
 * capturing that row's bean. delete posts to the server on a new background thread. Only when the
 * answer's errorCode is "0" does it hop to the main looper, remove the bean from the shared list
 * and refresh. Because the removal runs on the main thread, the list should be changed only there.
 */
package com.ralratix.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.bean.AddressBean;
import com.ralratix.android.bean.BaseBean;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.ui.EditAddressActivity;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.CommonHolder;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.Constant;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List adapter for addresses: name, phone, address and the default mark (the address whose
 * isDefault is "1", or the one handed in as chosen). 编辑 opens EditAddressActivity with the row as
 * "bean"; 删除 posts Constant.ADDR_DEL and drops the row. When the screen was started for a result,
 * tapping a row returns it as "bean". The context must be an Activity.
 */
public class AddrAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater inflater;
    private ArrayList<AddressBean> beans;
    /**
     * When non-null, only its ID decides the check mark, and the server's isDefault is ignored for
     * every row.
     */
    private AddressBean defaultBean;

    public AddrAdapter(Context context, ArrayList<AddressBean> lists, AddressBean defaultBean) {
        ctx = context;
        inflater = LayoutInflater.from(context);
        beans = lists;
        this.defaultBean = defaultBean;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int pos) {
        return beans.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.addr_item_info, null);
        }
        TextView nameTxt = CommonHolder.get(convertView, R.id.nameTxt);
        TextView phoneTxt = CommonHolder.get(convertView, R.id.phoneTxt);
        TextView addrTxt = CommonHolder.get(convertView, R.id.addrTxt);
        ImageView defImg = CommonHolder.get(convertView, R.id.defImg);
        View editTxt = CommonHolder.get(convertView, R.id.editTxt);
        View delTxt = CommonHolder.get(convertView, R.id.delTxt);

        final AddressBean bean = beans.get(position);
        nameTxt.setText(bean.getName());
        phoneTxt.setText(bean.getPhone());
        addrTxt.setText(bean.getAddress());
        // Example: with defaultBean ID "5", only the row whose ID is "5" is checked, even if
        // another row has isDefault "1". With defaultBean null, every row whose isDefault is "1"
        // is checked. TextUtils.equals treats two null IDs as equal.
        boolean isDefault = defaultBean != null ? TextUtils.equals(defaultBean.getID(), bean.getID())
                : "1".equals(bean.getIsDefault());
        defImg.setImageResource(isDefault ? R.drawable.checked : R.drawable.unchecked);

        editTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, EditAddressActivity.class);
                // Sent as a Serializable extra, which works because BaseBean implements
                // Serializable.
                intent.putExtra("bean", bean);
                AndroidUtils.startActivity((Activity) ctx, intent);
            }
        });
        delTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(bean);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) ctx;
                // getCallingActivity is non-null only when this screen was started for a result;
                // otherwise tapping the row body does nothing.
                if (activity.getCallingActivity() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("bean", bean);
                    // The result is set before finishing so the caller receives the bean in
                    // onActivityResult.
                    activity.setResult(Activity.RESULT_OK, intent);
                    AndroidUtils.activityFinish(activity);
                }
            }
        });
        return convertView;
    }

    private void delete(final AddressBean bean) {
        // Read on the calling thread before the worker starts; the worker then uses this captured
        // value.
        final UserInfoBean userBean = AndroidUtils.getUserInfo(ctx);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                // Uses the lower-case uid, and falls back to UID when uid is null or empty.
                params.put("uid", TextUtils.isEmpty(userBean.getUid()) ? userBean.getUID() : userBean.getUid());
                params.put("ID", bean.getID());
                BaseBean result = JsonUtil.getBaseBean(ConnectUtil.post(Constant.ADDR_DEL, params));
                // Success needs a parsed answer whose errorCode is exactly "0". Anything else,
                // including a failed parse, leaves the row in place.
                if (result != null && "0".equals(result.getErrorCode())) {
                    // The list and the adapter belong to the main thread, so the removal and
                    // notifyDataSetChanged are posted to its looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // ArrayList.remove matches by equals, which neither AddressBean nor
                            // BaseBean overrides. Only this same instance is removed, so a list
                            // refilled with new objects in the meantime keeps the row.
                            beans.remove(bean);
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    ToastUtil.showToast(ctx, "删除地址失败!");
                }
            }
        }).start();
    }
}
