package com.norroren.android.activity.more;

import com.norroren.android.activity.login.LoginActivity;

/**
 * 切换账号：用另一个帐号登录，成功后重新进入主界面
 */
public class OtherAccountActivity extends LoginActivity {
}
