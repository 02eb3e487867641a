/*
 * Shows a centered dialog that plays one GIF, chosen either by a score or by a right/wrong flag.
 * The back key can cancel it, but touching outside does not.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.lanvifen.college.core.R;
import com.lanvifen.college.core.customview.GifMovieView;

import app.util2.Logger3;

public class GifDialog extends Dialog {


    public GifDialog(Context context, int score, int isGold) {
        super(context, R.style.college_custom_gif_dialog);
        setContentView(R.layout.college_dialog_gif_image);
        GifMovieView gifView =  findViewById(R.id.confirm_gif);
        // A score of 59 plays the bad GIF; 60 and above plays the good one.
        if (score < 60){
            gifView.setMovieResource(R.drawable.college_gif_bad);
        }else {
            gifView.setMovieResource(R.drawable.college_gif_good);

        }
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public GifDialog(Context context, boolean right) {
        super(context, R.style.college_custom_gif_dialog);
        setContentView(R.layout.college_dialog_gif_image);
        try {
            GifMovieView gifView =  findViewById(R.id.confirm_gif);
            if (right){
                gifView.setMovieResource(R.drawable.college_gif_right);
            }else {
                gifView.setMovieResource(R.drawable.college_gif_error);
            }
            getWindow().getAttributes().gravity = Gravity.CENTER;
            setCancelable(true);
            setCanceledOnTouchOutside(false);
        }catch (Exception e){
            Logger3.error( "TAG","========e:"+e.toString() );
        }


    }
}
