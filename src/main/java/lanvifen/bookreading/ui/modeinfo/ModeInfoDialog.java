/*
 * Presents a bottom sheet listing up to three reading modes, each chosen by a boolean flag, as a
 * vertical list with a close button. The main constructor inflates the sheet, builds the items in
 * a fixed order, attaches a ModeInfoAdapter and wires the close icon to dismiss. It implements
 * InfoDialog: the title, content and cancel setters only null-check their argument, while a
 * confirm listener is run from the dismiss listener, so it fires whenever the sheet is dismissed.
 */
package lanvifen.bookreading.ui.modeinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.draveto.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import app.dialog.InfoDialog;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ModeInfoDialog extends BottomSheetDialog implements InfoDialog {

    /**
     * Assigned only by the four-argument constructor; after the one-argument constructor it stays
     * null, and a confirm listener then receives null as its view.
     */
    public ImageView closeButton;

    public ModeInfoDialog(@NotNull Context context, boolean hasCorrect, boolean hasFollow, boolean hasFast) {
        super(context, R.style.ModeInfoDialog);
        Intrinsics.checkNotNullParameter(context, "context");
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_mode_info , null);
        closeButton = rootView.findViewById(R.id.iv_close);
        RecyclerView rvContent = rootView.findViewById(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        List<ModeInfoItem> data = buildModeItems(hasCorrect, hasFollow, hasFast);
        ModeInfoAdapter adapter = new ModeInfoAdapter(context, data);
        rvContent.setAdapter(adapter);
        // The close icon goes through onDismiss, which calls dismiss and so triggers any dismiss
        // listener set by setOnConfirm.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                onDismiss();
            }
        });
        setContentView(rootView);
    }

    /**
     * Uses the default bottom sheet theme and sets no content, so the sheet has no mode list.
     */
    public ModeInfoDialog(Context context) {
        super(context);
    }

    @Override
    public void setTitle(@NotNull String title) {
        Intrinsics.checkNotNullParameter(title, "title");
    }

    @Override
    public void setContent(@NotNull String content) {
        Intrinsics.checkNotNullParameter(content, "content");
    }

    @Override
    public void setOnCancel(@NotNull Function2<? super View, ? super InfoDialog, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
    }

    @Override
    public void setOnConfirm(@NotNull Function2<? super View, ? super InfoDialog, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        // A dialog keeps one dismiss listener, so each call replaces the previous one and only the
        // last confirm listener runs.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface it) {
                listener.invoke(closeButton, ModeInfoDialog.this);
            }
        });
    }

    @Override
    public boolean isShowing2() {
        return isShowing();
    }

    @Override
    public void show2() {
        show();
    }

    @Override
    public void onDismiss() {
        dismiss();
    }

    /**
     * Items are added in the order correct, follow, fast, skipping any flag that is false; for
     * example false, true, true yields two rows, follow then fast, and all false yields an empty
     * list.
     */
    public final List<ModeInfoItem> buildModeItems(boolean hasCorrect, boolean hasFollow, boolean hasFast) {
        List<ModeInfoItem> list = new ArrayList<>();
        
        if (hasCorrect) {
            // Each enabled mode pairs a fixed title and description with its own logo drawable.
            String title = "纠错模式";
            String content = "原音逐句带读，学生逐句跟读，实时反馈评分，未达标系统引导再次练习和纠音。适用于不能开口准确、流利朗读课文的同学进行多次练习或课文预习场景。";
            int logoRes = R.drawable.mode_info_logo_correct;
            list.add(new ModeInfoItem(title, content, logoRes));
        }
        
        if (hasFollow) {
            String title = "领读模式";
            String content = "原音逐句带读，支持学生逐句跟读。适用于无法独立朗读课文，但只需要原音带读不需要再次练习的学生，适用于课文预习场景或模仿朗读训练。";
            int logoRes = R.drawable.mode_info_logo_follow;
            list.add(new ModeInfoItem(title, content, logoRes));
        }
        
        if (hasFast) {
            String title = "速读模式";
            String content = "无原音带读，学生只需逐句朗读。适用于能自主流利朗读课文的学生或课文复习场景。";
            int logoRes = R.drawable.mode_info_logo_fast;
            list.add(new ModeInfoItem(title, content, logoRes));
        }
        
        return list;
    }

}
