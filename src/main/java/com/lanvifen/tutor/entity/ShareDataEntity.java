/*
 * Holds the content for one share and turns it into Platform.ShareParams for QQ, QZone, WeChat,
 * WeChat Moments or Sina Weibo. That content is a list of candidate titles, an image URL and local
 * path, a description, a page URL, a Weibo prefix and a Bitmap. share picks the builder by the
 * platform's name and runs it on a shallow clone. Each builder picks a random title through
 * getTitleIndex, so title must be set to a non-empty list before any builder or share is called.
 */
package com.lanvifen.tutor.entity;

import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import app.util2.StringUtils2;

import java.util.List;
import java.util.Random;

public class ShareDataEntity implements Cloneable {
    private final static String TAG = "ShareDataEntity";
    private List<String> title;
    private String pic, picpath, descript, pageurl;
    private String weibotitle;//新浪微博分享时加在正文前
    private Bitmap bitmap;
    private int titleIndex = 0;

    public ShareDataEntity() {
        // Starting at "" keeps the Weibo text from beginning with the word null when no prefix is
        // set.
        weibotitle = "";
    }

    public Platform.ShareParams createQQParams() {
        Platform.ShareParams oks = new Platform.ShareParams();
        oks.setTitle(title.get(getTitleIndex()));  //分享标题
        oks.setTitleUrl(pageurl);  //点击标题的链接
        oks.setText(descript);   //分享内容
        oks.setImageUrl(pic);//网络图片的url
        oks.setImagePath(picpath); //分享sdcard目录下的图片
        return oks;
    }

    public Platform.ShareParams createQZoneParams() {
        Platform.ShareParams oks = new Platform.ShareParams();
        oks.setTitle(title.get(getTitleIndex()));  //分享标题
        oks.setTitleUrl(pageurl);  //点击标题的链接
        oks.setText(descript);   //分享内容
        oks.setImageUrl(pic);//网络图片的url
        oks.setImagePath(picpath); //分享sdcard目录下的图片
        // getTitleIndex draws a new random index here, so with several titles the site name can
        // differ from the title set above. With titles "A" and "B", the pair may come out as A and
        // B.
        oks.setSite(title.get(getTitleIndex()));
        oks.setSiteUrl(pageurl);
        return oks;
    }

    public Platform.ShareParams createSinaWeiboParams() {
        Platform.ShareParams oks = new Platform.ShareParams();
        // With weibotitle "", title "A", descript "B" and pageurl "u", share first appends the
        // page URL to descript, so the text becomes "A-Bu".
        oks.setText(weibotitle + title.get(getTitleIndex()) + "-" + descript);

        // The image URL and path are set only when StringUtils2.isNotEmpty holds. The QQ and
        // WeChat builders set them without a check.
        if (StringUtils2.isNotEmpty(pic)) {
            oks.setImageUrl(pic);
        }
        if (StringUtils2.isNotEmpty(picpath)) {
            oks.setImagePath(picpath);
        }

        return oks;
    }

    public Platform.ShareParams createWechatParams() {
        Platform.ShareParams oks = new Platform.ShareParams();
        oks.setTitle(title.get(getTitleIndex())); //分享标题
        oks.setText(descript); //分享内容
        oks.setUrl(pageurl);
        oks.setImageData(bitmap);//可分享内部的图片
        oks.setImagePath(picpath); //本地内容的分享，需要的图片
        oks.setImageUrl(pic);//网络图片的url
        oks.setShareType(Platform.SHARE_WEBPAGE);
        return oks;
    }

    public Platform.ShareParams createWechatTimelineParams() {
        Platform.ShareParams oks = new Platform.ShareParams();
        oks.setTitle(title.get(getTitleIndex())); //分享标题
        oks.setText(descript); //分享内容
        oks.setUrl(pageurl);
        oks.setImageData(bitmap);//可分享内部的图片
        oks.setImagePath(picpath); //本地内容的分享，需要的图片
        oks.setImageUrl(pic);//网络图片的url
        oks.setShareType(Platform.SHARE_WEBPAGE);
        return oks;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getDescript() {
        return descript;
    }

    public String getPageurl() {
        return pageurl;
    }

    public String getPic() {
        return pic;
    }

    public String getPicpath() {
        return picpath;
    }

    public List<String> getTitle() {
        return title;
    }

    /**
     * Draws a new index from 0 to size-1 on every call and stores it. An empty list makes
     * nextInt(0) throw IllegalArgumentException, and a null list throws NullPointerException.
     */
    public int getTitleIndex() {
        Random rd = new Random();
        titleIndex = rd.nextInt(title.size());
        return titleIndex;
    }

    public String getWeibotitle() {
        return weibotitle;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public void setPageurl(String pageurl) {
        this.pageurl = pageurl;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
    }

    public void setTitle(List<String> title) {
        this.title = title;
    }

    public void setWeibotitle(String weibotitle) {
        this.weibotitle = weibotitle;
    }

    public void share(Platform plat) {
        // Works on a shallow clone so the Weibo branch can append pageurl to descript without
        // changing this object. The title list and the bitmap are still shared with the clone.
        ShareDataEntity shareDataEntity = clone();
        String platName = plat.getName();
        // Names are compared with equals against each platform's NAME. A platform matching none of
        // the five gets no share call.
        if (QQ.NAME.equals(platName)) {
            plat.share(shareDataEntity.createQQParams());
        } else if (QZone.NAME.equals(platName)) {
            plat.share(shareDataEntity.createQZoneParams());
        } else if (Wechat.NAME.equals(platName)) {
            plat.share(shareDataEntity.createWechatParams());
        } else if (WechatMoments.NAME.equals(platName)) {
            plat.share(shareDataEntity.createWechatTimelineParams());
        } else if (SinaWeibo.NAME.equals(platName)) {
            shareDataEntity.descript = shareDataEntity.descript + shareDataEntity.pageurl;
            plat.share(shareDataEntity.createSinaWeiboParams());
        }
    }

    @Override
    public String toString() {
        return "ShareDataEntity{" +
                "title=" + title +
                ", pic='" + pic + '\'' +
                ", picpath='" + picpath + '\'' +
                ", descript='" + descript + '\'' +
                ", pageurl='" + pageurl + '\'' +
                ", weibotitle='" + weibotitle + '\'' +
                ", bitmap=" + bitmap +
                ", titleIndex=" + titleIndex +
                '}';
    }

    @Override
    public ShareDataEntity clone() {
        try {
            // ShareDataEntity implements Cloneable, so Object.clone succeeds and the catch path
            // that returns this is not reached through that route.
            return (ShareDataEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return this;
    }

    public static String getTAG() {
        return TAG;
    }
}
