package app.dialog2;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.lanvifen.college.core.R;

import app.college.viewmodel.ReadSettings;

/**
 * Settings popup of the word practice: switches "show the score at once" and "play the next word
 * automatically" (ReadSettings, read again at each recording), and notes when the VIP hint on
 * easily mispronounced sounds is on. A change sends 740 to the screen's handler, which stops the
 * continuous play of the originals.
 */
public class SpokenErrorPopup extends PopupWindow {

    public Activity activity;
    public Handler handler;

    public SpokenErrorPopup(Activity activity, boolean errorNoteEnabled, Handler handler) {
        super(activity);
        this.activity = activity;
        this.handler = handler;
        View contentView = View.inflate(activity, R.layout.college_popup_spoken_setting, null);
        contentView.findViewById(R.id.spoken_error_note_tv).setVisibility(errorNoteEnabled ? View.VISIBLE : View.GONE);
        CheckBox showScore = contentView.findViewById(R.id.spoken_show_score_cb);
        CheckBox autoNext = contentView.findViewById(R.id.spoken_auto_next_cb);
        showScore.setChecked(ReadSettings.getInstance().isShowScoreDirectly());
        autoNext.setChecked(ReadSettings.getInstance().isAutoPlayNext());
        showScore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ReadSettings.getInstance().setShowScoreDirectly(isChecked);
                SpokenErrorPopup.this.handler.sendEmptyMessage(740);
            }
        });
        autoNext.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ReadSettings.getInstance().setAutoPlayNext(isChecked);
                SpokenErrorPopup.this.handler.sendEmptyMessage(740);
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
