/*
 * Lets the user change their nickname. The typed name is checked, the user's openid is resolved,
 * and the matching UserInfo record is fetched in the background and saved with the new name. Only
 * a successful save stores the name locally and closes the screen. The field's hint shows the
 * current nickname or, when none is stored, the account name.
 */
package com.ixvirex.sportmusic.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.ixvirex.account.shared.DroiAccount;
import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiQuery;
import com.ixvirex.sdk.core.DroiQueryCallback;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.bean.UserInfo;
import com.ixvirex.sportmusic.tools.Tools;
import com.ixvirex.sportmusic.view.MyActionBar;

import java.util.List;

public class EditNickNameActivity extends BaseActivity{
    private MyActionBar actionBar;
    private EditText editText;
    private String nickName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_nick_name);
        editText =(EditText)findViewById(R.id.edit_nickname);
        actionBar = (MyActionBar)findViewById(R.id.actionbar);
        actionBar.setOnRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, so a name made only of spaces is rejected as
                // empty.
                final String newName =editText.getText().toString().trim();
                if(TextUtils.isEmpty(newName)){
                    Tools.makeToast(R.string.nickname_invaild);
                    return;
                }
                // The WeChat openid is preferred; the account openid is used only when it is
                // empty.
                String openid=Tools.getWeChatOpenid();
                if(TextUtils.isEmpty(openid)){
                    openid=DroiAccount.getInstance(EditNickNameActivity.this).getOpenId();
                }

                // Matches the record by exact openid. Both callbacks run later, so the screen
                // stays open until the save answers.
                DroiCondition cond = DroiCondition.cond("openid", "EQ", openid);
                DroiQuery query = DroiQuery.Builder.newBuilder().query(UserInfo.class).where(cond).build();
                query.runQueryInBackground(new DroiQueryCallback<UserInfo>() {
                    @Override
                    public void result(List<UserInfo> list, DroiError droiError) {
                        // Only the first matching record is updated. With no match or a failed
                        // query, nothing is saved and the user sees no message; the case is only
                        // logged.
                        if (list.size() != 0 && droiError.isOk()) {
                            UserInfo user = list.get(0);
                            user.setNickName(newName);
                            user.saveInBackground(new DroiCallback<Boolean>() {
                                @Override
                                public void result(Boolean aBoolean, DroiError droiError) {
                                    // Success needs both a true result and no error, and only then
                                    // is the local nickname updated and the screen closed.
                                    if(aBoolean && droiError.isOk()){
                                        Tools.makeToast("修改成功");
                                        Tools.saveUserNickName(newName);
                                        EditNickNameActivity.this.finish();
                                    }else{
                                        Tools.makeToast("修改失败");
                                    }
                                }
                            });
                        } else {
                            Log.i("editnick", "reasion :size==" + list.size() + "error==" + droiError.toString());
                        }
                    }
                });
            }
        });
            // The field itself starts empty; the hint only shows the current value.
            nickName = Tools.getUserNickName();
        if(TextUtils.isEmpty(nickName)){
            nickName = Tools.getUserAccount();
        }
        editText.setHint(nickName);
    }
}
