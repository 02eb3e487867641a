// Stand-in for LinkedME's one-key sign-in page (part of cc.lkme.linkaccount), a sign-in service that is not rebuilt
// here: a plain page with the masked number, the app's custom view from its AuthUIConfig and the login button,
// which hands the token to LinkAccount's listener.
package cc.lkme.linkaccount;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AuthActivity extends Activity {
    public Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinkAccount account = LinkAccount.getInstance();
        account.authPage = this;
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView numberText = new TextView(this);
        numberText.setText(LinkAccount.masked(LinkAccount.number));
        loginButton = new Button(this);
        loginButton.setText(account.config == null ? "一键登录" : account.config.logBtnText);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                account.login();
            }
        });
        page.addView(numberText);
        page.addView(loginButton);
        if (account.config != null && account.config.customView != null) {
            View custom = account.config.customView;
            if (custom.getParent() != null) {
                ((ViewGroup) custom.getParent()).removeView(custom);
            }
            page.addView(custom);
        }
        setContentView(page);
    }
}
