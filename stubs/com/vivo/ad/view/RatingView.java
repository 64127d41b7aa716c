package com.vivo.ad.view;

import android.content.Context;
import android.widget.TextView;

/** Stand-in for the vivo ad SDK's rating widget (outside the program): shows the score and the download count as text. */
public class RatingView extends TextView {
    private float rating;
    private String downloadStr = "";

    public RatingView(Context context) {
        super(context);
    }

    public void setRating(float rating) {
        this.rating = rating;
        setText(rating + " " + downloadStr);
    }

    public void setDownloadStr(String downloadStr) {
        this.downloadStr = downloadStr;
        setText(rating + " " + downloadStr);
    }
}
