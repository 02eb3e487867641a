/*
 * Supplies circular head images for a fixed row of six slots. The constructor decodes each bundled
 * drawable once, scales it to the item size, crops it to a circle and holds it through a soft
 * reference, so the garbage collector may drop it under memory pressure. getView shows the network
 * picture of a PK entry when setData has supplied one for that position. Otherwise it falls back
 * to the bundled image and decodes it again if its soft reference was cleared.
 */
package tutor.pk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvifen.imageloader.ImageLoaderManager;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.entity.TutorPKFindEntity;

import app.tutor.widget.adapter.TutorBaseAdapter;

import app.util2.BitmapUtil;

import kotlin.collections.CollectionsKt;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PKImageAdapter extends TutorBaseAdapter {
    public Context context;

    /**
     * Item size in pixels; decodeBitmap scales to it and layoutParams applies it to every view.
     */
    public int itemWidth;
    public int itemHeight;
    /**
     * Six placeholder images; their count is also the item count, so the adapter reports six slots
     * whatever setData receives.
     */
    public final List<Integer> drawableIds = CollectionsKt.listOf(R.drawable.tutor_pic_pk1,
            R.drawable.tutor_pic_pk2, R.drawable.tutor_pic_pk3,
            R.drawable.tutor_pic_pk4, R.drawable.tutor_pic_pk5,
            R.drawable.tutor_pic_pk6);
    public List<TutorPKFindEntity.PKFindInfo> pkInfos;
    @Nullable
    public ViewGroup.LayoutParams layoutParams;
    /**
     * Parallel to drawableIds: entry i holds the decoded circle for drawableIds[i] until the
     * garbage collector clears it.
     */
    public List<SoftReference<Bitmap>> bitmapCache;

    public PKImageAdapter(@NotNull Context context,int itemWidth,int itemHeight) {

        super();

        this.context = context;
        this.itemWidth=itemWidth;
        this.itemHeight=itemHeight;
        // Built once after the sizes are set and shared by every view that getView returns.
        layoutParams=new ViewGroup.LayoutParams(this.itemWidth,this.itemHeight);
        bitmapCache = new ArrayList<>(drawableIds.size());
        for (Integer id : drawableIds) {
            bitmapCache.add(new SoftReference<>(decodeBitmap(id)));
        }

    }

    @Override
    @NotNull
    public View getView(int position, @Nullable View convertView, @NotNull ViewGroup parent) {
        ImageView headView;
        if (convertView != null) {
            headView = (ImageView) convertView;
        }else {
            headView = new ImageView(this.context);
        }
        headView.setLayoutParams(layoutParams);
        // A position is taken from pkInfos only while the list has an entry for it; with three
        // infos, positions 0 to 2 load from the network and 3 to 5 use placeholders.
        if(pkInfos!=null&&position<pkInfos.size()){
            ImageLoaderManager.getInstance().loadCircleImage(headView,pkInfos.get(position).getPic(), R.drawable.common_head_default);

        }else{
            // get() returns null once the soft reference has been cleared, which triggers a fresh
            // decode of the same drawable.
            Bitmap bitmap = bitmapCache.get(position).get();
            if (bitmap == null) {
                bitmap = decodeBitmap(drawableIds.get(position));
            }
            bitmapCache.set(position,new SoftReference(BitmapUtil.toCircleBitmap(bitmap)));
            headView.setImageBitmap(bitmap);
        }
        return headView;
    }

    /**
     * Empties the current list in place, so the caller's list passed to setData is emptied too;
     * with no list set, nothing is redrawn.
     */
    public final void clearData() {
        if (pkInfos != null) {
            pkInfos.clear();
            this.notifyDataChanged();
        }
    }

    /**
     * Decodes a drawable through the application context, scales it with filtering to itemWidth by
     * itemHeight, and returns a circle-cropped copy.
     */
    public final Bitmap decodeBitmap(int resId) {
        Context applicationContext = context.getApplicationContext();
        Bitmap bitmap = BitmapFactory.decodeResource(applicationContext.getResources(), resId);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, itemWidth, itemHeight, true);
        // The full-size decode is freed right away unless scaling returned it; only the scaled copy is used.
        if (scaled != bitmap) bitmap.recycle();
        Bitmap circle=BitmapUtil.toCircleBitmap(scaled);

        return circle;
    }

    @Override
    public int getItemsCount() {
        return drawableIds.size();
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to it show on the next
     * redraw; null turns every slot into a placeholder.
     */
    public final void setData(@Nullable List<TutorPKFindEntity.PKFindInfo> pkInfos) {
        this.pkInfos = pkInfos;
        this.notifyDataChanged();
    }
}
